package com.norvefen.longaddition;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AlertDialog;

import app.quiz.PreferenceStore;
import app.quiz.StringIds;

import java.util.Locale;

/**
 * Runs the TTS setup sequence: optional data check, engine creation, language check, and failure
 * dialogs that keep the praise preferences and the main settings screen in step.
 */
public class TextToSpeechHelper {

    // Implemented by the host activity so it can react to TTS results.
    public interface TtsCallback {
        void onTtsReady();
        void initTextToSpeech();
    }

    // Set once a TTS data check has been started
    private boolean checkingTtsData = false;

    Activity activity;
    /**
     * Non-null only when the host is an ActivityMain. Every use is guarded by an instanceof check
     * for that reason.
     */
    ActivityMain mainActivity;
    PreferenceStore preferences;
    /**
     * Null unless the host implements TtsCallback. onTtsInitialized and the Skip-mode retry button
     * call it unchecked, so a host that reaches those paths must implement it.
     */
    TtsCallback callback;

    // Dialog modes used by showDialog()
    private final int dialogNone = 0;
    private final int dialogRetry = 1;
    private final int dialogInstall = 2;
    private final int dialogSkip = 3;

    // Constructor
    public TextToSpeechHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof ActivityMain) {
            mainActivity = (ActivityMain) activity;
        }
        preferences = new PreferenceStore(activity);
        if (activity instanceof TtsCallback) {
            callback = (TtsCallback) activity;
        }
    }

    // Turn the sound praise preference back on
    private void turnSoundPraiseBackOn(){
        preferences.setSoundPraiseOn(true);
    }

    // Settings fragment of the main activity, if any
    private SettingsFragment getSettingsFragment(){
        return (activity instanceof ActivityMain) ? mainActivity.getSettingsFragment() : null;
    }
    private boolean isMainActivityActive(){
        // Needs both the ActivityMain type and settings (-1) as current screen. Otherwise the failure
        // paths re-enable sound praise and add the tts_not_enabled note instead of unchecking the
        // settings option.
        return activity instanceof ActivityMain && mainActivity.getCurrentFrag() == -1;
    }

    /**
     * Turns off the speech praise preference and, when the main activity is active,
     * unchecks the matching option in its settings.
     */
    private void clearTtsState() {
        preferences.setSpeechPraiseOn(false);
        if (isMainActivityActive() && getSettingsFragment() != null) {
            getSettingsFragment().setSpeechPraiseChecked(false);
        }
    }

    // Query the system settings for label of the default text to speech engine
    public String getEngineLabel() {
        PackageManager packageManager = activity.getApplicationContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // Precondition: tts must be non-null. The only caller is showLanguageMissing,
            // reached after onTtsInitialized has checked it.
            applicationInfo = packageManager.getApplicationInfo(tts.getDefaultEngine(), 0);
        }
        catch (final PackageManager.NameNotFoundException e) {}
        // Falls back to "?" when the default engine package is not found, so the message always
        // has a label.
        return (String) ((applicationInfo != null)
                ? packageManager.getApplicationLabel(applicationInfo) : "?");
    }

    // Default TTS class instance variable
    TextToSpeech tts;
    public TextToSpeech getTextToSpeech(){
        return tts;
    }

    /**
     * Storing false makes the next startTts run the data check again.
     */
    public void onUserDeclined() {
        // No button was pushed
        preferences.setTtsReady(false);
        // Ask to go TTS installation activity
        showDialog(dialogRetry, null, activity.getString(StringIds.install_tts));
    }

    /**
     * Storing true lets later startTts calls skip the data check and build the engine directly.
     */
    public void onUserAccepted() {
        // Yes button was pushed
        preferences.setTtsReady(true);
        // Ok to use Text to Speech
        initTts();
    }


    public void startTts() {
        // Initialize directly when TTS is already known to be ready, otherwise check for TTS data first
        if (preferences.isTtsReady()) {
            initTts();
        } else {
            startTtsCheck();
        }
    }

    // Ask the system to check for installed TTS data
    private void startTtsCheck() {
        checkingTtsData = true;
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        try {
            // Request code 0, so the check result arrives in the activity's onActivityResult.
            // Catching RuntimeException also covers ActivityNotFoundException when no engine
            // handles the check action.
            activity.startActivityForResult(checkIntent, 0);
        } catch (RuntimeException e) {
            // TTS do not function!
            showCheckError();
        }
    }

    // Open the TTS data installer
    private void startTtsInstall() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException except) {
            // TTS remains not functional...
            showCheckError();
        }
    }

    // Setup Text To Speech
    private void initTts() {
        // The constructor returns before the engine is ready and onInit runs later. Until
        // onTtsReady fires, tts exists but must not be used to speak.
        tts = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // Set up the TTS
                    onTtsInitialized(status);
                } else {
                    // Set up TTS failed
                    showInitError(status);
                }
            }
        });
    }

    // TTS initialization has failed!
    private void showInitError(int errorCode) {
        String errorMessage = activity.getString(StringIds.tts_init_failure)
                + "\n\nERR: " + Integer.toString(errorCode)
                + "\n\n" + activity.getString(StringIds.configure_tts);
        // Clear the praise state before showing the dialog
        clearTtsState();
        if (!isMainActivityActive()) {
            turnSoundPraiseBackOn();
            errorMessage += "\n\n" + activity.getString(StringIds.tts_not_enabled);
        }
        showDialog(dialogNone, null, errorMessage);
        // The failed engine is released so a later startTts builds a fresh one.
        shutdownTts();
    }

    private void onTtsInitialized(int status) {
        // tts is null here if shutdownTts ran between construction and onInit.
        if (tts != null) {
            int result = tts.isLanguageAvailable(Locale.getDefault());
            // LANG_AVAILABLE is the lowest non-negative result, so this also accepts the country
            // and country-variant matches. The negative results fall to the branch below.
            if (result >= TextToSpeech.LANG_AVAILABLE) {
                tts.setLanguage(Locale.getDefault());
                callback.onTtsReady();
            } else if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                // Language data is missing or the language is not supported
                showLanguageMissing();
            }
        } else {
            showEngineMissing();
        }
    }

    // TTS engine failure dialog
    private void showEngineMissing() {
        String message = activity.getString(StringIds.tts_not_found);
        int dialogMode;
        // Sound praise decides the mode: required (Install) or optional (Skip, which adds a retry
        // button).
        if (preferences.isSoundPraiseOn()) {
            message += "\n\n" + activity.getString(StringIds.tts_is_required_to_praise);
            dialogMode = dialogInstall;
        } else {
            message += "\n\n" + activity.getString(StringIds.tts_is_praise_option_available);
            dialogMode = dialogSkip;
        }
        showDialog(dialogMode, null, message);
        clearTtsState();
        shutdownTts();
    }

    // Initial check for TTS state failed!
    private void showCheckError() {
        String message = activity.getString(StringIds.cannot_start_tts);
        clearTtsState();
        if (!isMainActivityActive()) {
            turnSoundPraiseBackOn();
            message += "\n\n" + activity.getString(StringIds.configure_tts) + "\n\n" + activity.getString(StringIds.tts_not_enabled);
        }
        showDialog(dialogNone, null, message);
    }

    // Missing or unsupported speech language
    private void showLanguageMissing() {
        String message = activity.getString(StringIds.missing_lang_data) + " (" + Locale.getDefault().toString() + ") "
                + activity.getString(StringIds.missing_lang_with_engine) + " " + getEngineLabel() + ". "
                + activity.getString(StringIds.missing_lang_ask_download);
        clearTtsState();
        if (!isMainActivityActive()) {
            turnSoundPraiseBackOn();
            message += "\n\n" + activity.getString(StringIds.configure_tts) + "\n\n" + activity.getString(StringIds.tts_not_enabled);
        }
        showDialog(dialogNone, null, message);
    }

    // Preference state refresh from an existing Main activity
    private void refreshMainActivity(){
        if(activity instanceof ActivityMain){
            mainActivity.forceSoundPraiseOn();
        }
    }

    // Close down the engine
    public void shutdownTts(){
        if(tts!=null){
            tts.shutdown();
            tts = null;
        }
    }

    // Shows a TTS dialog; the mode selects the buttons and what they do.
    public void showDialog(int dialogMode, String title, String message) {
        // dialogNone shows a single OK button that does nothing. Retry shows Check/No, while
        // Install and Skip show Next/Cancel. A null title leaves the dialog untitled.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(message);
        String dialogPositiveLabel = activity.getString(StringIds.ok);
        String dialogNegativeLabel = null;
        if (dialogMode == dialogRetry) {
            dialogPositiveLabel = activity.getString(StringIds.check_title);
            dialogNegativeLabel = activity.getString(StringIds.no_title);
        } else if (dialogMode == dialogInstall || dialogMode == dialogSkip) {
            dialogPositiveLabel = activity.getString(StringIds.next_title);
            dialogNegativeLabel = activity.getString(StringIds.cancel_title);
        }
        // Cancel restores the praise checkbox off state
        if (dialogMode == dialogRetry
                || dialogMode == dialogInstall
                || dialogMode == dialogSkip) {
            dialog.setNegativeButton(dialogNegativeLabel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginter, int select) {
                    // Only Retry mode acts on Cancel. Install and Skip simply dismiss.
                    if (dialogMode == dialogRetry) {
                        clearTtsState();
                        if (!isMainActivityActive()) {
                            turnSoundPraiseBackOn();
                            showDialog(dialogNone, null, activity.getString(StringIds.tts_not_enabled));
                        }
                    }
                }
            });
        }
        dialog.setPositiveButton(dialogPositiveLabel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginter, int select) {
                if (dialogMode == dialogRetry) {
                    String message = activity.getString(StringIds.check_manually);
                    clearTtsState();
                    if (!isMainActivityActive()) {
                        turnSoundPraiseBackOn();
                        message += "\n\n" + activity.getString(StringIds.tts_not_enabled);
                    }
                    showDialog(dialogNone, null, message);
                    // The manual-check dialog is shown first. If the installer cannot start,
                    // startTtsInstall stacks the check error dialog on top of it.
                    startTtsInstall();
                } else if (dialogMode == dialogInstall || dialogMode == dialogSkip) {
                    // Install and Skip both only reload the main activity's preferences; neither
                    // starts an installer.
                    refreshMainActivity();
                }
            }
        });
        // Cancel (back button / outside tap) behaves the same as Cancel button
        dialog.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialogMode == dialogRetry) {
                    clearTtsState();
                    if (!isMainActivityActive()) {
                        turnSoundPraiseBackOn();
                        showDialog(dialogNone, null, activity.getString(StringIds.tts_not_enabled));
                    }
                }
            }
        });
        // Skip mode also offers a button to retry the TTS check
        if (dialogMode == dialogSkip) {
            dialog.setNeutralButton(activity.getString(StringIds.tts_retry_check), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Requires a non-null callback; see the field.
                    callback.initTextToSpeech();
                }
            });
        }
        AlertDialog alert = dialog.create();
        alert.show();
    }

}
