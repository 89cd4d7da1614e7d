/*
 * Hosts a single-activity practice app. It swaps home, practice, stats, time-records and settings
 * fragments in one container, and keeps the toolbar subtitle, drawer content, banner and options
 * menu in step with an integer screen code held in currentFrag. Fragments and dialogs call back
 * through the listener interfaces. The activity turns those calls into sound, vibration, speech
 * and ad triggers, filtered by stored preferences and by session-only volume and vibrate switches.
 * Until consent is recorded, only the content view and preference store are set up; restoreState
 * then builds the toolbar, drawer and ads, and either shows home or rebuilds the saved state.
 */
package com.norvefen.longaddition;

import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.quiz.DrawableIds;
import app.quiz.LayoutIds;
import common.MenuIds;
import app.quiz.PreferenceStore;
import common.RatePromptDialog;
import app.quiz.RawIds;
import app.quiz.StringIds;
import app.quiz.ViewIds;
import common.WelcomeDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Each implemented interface is one callback channel from a fragment, dialog or helper. Most
 * handlers only forward to the private helpers below, which read currentFrag to decide what to
 * show.
 */
public class ActivityMain extends AppCompatActivity implements FragNavigationDrawer.DrawerCallbacks,
        FragSmartBanner.BannerListener
        , LevelSelectFragment2.LevelActionListener
        , LongAdditionFragment.FeedbackListener
        , View.OnClickListener
        , LongAdditionFragment.SeriesListener
        , ResultsDialog.GameListener
        , TablePagerFragment.TableChangeListener
        , ResultsDialog.DismissListener
        , LongAdditionHelpDialog.VoiceListener
        , HelpAlertDialog.HelpAlertListener
        , LevelSelectFragment.LevelChangeListener
        , LongAdditionHelpDialog.CancelListener
        , LevelSelectFragment2.TimePanelListener
        , SettingsFragment.SettingsListener
        , LongAdditionFragment.ExitListener
        , LevelSelectFragment.BackPressHandler
        , TablePagerFragment.BackPressListener
        , SettingsFragment.BackListener
        , TextToSpeechHelper.TtsCallback {
    /**
     * Null until onCreateOptionsMenu runs. updateMenuItems returns early while it is null, because
     * the four item fields are filled in that same call.
     */
    Menu menu;
    FragNavigationDrawer drawer;
    LevelSelectFragment2 homeFragment;
    LongAdditionFragment practiceFragment;
    LevelSelectFragment statsFragment;
    TablePagerFragment timeRecordsFragment;
    SettingsFragment settingsFragment;
    private Toolbar toolbar;
    /**
     * Kept in a field so it can be saved across recreation and so settings can put the previous
     * value back.
     */
    private String appBarSubtitle = null;
    private String preSettingsSubtitle = null;
    /**
     * Chooses where back from practice returns: true goes to screen code 0 with the home drawer
     * section, false goes to code 1 with an empty drawer section.
     */
    private boolean isFromHome = true;
    private MenuItem helpItem;
    private MenuItem extraItem;
    private MenuItem soundItem;
    private MenuItem vibrateItem;
    /**
     * Read back from saved state; when true, restoreState asks the ad controller for an ad again.
     */
    private boolean interstitialPending = false;
    /**
     * Session-only switches set from the toolbar menu. They are never written to preferences, only
     * to the saved instance state, and they are checked on top of the stored sound, speech and
     * vibration settings.
     */
    private boolean volumeOn = true;
    private boolean vibrateOn = true;
    /**
     * Vibration lengths in milliseconds: the short one for a correct answer, the long one for a
     * wrong answer.
     */
    private final int vibrateShortMs = 50, vibrateLongMs = 600;
    /**
     * Within this class it is only saved and restored.
     */
    private boolean answersVisible = false;
    /**
     * Within this class these are only saved and restored.
     */
    int minCellId, maxCellId;
    ColorPalette colorPalette;
    PreferenceStore preferences;
    InterstitialAdController adController;
    /**
     * -1 until a practice starts, then 0 for free practice and 1 for level practice. It is passed
     * to updateMenuItems as the allowed value, and -1 matches neither of its inner cases.
     */
    private int practiceId = -1;
    /**
     * Cleared whenever practice is left by back or by the home drawer item, so a new session hides
     * the extra item until its first problem is set.
     */
    private boolean firstProblemSet = false;
    /**
     * Compared in onActivityResult to pick out the voice-data check result from other results.
     */
    private int ttsCheckRequestCode = 0;
    FragSmartBanner banner;
    TextToSpeechHelper ttsHelper;
    //Sound stuff
    SoundPool soundPool;
    int soundIdWrong;
    int soundIdCorrect;
    int soundIdHint;
    /**
     * One stream, so the pool plays at most one of the three sounds at a time.
     */
    int maxStreams = 1;
    /**
     * Set by the load listener when each sample finishes loading and cleared on release; play
     * calls are skipped while a flag is false.
     */
    boolean loadedWrong = false;
    boolean loadedCorrect = false;
    boolean loadedHint = false;
    /**
     * Screen code: 0 home, 2 practice, 3 time records, 4 stats, -1 settings; 1 is also set on back
     * from practice when isFromHome is false. Menu visibility, banner state, saved fragments and
     * the return from settings all switch on it.
     */
    private int currentFrag = 0;
    /**
     * Screen code saved by showSettings so that back from settings can return to it.
     */
    private int preSettingsFrag = 0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes skip the helper; the superclass call runs in both
        // cases.
        if (requestCode == ttsCheckRequestCode) {
            // Any result other than CHECK_VOICE_DATA_PASS is treated as a failure.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                ttsHelper.onUserAccepted();
            } else {
                ttsHelper.onUserDeclined();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Counts startups only while prompting is still allowed, and shows the prompt once the count
     * reaches five and on each later startup while that stays true. Example: startups one to four
     * raise the count to 4 with no dialog; the fifth raises it to 5 and the dialog opens.
     */
    private void maybeShowRatePrompt() {
        if (preferences.isOkToPromptForReview()) {
            preferences.setStartupCount(preferences.getStartupCount() + 1);
            if (preferences.getStartupCount() >= 5) {
                new RatePromptDialog().show(getSupportFragmentManager(), "DialogRatePrompt");
            }
        }
    }

    private void showHelpAlert() {
        new HelpAlertDialog().show(getSupportFragmentManager(), "DialogHelpAlert");

    }

    /**
     * Passes the session volume switch to the fragment's help dialog; does nothing when no
     * practice fragment is held.
     */
    private void showPracticeHelp() {
        if (practiceFragment != null) {
            practiceFragment.showHelpDialog(volumeOn);
        }
    }

    /**
     * Fixed values fed into the ad request configuration in initAds, together with getMaxAdRating.
     */
    private int getChildDirectedTag() {
        return RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE;

    }

    private boolean isSpeechEnabled() {
        return preferences.isSpeechPraiseOn();
    }


    private String getMaxAdRating() {
        return RequestConfiguration.MAX_AD_CONTENT_RATING_G;
    }

    /**
     * The banner helpers do nothing when initAds found no banner fragment.
     */
    private void hideBanner() {
        if (banner != null) {
            banner.hide();
        }
    }

    /**
     * Ad triggers go through here with the current screen code and an event code from the caller.
     * Before restoreState creates the controller, the call is dropped.
     */
    private void onAdTap(int adEvents) {
        if (adController != null) {
            adController.onTap(currentFrag, adEvents);
        }

    }

    private void setDrawerContent(LinearLayout linLayout) {
        if (drawer != null) {
            drawer.setUpperContent(linLayout);
        }
    }

    /**
     * Three guards: session volume, the stored sound setting, and a loaded sample. Play uses full
     * left and right volume, priority 1, no loop and normal rate.
     */
    private void playCorrectSound() {
        if (volumeOn && preferences.isSoundPraiseOn()) {
            if (soundPool != null) {
                if (loadedCorrect) {
                    soundPool.play(soundIdCorrect, 1, 1, 1, 0, 1f);
                }
            }

        }
    }

    /**
     * Same guards as playCorrectSound; used for a wrong announced result and for a level unlock.
     */
    private void playHintSound() {
        if (volumeOn && preferences.isSoundPraiseOn()) {
            if (soundPool != null) {
                if (loadedHint) {
                    soundPool.play(soundIdHint, 1, 1, 1, 0, 1f);
                }
            }
        }
    }

    /**
     * Called only from onWrong.
     */
    private void playWrongSound() {
        if (volumeOn && preferences.isSoundPraiseOn()) {
            if (soundPool != null) {
                if (loadedWrong) {
                    soundPool.play(soundIdWrong, 1, 1, 1, 0, 1f);
                }
            }
        }
    }

    private void refreshBanner() {
        if (banner != null) {
            banner.show();
        }
    }


    /**
     * Called after a series finishes and on every fragment back press.
     */
    private void showPendingAd() {
        if (adController != null) {
            adController.showIfPending();


        }


    }

    /**
     * Pushes appBarSubtitle to the action bar; each place in this class that changes the field
     * calls this right after.
     */
    private void updateSubtitle() {

        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(appBarSubtitle);
        }
    }

    /**
     * Sets visibility, icons and titles of the four toolbar items for the screen in currentFrag.
     * allowed only matters on the practice screen, where 0 may show the extra item and 1 hides
     * help and extra. Screen codes not listed, such as 1, leave the items as they were.
     */
    private void updateMenuItems(int allowed) {
        if (menu == null) {
            return;
        }

        switch (currentFrag) {
            case 0:
                //home Fragment
                extraItem.setVisible(false);
                soundItem.setVisible(false);
                vibrateItem.setVisible(false);
                helpItem.setVisible(false);
                return;
            case 2:
                //practice
                if (volumeOn) {
                    // Icon and title mirror the session switch, but the item shows only when
                    // speech or sound praise is enabled in preferences.
                    soundItem.setIcon(getResources().getDrawable(DrawableIds.ic_sound_on));
                    soundItem.setTitle(getString(StringIds.menu_sound) + getString(StringIds.state_on));

                } else {
                    soundItem.setIcon(getResources().getDrawable(DrawableIds.ic_sound_off));
                    soundItem.setTitle(getString(StringIds.menu_sound) + getString(StringIds.state_off));
                }

                if (preferences.isSpeechPraiseOn() || preferences.isSoundPraiseOn()) {
                    soundItem.setVisible(true);
                } else {
                    soundItem.setVisible(false);
                }

                if (vibrateOn) {
                    vibrateItem.setIcon(getResources().getDrawable(DrawableIds.ic_vibrate_on));
                    vibrateItem.setTitle(getString(StringIds.menu_vibrate) + getString(StringIds.state_on));
                } else {
                    vibrateItem.setIcon(getResources().getDrawable(DrawableIds.ic_vibrate_off));
                    vibrateItem.setTitle(getString(StringIds.menu_vibrate) + getString(StringIds.state_off));
                }

                if (preferences.isVibrationOn()) {
                    vibrateItem.setVisible(true);
                } else {
                    vibrateItem.setVisible(false);
                }

                // With -1, as passed on screen changes, neither case matches and help and extra
                // keep their previous visibility.
                switch (allowed) {

                    case 0:
                        helpItem.setVisible(false);
                        // In free practice, extra appears only after the first problem is set,
                        // which onStartPressed reports.
                        if (firstProblemSet) {
                            extraItem.setVisible(true);
                        } else {
                            extraItem.setVisible(false);
                        }
                        return;

                    case 1:
                        helpItem.setVisible(false);
                        extraItem.setVisible(false);
                        return;
                }
                return;
            // Time records, stats and settings fall through to one branch that hides all four
            // items.
            case 3:
                //timeRecordsFragment
            case 4:
                //statsFragment
            case -1:
                //settingsFragment
                extraItem.setVisible(false);
                soundItem.setVisible(false);
                vibrateItem.setVisible(false);
                helpItem.setVisible(false);
        }

    }

    /**
     * Builds the request configuration from the current one, adds the child-directed tag, the G
     * rating cap and the test device list, and installs it before starting the SDK. The completion
     * callback is empty, so nothing here waits for initialization.
     */
    private void initAds() {

        List<String> testDeviceIds = Arrays.asList(getString(StringIds.test_device_id));
        RequestConfiguration configuration =
                MobileAds.getRequestConfiguration().toBuilder()
                        .setTagForChildDirectedTreatment(getChildDirectedTag())
                        .setMaxAdContentRating(getMaxAdRating())
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The banner is a fragment declared in the layout, looked up by id rather than created
        // here.
        banner = (FragSmartBanner) getSupportFragmentManager().findFragmentById(ViewIds.frag_smart_banner);
    }

    /**
     * Looks up the drawer fragment in the layout and wires it to the drawer layout and the
     * toolbar.
     */
    private void initDrawer() {
        drawer = (FragNavigationDrawer) getSupportFragmentManager().findFragmentById(ViewIds.fragment_navigation_drawer);
        drawer.setUp(ViewIds.fragment_navigation_drawer, findViewById(ViewIds.drawer_layout), toolbar);
    }

    private void initToolbar() {
        toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


    }

    private void showWelcomeDialog() {
        new WelcomeDialog().show(getSupportFragmentManager(), "dialogWelcome");


    }

    /**
     * Speaks with the given queue mode, no extra parameters and no utterance id; it is skipped
     * until the helper exists and has an engine.
     */
    private void speakText(String text, int queueMode) {
        if (ttsHelper != null && ttsHelper.getTextToSpeech() != null) {
            TextToSpeech textToSpeech = ttsHelper.getTextToSpeech();

            textToSpeech.speak(text, queueMode, null, null);
        }
    }


    /**
     * Stops the current utterance and drops any queued ones.
     */
    private void stopSpeech() {
        if (ttsHelper != null && ttsHelper.getTextToSpeech() != null) {
            TextToSpeech textToSpeech = ttsHelper.getTextToSpeech();
            textToSpeech.stop();
        }
    }

    /**
     * The show methods follow the same order: replace the container fragment with a back-stack
     * entry, set currentFrag, then update subtitle, drawer, menu and ads. currentFrag must be set
     * first because updateMenuItems and onAdTap read it.
     */
    private void showStats() {
        statsFragment = new LevelSelectFragment();
        getSupportFragmentManager().beginTransaction().setTransition
                (FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace
                (ViewIds.fragment_container, statsFragment, "frag_stats2").addToBackStack(null).commit();
        currentFrag = 4;
        hideBanner();
        appBarSubtitle = getString(StringIds.subtitle_stats);


        updateSubtitle();


        // Null clears the drawer's upper section; only returning to home puts lin_drawer_upper
        // back.
        setDrawerContent(null);
        updateMenuItems(-1);
        onAdTap(5);

    }

    /**
     * practiceId 0 is free practice with no level id; 1 is level practice for levelId. Both reach
     * the fragment as arguments.
     */
    private void showPractice(int practiceId, String levelId) {
        this.practiceId = practiceId;

        practiceFragment = new LongAdditionFragment();
        Bundle args = new Bundle();
        args.putInt("RETRIEVER_PRACTICE_ID", this.practiceId);
        args.putString("RETRIEVER_LEVEL_ID", levelId);
        practiceFragment.setArguments(args);

        getSupportFragmentManager().beginTransaction().setTransition
                (FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace
                (ViewIds.fragment_container, practiceFragment, "frag_practice").addToBackStack(null).commit();
        currentFrag = 2;

        // Any other practiceId leaves the previous subtitle in place.
        if (this.practiceId == 0) {
            appBarSubtitle = getString(StringIds.subtitle_practice);
        } else if (this.practiceId == 1) {
            appBarSubtitle = getString(StringIds.subtitle_level_practice);
        }

        updateSubtitle();
        hideBanner();

        setDrawerContent(null);
        // Passes the new practiceId, so a level session (1) hides help and extra at once, and free
        // practice (0) shows extra only after onStartPressed.
        updateMenuItems(practiceId);
        onAdTap(4);
    }

    private void showTimeRecords() {
        timeRecordsFragment = new TablePagerFragment();
        getSupportFragmentManager().beginTransaction().setTransition
                (FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace
                (ViewIds.fragment_container, timeRecordsFragment, "frag_time_records").addToBackStack(null).commit();
        currentFrag = 3;

        appBarSubtitle = getString(StringIds.subtitle_time_records);

        updateSubtitle();
        setDrawerContent(null);
        updateMenuItems(-1);
        onAdTap(5);

    }

    /**
     * Resets the banner, then collapses it again if the drawer is open, matching what
     * onDrawerOpened does.
     */
    private void refreshAdState() {

        if (banner != null) {
            banner.reset();
            if (drawer != null) {
                if (drawer.isDrawerOpen()) {
                    banner.collapse();
                }
            }
        }
    }


    /**
     * durationInMs is 50 or 600, from the constants above.
     */
    private void vibrate(int durationInMs) {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        v.vibrate(durationInMs);
    }

    /**
     * Records the screen and subtitle to return to before switching currentFrag to -1. The only
     * caller path checks currentFrag != -1 first, so the saved values never point at settings
     * itself.
     */
    private void showSettings() {

        settingsFragment = new SettingsFragment();
        getSupportFragmentManager().beginTransaction().setTransition
                (FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace
                (ViewIds.fragment_container, settingsFragment, "frag_settings").addToBackStack(null).commit();
        preSettingsFrag = currentFrag;
        currentFrag = -1;

        preSettingsSubtitle = appBarSubtitle;
        appBarSubtitle = getString(StringIds.subtitle_settings);
        updateSubtitle();
        setDrawerContent(null);


        updateMenuItems(-1);

        onAdTap(2);
        // Unlike the stats and practice screens, settings shows the banner.
        refreshBanner();

    }

    /**
     * Adds no back-stack entry: home is the root, so popAllFragments and back presses end on it.
     */
    private void showHome() {

        homeFragment = new LevelSelectFragment2();
        getSupportFragmentManager().beginTransaction().setTransition
                (FragmentTransaction.TRANSIT_FRAGMENT_OPEN).replace
                (ViewIds.fragment_container, homeFragment, "frag_home").commit();
        currentFrag = 0;

        appBarSubtitle = getString(StringIds.subtitle_home);
        updateSubtitle();

        updateMenuItems(-1);

    }

    /**
     * Writes the preference before initSounds, because initSounds builds the pool only when it
     * reads the setting as on. The settings checkbox is updated only if that screen is showing,
     * and invalidateOptionsMenu makes onCreateOptionsMenu run again, which reapplies item
     * visibility.
     */
    public void forceSoundPraiseOn() {
        preferences.setSoundPraiseOn(true);
        initSounds();
        if (getCurrentFrag() == -1) {
            getSettingsFragment().setSoundPraiseChecked(true);
        }

        invalidateOptionsMenu();
    }

    /**
     * The banner collapses while the drawer is open and expands again in onDrawerClosed.
     */
    @Override
    public void onDrawerOpened() {
        if (banner != null) {
            banner.collapse();
        }
    }

    public int getCurrentFrag() {
        return currentFrag;
    }

    @Override
    public void onDrawerClosed() {
        if (banner != null) {
            banner.expand();
        }
    }

    public SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }


    @Override
    public void onSubtitleChanged(String subtitle) {
        appBarSubtitle = subtitle;
        updateSubtitle();

    }

    @Override
    public void onSeriesFinished() {
        showPendingAd();

    }

    /**
     * Pops synchronously, one entry at a time, until the back stack is empty, which leaves the
     * home fragment that was added without an entry.
     */
    public void popAllFragments() {
        while (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate();
        }
    }


    /**
     * Builds a fresh pool only when sound praise is on. It runs on every resume and pairs with
     * releaseSounds on pause. Each load returns a sample id at once, but loading finishes later.
     * The listener sets the matching flag when status is 0 (success), so a failed load keeps its
     * sound silent.
     */
    public void initSounds() {

        if (preferences.isSoundPraiseOn()) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(maxStreams)
                    .setAudioAttributes(audioAttributes)
                    .build();

            soundIdWrong = soundPool.load(this, RawIds.sound_wrong, 1);
            soundIdCorrect = soundPool.load(this, RawIds.sound_correct, 1);
            soundIdHint = soundPool.load(this, RawIds.sound_hint, 1);


            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    if (status == 0) {

                        if (sampleId == soundIdWrong) {
                            loadedWrong = true;
                        } else if (sampleId == soundIdCorrect) {
                            loadedCorrect = true;
                        } else if (sampleId == soundIdHint) {
                            loadedHint = true;
                        }

                    }

                }
            });


        }
    }

    /**
     * Speech and sound both need the session volume on. A wrong result gets the hint sound rather
     * than the wrong sound.
     */
    @Override
    public void onResultAnnounced(boolean isCorrect, int queueMode) {
        if (volumeOn) {
            if (preferences.isSpeechPraiseOn()) {
                speakText(getString(StringIds.speech_answer), queueMode);
            }
            if (preferences.isSoundPraiseOn()) {
                if (!isCorrect) {
                    playHintSound();
                } else {
                    playCorrectSound();
                }
            }
        }
    }

    /**
     * Marks the session as started and reruns the menu update, so free practice can now show the
     * extra item.
     */
    @Override
    public void onStartPressed() {
        firstProblemSet = true;
        updateMenuItems(practiceId);
    }

    /**
     * Frees the pool and clears the loaded flags, so no play call targets released samples until
     * initSounds loads them again.
     */
    public void releaseSounds() {
        if (soundPool != null) {
            soundPool.release();
            loadedWrong = false;
            loadedCorrect = false;
            loadedHint = false;
            soundPool = null;
        }
    }

    public void setStatsFragment(LevelSelectFragment statsFragment) {
        this.statsFragment = statsFragment;
    }

    public void setPracticeFragment(LongAdditionFragment practiceFragment) {
        this.practiceFragment = practiceFragment;
    }

    public void setTimeRecordsFragment(TablePagerFragment timeRecordsFragment) {
        this.timeRecordsFragment = timeRecordsFragment;
    }


    /**
     * Updates state for the screen being left, offers a pending ad, and only then pops the back
     * stack. popBackStack is asynchronous, so the fragment change lands after this method returns.
     */
    @Override
    public void onFragmentBackPressed() {
        switch (currentFrag) {
            case 2:
                //practice fragment
                firstProblemSet = false;
                if (isFromHome) {
                    currentFrag = 0;
                    appBarSubtitle = getString(StringIds.subtitle_home);
                    setDrawerContent(findViewById(ViewIds.lin_drawer_upper));
                } else {
                    currentFrag = 1;
                    setDrawerContent(null);

                }
                updateSubtitle();
                refreshAdState();
                refreshBanner();
                updateMenuItems(-1);
                break;
            case 3:
                //Records fragment
                currentFrag = 0;
                appBarSubtitle = getString(StringIds.subtitle_home);
                updateSubtitle();
                setDrawerContent(findViewById(ViewIds.lin_drawer_upper));
                updateMenuItems(-1);
                refreshBanner();
                break;
            case 4:
                //Stats fragment
                currentFrag = 0;
                appBarSubtitle = getString(StringIds.subtitle_home);
                updateSubtitle();
                setDrawerContent(findViewById(ViewIds.lin_drawer_upper));
                refreshAdState();
                refreshBanner();
                updateMenuItems(-1);
                break;
            case -1:
                //Settings Fragment
                currentFrag = preSettingsFrag;
                if (currentFrag == 2 || currentFrag == 4) {
                    hideBanner();
                } else {
                    refreshBanner();
                }
                appBarSubtitle = preSettingsSubtitle;
                updateSubtitle();

                // practiceId still holds the last session type, so returning to practice restores
                // its menu items.
                updateMenuItems(practiceId);
                if (preSettingsFrag == 0) {
                    setDrawerContent(findViewById(ViewIds.lin_drawer_upper));
                } else {
                    setDrawerContent(null);
                }
                break;


        }

        showPendingAd();
        getSupportFragmentManager().popBackStack();

    }

    /**
     * Reuses an existing helper and starts it again. onStop shuts the helper down, and onRestart
     * calls this to bring speech back.
     */
    @Override
    public void initTextToSpeech() {
        if (ttsHelper == null) {
            ttsHelper = new TextToSpeechHelper(ActivityMain.this);
        }
        ttsHelper.startTts();
    }

    /**
     * Dialog, problem and level events pass their own event code straight through to the ad
     * controller.
     */
    @Override
    public void onDialogClosed(int dialogType) {
        onAdTap(dialogType);
    }

    @Override
    public void onPracticeProblemDone(int adEvents) {
        onAdTap(adEvents);
    }

    @Override
    public void onLevelChanged(int adEvents) {
        onAdTap(adEvents);
    }

    @Override
    public void onTimePanelToggled() {
        refreshBanner();
    }

    public void showToast(String message) {
        Toast toast = Toast.makeText(ActivityMain.this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Home clears the whole back stack and resets state in place rather than creating a new home
     * fragment. Choosing the screen already shown does nothing.
     */
    @Override
    public void onDrawerItemSelected(String drawerItem) {
        if (drawerItem.equals(FragNavigationDrawer.ITEM_HOME)) {
            if (currentFrag != 0) {
                popAllFragments();
                currentFrag = 0;
                firstProblemSet = false;
                appBarSubtitle = getString(StringIds.subtitle_home);
                updateSubtitle();
                setDrawerContent(findViewById(ViewIds.lin_drawer_upper));
                updateMenuItems(-1);
                refreshBanner();
            }

        } else if (drawerItem.equals(FragNavigationDrawer.ITEM_SETTINGS)) {
            if (currentFrag != -1) {


                // The banner is reset here; showSettings then calls refreshBanner to show it.
                refreshAdState();
                showSettings();
            }

        }

    }

    public void releaseTts() {
        if (ttsHelper != null) {

            ttsHelper.shutdownTts();
        }
    }

    /**
     * Runs only once the welcome step is done. The order matters: initDrawer passes the toolbar,
     * so initToolbar must run first, and adController must exist before requestAd is called
     * below.
     */
    public void restoreState(final Bundle savedInstanceState) {
        initAds();
        initToolbar();
        initDrawer();
        colorPalette = new ColorPalette();

        adController = new InterstitialAdController(ActivityMain.this);

        // A fresh start shows home and may count toward the rate prompt. A restored start reads
        // fields with the same keys that onSaveInstanceState writes, so a key renamed in one place
        // must be renamed in both.
        if (savedInstanceState == null) {
            showHome();
            maybeShowRatePrompt();
            onAdTap(8);

        } else {
            currentFrag = savedInstanceState.getInt("currentFrag");
            preSettingsFrag = savedInstanceState.getInt("preSettingsFrag");
            minCellId = savedInstanceState.getInt("minCellId");
            maxCellId = savedInstanceState.getInt("maxCellId");
            isFromHome = savedInstanceState.getBoolean("isFromHome");

            appBarSubtitle = savedInstanceState.getString("appBarSubTitle");
            preSettingsSubtitle = savedInstanceState.getString("preSettingsSubTitle");

            volumeOn = savedInstanceState.getBoolean("isLocalVolumeOn");
            vibrateOn = savedInstanceState.getBoolean("isLocalVibrateOn");
            answersVisible = savedInstanceState.getBoolean("isAnswersVisible");
            firstProblemSet = savedInstanceState.getBoolean("has1stPrblmBnSet");
            practiceId = savedInstanceState.getInt("practiceID");

            updateSubtitle();
            // Reapplies the banner and drawer state that the matching show methods set, since
            // those methods do not run again on restore.
            if (currentFrag == 2 || currentFrag == 4) hideBanner();
            if (currentFrag != 0) setDrawerContent(null);

            // Only the fragment for the screen that was current was saved, so the other lookups
            // find no key and return null.
            practiceFragment = (LongAdditionFragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag_practice");
            statsFragment = (LevelSelectFragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag_stats2");
            timeRecordsFragment = (TablePagerFragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag_time_records");
            settingsFragment = (SettingsFragment) getSupportFragmentManager().getFragment(savedInstanceState, "frag_settings");
            interstitialPending = savedInstanceState.getBoolean("shouldInterstitialBeDisplayed");

            // Requests a fresh ad for the restored screen when one was pending before recreation.
            if (interstitialPending) {

                if (adController != null) {
                    adController.requestAd(
                            currentFrag);
                }

            }

        }


        // Speech starts on every restore when it is enabled in preferences.
        if (isSpeechEnabled()) {
            initTextToSpeech();
        }


    }

    @Override
    public void onHelpAlertAccepted() {
        showPracticeHelp();
    }

    /**
     * Unlike showFeedback, this path ignores the session volume switch and checks only the stored
     * speech setting.
     */
    @Override
    public void speak(String text, int queueMode) {
        if (preferences.isSpeechPraiseOn()) {
            speakText(text, queueMode);
        }
    }

    /**
     * Sends event code 1 and shows the banner again.
     */
    @Override
    public void onDismissed() {
        onAdTap(1);
        refreshBanner();
    }

    /**
     * Hands the current screen code to the controller's ad request check.
     */
    @Override
    public void onTableChanged() {
        if (adController != null) {
            adController.maybeRequestAd(currentFrag);
        }
    }

    /**
     * Sound and vibration are checked separately, so either can fire alone; a correct answer gets
     * the 50 ms buzz.
     */
    @Override
    public void onCorrect() {
        if (preferences.isSoundPraiseOn() && volumeOn) {

            playCorrectSound();
        }

        if (preferences.isVibrationOn() && vibrateOn) {
            vibrate(vibrateShortMs);
        }
    }

    /**
     * A wrong answer gets the wrong sound and the 600 ms buzz.
     */
    @Override
    public void onWrong() {
        if (preferences.isSoundPraiseOn() && volumeOn) {
            playWrongSound();
        }

        if (preferences.isVibrationOn() && vibrateOn) {
            vibrate(vibrateLongMs);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        appBarSubtitle = title;
        updateSubtitle();
    }

    /**
     * Reuses the hint sound, under the same stored and session checks.
     */
    @Override
    public void onLevelUnlocked() {
        if (preferences.isSoundPraiseOn() && volumeOn) {
            playHintSound();

        }

    }

    @Override
    public void stopVoice() {
        stopSpeech();

    }

    /**
     * Option codes are 0 free practice, 2 level practice, 1 stats, 3 time records and 4 settings.
     * Only option 0 sets isFromHome here, after showPractice has already run.
     */
    @Override
    public void onLevelAction(int option, String levelId) {
        // Option 4 goes through the drawer handler, so its check against reopening settings and
        // its banner reset apply.
        if (option == 0) {
            showPractice(0, null);
            isFromHome = true;
        } else if (option == 2) {
            showPractice(1, levelId);
        } else if (option == 1) {
            showStats();
        } else if (option == 3) {
            // showTimeRecords leaves the banner as it was, so it is shown explicitly here.
            showTimeRecords();
            refreshBanner();
        } else if (option == 4) {
            onDrawerItemSelected(FragNavigationDrawer.ITEM_SETTINGS);
        }
    }

    @Override
    public void showFeedback(String text, int queueMode) {
        if (preferences.isSpeechPraiseOn() && volumeOn) {
            speakText(text, queueMode);
        }
    }

    @Override
    public void onSettingsChanged() {
        if (banner != null) {
            banner.refresh();
        }
    }

    /**
     * Turns the speech preference on once the engine is ready, ticks the settings switch if
     * settings is open, and rebuilds the menu so the sound item can show.
     */
    @Override
    public void onTtsReady() {
        preferences.setSpeechPraiseOn(true);

        if (getCurrentFrag() == -1) {
            getSettingsFragment().setSpeechPraiseChecked(true);
        }

        invalidateOptionsMenu();
    }

    /**
     * preferences must exist before the consent check; hasConsent(3) is the same check onRestart
     * makes before starting speech.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_main);

        preferences = new PreferenceStore(this);
        // Until the welcome step is done, only the welcome dialog is shown.
        if (!preferences.hasConsent(3)) {
            // After recreation the fragment manager restores an open welcome dialog, so it is
            // shown only on a fresh start.
            if (savedInstanceState == null) {
                showWelcomeDialog();
            }
        } else {


            restoreState(savedInstanceState);

        }

    }

    @Override
    public void onClick(View view) {
    }


    /**
     * Caches the four items that updateMenuItems and onOptionsItemSelected change, then applies
     * visibility for the current screen. This runs again after each invalidateOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu item) {

        getMenuInflater().inflate(MenuIds.menu_main, item);
        menu = item;
        soundItem = item.findItem(ViewIds.action_sound);
        vibrateItem = item.findItem(ViewIds.action_vibrate);
        helpItem = item.findItem(ViewIds.action_help);
        extraItem = item.findItem(ViewIds.action_extra);
        updateMenuItems(practiceId);
        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem selected) {
        int itemId = selected.getItemId();

        // Toggling only flips the session switch and redraws that item; it does not rerun
        // updateMenuItems.
        if (itemId == ViewIds.action_sound) {

            if (volumeOn) {
                volumeOn = false;

                soundItem.setIcon(getResources().getDrawable(DrawableIds.ic_sound_off));
                soundItem.setTitle(getString(StringIds.menu_sound) + getString(StringIds.state_off));

            } else {
                volumeOn = true;

                soundItem.setIcon(getResources().getDrawable(DrawableIds.ic_sound_on));
                soundItem.setTitle(getString(StringIds.menu_sound) + getString(StringIds.state_on));

            }

            return true;
        }

        if (itemId == ViewIds.action_vibrate) {

            if (vibrateOn) {
                vibrateOn = false;

                vibrateItem.setIcon(getResources().getDrawable(DrawableIds.ic_vibrate_off));
                vibrateItem.setTitle(getString(StringIds.menu_vibrate) + getString(StringIds.state_off));

            } else {
                vibrateOn = true;

                vibrateItem.setIcon(getResources().getDrawable(DrawableIds.ic_vibrate_on));
                vibrateItem.setTitle(getString(StringIds.menu_vibrate) + getString(StringIds.state_on));

            }

            return true;
        }

        if (itemId == ViewIds.action_help) {
            return true;
        }

        // The first use shows the help alert; after it has been seen, help for the current problem
        // opens with the session volume.
        if (itemId == ViewIds.action_extra) {
            if (preferences.isDoNotShowHelpAlert()) {
                showPracticeHelp();
            } else {
                showHelpAlert();
            }
            return true;
        }

        return super.onOptionsItemSelected(selected);
    }


    /**
     * The sound pool is released on every pause and rebuilt in onResume.
     */
    @Override
    protected void onPause() {
        releaseSounds();
        super.onPause();
    }

    /**
     * Speech is rebuilt here because onStop releases it; the consent check keeps this from running
     * before restoreState has set things up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (preferences.hasConsent(3) && isSpeechEnabled()) {
            initTextToSpeech();
        }
    }

    /**
     * Restarts an ad delay that onStop cancelled, then reloads the sounds.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (adController != null) {
            if (adController.isDelayPending()) {
                adController.startDelay();

            }
        }


        initSounds();


    }

    /**
     * Keys mirror restoreState. A fragment reference is saved only for the current screen, and
     * none is saved for home.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("currentFrag", currentFrag);
        outState.putInt("preSettingsFrag", preSettingsFrag);
        outState.putInt("minCellId", minCellId);
        outState.putInt("maxCellId", maxCellId);
        outState.putBoolean("isFromHome", isFromHome);

        outState.putString("appBarSubTitle", appBarSubtitle);
        outState.putString("preSettingsSubTitle", preSettingsSubtitle);

        outState.putBoolean("isLocalVolumeOn", volumeOn);
        outState.putBoolean("isLocalVibrateOn", vibrateOn);
        outState.putBoolean("isAnswersVisible", answersVisible);
        outState.putBoolean("has1stPrblmBnSet", firstProblemSet);
        outState.putInt("practiceID", practiceId);


        switch (currentFrag) {

            case 2:
                //practice fragment
                getSupportFragmentManager().putFragment(outState, "frag_practice", practiceFragment);
                break;
            case 3:
                //time records fragment
                getSupportFragmentManager().putFragment(outState, "frag_time_records", timeRecordsFragment);
                break;
            case 4:
                //stats fragment
                getSupportFragmentManager().putFragment(outState, "frag_stats2", statsFragment);
                break;
            case -1:
                getSupportFragmentManager().putFragment(outState, "frag_settings", settingsFragment);
                //settings fragment
                break;

        }

        // Without a controller, as before consent, the key is absent and getBoolean in
        // restoreState yields false.
        if (adController != null) {
            outState.putBoolean("shouldInterstitialBeDisplayed", adController.hasPendingAd());


        }


    }

    /**
     * Cancels a pending ad delay, which onResume restarts, then shuts down speech after the
     * superclass call.
     */
    @Override
    protected void onStop() {
        if (adController != null) {
            if (adController.isDelayPending()) {
                adController.cancelDelay();

            }
        }
        super.onStop();
        releaseTts();
    }

}
