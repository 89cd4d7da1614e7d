/*
 * Settings screen where the user picks which of five levels are in play and switches speech
 * praise, sound praise and vibration, with each accepted change written straight to a
 * PreferenceStore. onCreate registers a back-press callback and opens the store. onActivityCreated
 * checks for a vibrator, binds views, fills the unlock labels, greys out vibration when there is
 * none, and copies the stored flags into the checkboxes. A tap on a row is passed to its checkbox
 * through performClick, so every change ends in onCheckToggled, which applies the unlock and
 * keep-one-on rules, stores the result and notifies the host through SettingsListener.
 * checkedCount is the running tally those rules depend on.
 */
package com.norvefen.longaddition;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.quiz.ColorIds;
import app.quiz.DrawableIds;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.StringIds;
import app.quiz.ViewIds;

/**
 * Settings panel for controlling enabled levels, praise and vibration preferences.
 * Checkbox states and unlock messaging are derived from the PreferenceStore.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Number of level boxes currently ticked. syncCheckStates sets it and onCheckToggled moves it
     * by one on each accepted change; its value is what refuses unticking the last enabled level.
     */
    private int checkedCount = 0;
    /**
     * Set once in onActivityCreated from the system Vibrator service and read by
     * updateVibrationState and the vibration row click.
     */
    private boolean hasVibrator = false;

    PreferenceStore progress;

    private LinearLayout checkRow1;
    private LinearLayout checkRow2;
    private LinearLayout checkRow3;
    private LinearLayout checkRow4;
    private LinearLayout checkRow5;
    private LinearLayout speechPraiseRow;
    private LinearLayout soundPraiseRow;
    private LinearLayout vibrationRow;
    private CheckBox check1;
    private CheckBox check2;
    private CheckBox check3;
    private CheckBox check4;
    private CheckBox check5;
    private CheckBox speechPraiseCheck;
    private CheckBox soundPraiseCheck;
    private CheckBox vibrationCheck;
    private LinearLayout privacyRow;
    private TextView levelLabel1;
    private TextView levelLabel2;
    private TextView levelLabel3;
    private TextView levelLabel4;
    private TextView levelLabel5;
    private ImageView vibrationIcon;
    private TextView vibrationTitle;
    private TextView vibrationSummary;

    /**
     * Set in onAttach only if the host implements the interface; onCheckToggled calls it after
     * level, sound and vibration clicks.
     */
    private SettingsListener settingsListener;
    /**
     * Package-private, unlike settingsListener; only the back callback from registerBackCallback
     * calls it.
     */
    BackListener backListener;

    /**
     * Remaining answers are the next level's threshold minus the previous level's count: if
     * answersToUnlockLevel5 were 30 with 22 Level4 answers, the text says 8 more are needed.
     * Callers use it only while that count is below the threshold, so the number is positive.
     * Unknown keys give an empty string.
     */
    private String buildRequirementText(String levelKey) {
        switch (levelKey) {
            case "Level2":
                return getString(StringIds.stringRequirement) + "\n"
                        + (ColorPalette.answersToUnlockLevel2 - progress.getAnswerCount("Level1"))
                        + " " + getString(StringIds.stringMoreNeeded) + " "
                        + getString(StringIds.stringLevel2Name) + ".";
            case "Level3":
                return getString(StringIds.stringRequirement) + "\n"
                        + (ColorPalette.answersToUnlockLevel3 - progress.getAnswerCount("Level2"))
                        + " " + getString(StringIds.stringMoreNeeded) + " "
                        + getString(StringIds.stringLevel3Name) + ".";
            case "Level4":
                return getString(StringIds.stringRequirement) + "\n"
                        + (ColorPalette.answersToUnlockLevel4 - progress.getAnswerCount("Level3"))
                        + " " + getString(StringIds.stringMoreNeeded) + " "
                        + getString(StringIds.stringLevel4Name) + ".";
            case "Level5":
                return getString(StringIds.stringRequirement) + "\n"
                        + (ColorPalette.answersToUnlockLevel5 - progress.getAnswerCount("Level4"))
                        + " " + getString(StringIds.stringMoreNeeded) + " "
                        + getString(StringIds.stringLevel5Name) + ".";
            default:
                return "";
        }
    }

    /** Returns the display text for the given level's unlock status. */
    private String buildLevelStatus(String levelKey) {
        // Uses the same >= tests as onCheckToggled, so a level labelled Unlocked here is one whose
        // box can be ticked. Level1 is unlocked unconditionally.
        switch (levelKey) {
            case "Level1":
                return getString(StringIds.stringUnlocked);
            case "Level2":
                return progress.getAnswerCount("Level1") >= ColorPalette.answersToUnlockLevel2
                        ? getString(StringIds.stringUnlocked)
                        : buildRequirementText("Level2");
            case "Level3":
                return progress.getAnswerCount("Level2") >= ColorPalette.answersToUnlockLevel3
                        ? getString(StringIds.stringUnlocked)
                        : buildRequirementText("Level3");
            case "Level4":
                return progress.getAnswerCount("Level3") >= ColorPalette.answersToUnlockLevel4
                        ? getString(StringIds.stringUnlocked)
                        : buildRequirementText("Level4");
            case "Level5":
                return progress.getAnswerCount("Level4") >= ColorPalette.answersToUnlockLevel5
                        ? getString(StringIds.stringUnlocked)
                        : buildRequirementText("Level5");
            default:
                return "";
        }
    }

    /**
     * Leaves the app for an external viewer through an implicit ACTION_VIEW intent on a fixed
     * address.
     */
    private void openPrivacyPolicy() {
        String url = "https://policy.example/privacy.html";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Each checkbox and its row both get this fragment as click listener: onClick turns a row tap
     * into a box tap, and a direct box tap reaches onCheckToggled. The status labels and the
     * vibration icon and texts are only written, never clicked. getView() must be non-null, which
     * holds once onCreateView has returned.
     */
    private void bindViews() {
        checkRow1 = getView().findViewById(ViewIds.level1Row);
        checkRow1.setOnClickListener(this);
        check1 = getView().findViewById(ViewIds.level1Check);
        check1.setOnClickListener(this);

        checkRow2 = getView().findViewById(ViewIds.level2Row);
        checkRow2.setOnClickListener(this);
        check2 = getView().findViewById(ViewIds.level2Check);
        check2.setOnClickListener(this);

        checkRow3 = getView().findViewById(ViewIds.level3Row);
        checkRow3.setOnClickListener(this);
        check3 = getView().findViewById(ViewIds.level3Check);
        check3.setOnClickListener(this);

        checkRow4 = getView().findViewById(ViewIds.level4Row);
        checkRow4.setOnClickListener(this);
        check4 = getView().findViewById(ViewIds.level4Check);
        check4.setOnClickListener(this);

        checkRow5 = getView().findViewById(ViewIds.level5Row);
        checkRow5.setOnClickListener(this);
        check5 = getView().findViewById(ViewIds.level5Check);
        check5.setOnClickListener(this);

        speechPraiseRow = getView().findViewById(ViewIds.speechPraiseRow);
        speechPraiseRow.setOnClickListener(this);
        speechPraiseCheck = getView().findViewById(ViewIds.speechPraiseCheck);
        speechPraiseCheck.setOnClickListener(this);

        soundPraiseRow = getView().findViewById(ViewIds.soundPraiseRow);
        soundPraiseRow.setOnClickListener(this);
        soundPraiseCheck = getView().findViewById(ViewIds.soundPraiseCheck);
        soundPraiseCheck.setOnClickListener(this);

        vibrationRow = getView().findViewById(ViewIds.vibrationRow);
        vibrationRow.setOnClickListener(this);
        vibrationCheck = getView().findViewById(ViewIds.vibrationCheck);
        vibrationCheck.setOnClickListener(this);

        privacyRow = getView().findViewById(ViewIds.privacyRow);
        privacyRow.setOnClickListener(this);

        levelLabel1 = getView().findViewById(ViewIds.level1Status);
        levelLabel2 = getView().findViewById(ViewIds.level2Status);
        levelLabel3 = getView().findViewById(ViewIds.level3Status);
        levelLabel4 = getView().findViewById(ViewIds.level4Status);
        levelLabel5 = getView().findViewById(ViewIds.level5Status);

        vibrationIcon = getView().findViewById(ViewIds.vibrationIcon);
        vibrationTitle = getView().findViewById(ViewIds.vibrationTitle);
        vibrationSummary = getView().findViewById(ViewIds.vibrationSummary);
    }

    /**
     * Handles checkbox toggles and enforces unlock requirements for each level.
     * At least one level always stays enabled.
     */
    private void onCheckToggled(View view) {
        // The cast holds because only the eight checkboxes get here: onClick handles every row and
        // the privacy row before its final else.
        CheckBox checkBox = (CheckBox) view;
        // CheckBox flips its own state before its click listener runs, so now is the value the
        // user asked for. Setting the opposite with setChecked undoes a refused change.
        boolean now = checkBox.isChecked();
        if (view == check1) {
            // Ticking is always accepted, and unticking only while another level stays on.
            // Example: with checkedCount 2, unticking check1 stores false and drops the count to
            // 1; unticking the remaining box then finds 1 and now false, so the toast shows, the
            // box is ticked again and nothing is stored.
            if (checkedCount > 1 || now) {
                progress.setLvl1Enabled(now);
                checkedCount = now ? checkedCount + 1 : checkedCount - 1;
            } else {
                ((ActivityMain)getActivity()).showToast(getString(StringIds.stringKeepOneOn));
                checkBox.setChecked(true);
            }
        } else if (view == check2) {
            // Level2's box is usable only once Level1's answers reach answersToUnlockLevel2. Until
            // then the requirement toast appears, the tick is removed, and both the count and the
            // stored flag stay as they were.
            if (progress.getAnswerCount("Level1") >= ColorPalette.answersToUnlockLevel2) {
                if (checkedCount > 1 || now) {
                    progress.setLvl2Enabled(now);
                    checkedCount = now ? checkedCount + 1 : checkedCount - 1;
                } else {
                    ((ActivityMain)getActivity()).showToast(getString(StringIds.stringKeepOneOn));
                    checkBox.setChecked(true);
                }
            } else {
                String hint = buildRequirementText("Level2");
                showToast(hint, Toast.LENGTH_LONG);
                // Falls through to the onSettingsChanged call below, as every other level branch
                // does.
                checkBox.setChecked(false);
            }
        } else if (view == check3) {
            if (progress.getAnswerCount("Level2") >= ColorPalette.answersToUnlockLevel3) {
                if (checkedCount > 1 || now) {
                    progress.setLvl3Enabled(now);
                    checkedCount = now ? checkedCount + 1 : checkedCount - 1;
                } else {
                    ((ActivityMain)getActivity()).showToast(getString(StringIds.stringKeepOneOn));
                    checkBox.setChecked(true);
                }
            } else {
                String hint = buildRequirementText("Level3");
                showToast(hint, Toast.LENGTH_LONG);
                checkBox.setChecked(false);
            }
        } else if (view == check4) {
            if (progress.getAnswerCount("Level3") >= ColorPalette.answersToUnlockLevel4) {
                if (checkedCount > 1 || now) {
                    progress.setLvl4Enabled(now);
                    checkedCount = now ? checkedCount + 1 : checkedCount - 1;
                } else {
                    ((ActivityMain)getActivity()).showToast(getString(StringIds.stringKeepOneOn));
                    checkBox.setChecked(true);
                }
            } else {
                String hint = buildRequirementText("Level4");
                showToast(hint, Toast.LENGTH_LONG);
                checkBox.setChecked(false);
            }
        } else if (view == check5) {
            if (progress.getAnswerCount("Level4") >= ColorPalette.answersToUnlockLevel5) {
                if (checkedCount > 1 || now) {
                    progress.setLvl5Enabled(now);
                    checkedCount = now ? checkedCount + 1 : checkedCount - 1;
                } else {
                    ((ActivityMain)getActivity()).showToast(getString(StringIds.stringKeepOneOn));
                    checkBox.setChecked(true);
                }
            } else {
                String hint = buildRequirementText("Level5");
                showToast(hint, Toast.LENGTH_LONG);
                checkBox.setChecked(false);
            }
        } else if (view == speechPraiseCheck) {
            // Checking speech praise starts the TTS setup without storing anything (only its
            // success stores it). Only switching it off is saved here.
            if (speechPraiseCheck.isChecked()) {
                startSpeechSetup();
            } else {
                // now is false on this branch, so speech praise is stored as off before
                // ActivityMain.releaseTts runs.
                progress.setSpeechPraiseOn(now);
                ((ActivityMain) getActivity()).releaseTts();
            }
            // Returns before onSettingsChanged, so toggling speech praise never calls the settings
            // listener.
            return;
        } else if (view == soundPraiseCheck) {
            // The preference is written before ActivityMain.initSounds is called.
            progress.setSoundPraiseOn(now);
            ((ActivityMain) getActivity()).initSounds();
        } else if (view == vibrationCheck) {
            // Only reachable when a vibrator exists: vibrationCheck is disabled otherwise, and its
            // row does not forward the click.
            progress.setVibrationOn(now);
        } else {
            return;
        }
        // Reached after every level box click, accepted or refused, and after sound or vibration
        // changes.
        settingsListener.onSettingsChanged();
    }

    /**
     * Stores nothing itself; what follows is left to ActivityMain.initTextToSpeech.
     */
    private void startSpeechSetup() {
        ((ActivityMain) getActivity()).initTextToSpeech();
    }

    /**
     * setChecked does not fire the click listener, so loading the stored values here writes
     * nothing back to the store and does not notify the host.
     */
    private void syncCheckStates() {
        check1.setChecked(progress.isLvl1Enabled());
        check2.setChecked(progress.isLvl2Enabled());
        check3.setChecked(progress.isLvl3Enabled());
        check4.setChecked(progress.isLvl4Enabled());
        check5.setChecked(progress.isLvl5Enabled());
        // Counts only the five level boxes, afresh each time the view is created.
        checkedCount = 0;
        if (check1.isChecked()) checkedCount++;
        if (check2.isChecked()) checkedCount++;
        if (check3.isChecked()) checkedCount++;
        if (check4.isChecked()) checkedCount++;
        if (check5.isChecked()) checkedCount++;
        speechPraiseCheck.setChecked(progress.isSpeechPraiseOn());
        soundPraiseCheck.setChecked(progress.isSoundPraiseOn());
        vibrationCheck.setChecked(progress.isVibrationOn());
    }

    /**
     * Each label shows either the Unlocked string or the multi-line requirement text from
     * buildLevelStatus, and it is computed only when the view is set up in onActivityCreated.
     */
    private void updateLevelLabels() {
        levelLabel1.setText(buildLevelStatus("Level1"));
        levelLabel2.setText(buildLevelStatus("Level2"));
        levelLabel3.setText(buildLevelStatus("Level3"));
        levelLabel4.setText(buildLevelStatus("Level4"));
        levelLabel5.setText(buildLevelStatus("Level5"));
    }

    /**
     * Without a vibrator the stored vibration preference is forced off as well as the checkbox
     * disabled, so a flag that was previously on does not stay set on such a device.
     */
    private void updateVibrationState() {
        if (hasVibrator) {
            vibrationIcon.setImageResource(DrawableIds.vibrationEnabled);
            vibrationTitle.setTextColor(getResources().getColor(ColorIds.colorPrimary));
            vibrationSummary.setTextColor(getResources().getColor(ColorIds.colorPrimaryDark));
            vibrationCheck.setEnabled(true);
        } else {
            vibrationIcon.setImageResource(DrawableIds.vibrationDisabled);
            vibrationTitle.setTextColor(getResources().getColor(ColorIds.colorDisabled));
            vibrationSummary.setTextColor(getResources().getColor(ColorIds.colorDisabled));
            vibrationCheck.setEnabled(false);
            progress.setVibrationOn(false);
        }
    }

    private void registerBackCallback() {
        // Created enabled, so while this fragment is at least started it takes the back press in
        // place of the activity's default handling and hands it to backListener.
        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                backListener.onFragmentBackPressed();
            }
        };
        // Passing this fragment as the LifecycleOwner ties the callback to the fragment's
        // lifecycle, so it stops when the fragment stops and is removed when the fragment is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    private void showToast(String message, int duration) {
        Toast toast = Toast.makeText(getContext(), message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The context is available here because the fragment is already attached.
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // updateVibrationState and the vibration row click both rely on this flag.
        hasVibrator = vibrator.hasVibrator();

        bindViews();
        updateLevelLabels();
        // Runs before syncCheckStates, so a preference forced off here is what vibrationCheck then
        // shows.
        updateVibrationState();
        syncCheckStates();
    }

    /**
     * Lets the host change the box directly. setChecked does not fire onClick, so neither the
     * store nor the listener is touched, and the field is only set once onActivityCreated has
     * bound the views.
     */
    public void setSoundPraiseChecked(boolean isChecked) {
        soundPraiseCheck.setChecked(isChecked);
    }

    /**
     * Same behaviour as setSoundPraiseChecked: it changes only what the box shows, and it needs
     * bindViews to have run first.
     */
    public void setSpeechPraiseChecked(boolean isChecked) {
        speechPraiseCheck.setChecked(isChecked);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SettingsListener) {
            settingsListener = (SettingsListener) context;
        }
        if (context instanceof BackListener) {
            backListener = (BackListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate rather than with the view, so back handling follows the
        // fragment's own lifecycle and not the view's.
        registerBackCallback();
        // Every preference read and write below goes through this store, and it exists before
        // onActivityCreated needs it.
        progress = new PreferenceStore(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.settings, container, false);
    }

    @Override
    public void onClick(View view) {
        // performClick toggles the box and calls onClick again with the box as the view, which
        // then lands in the final else.
        if (view == checkRow1) {
            check1.performClick();
        } else if (view == checkRow2) {
            check2.performClick();
        } else if (view == checkRow3) {
            check3.performClick();
        } else if (view == checkRow4) {
            check4.performClick();
        } else if (view == checkRow5) {
            check5.performClick();
        } else if (view == speechPraiseRow) {
            speechPraiseCheck.performClick();
        } else if (view == soundPraiseRow) {
            soundPraiseCheck.performClick();
        } else if (view == vibrationRow) {
            // The vibration row forwards the click only when a vibrator exists. Otherwise
            // vibrationCheck is disabled.
            if (!hasVibrator) {
                showToast(getString(StringIds.stringNoVibrator), Toast.LENGTH_SHORT);
            } else {
                vibrationCheck.performClick();
            }
        } else if (view == privacyRow) {
            openPrivacyPolicy();
        } else {
            // Only the eight checkboxes can reach this point.
            onCheckToggled(view);
        }
    }

    /**
     * Called after level, sound and vibration clicks, including refused level changes, but never
     * for speech praise.
     */
    public interface SettingsListener {
        void onSettingsChanged();
    }

    /**
     * Interface for callbacks to be invoked when the device's back button is pressed.
     */
    public interface BackListener {
        void onFragmentBackPressed();
    }
}
