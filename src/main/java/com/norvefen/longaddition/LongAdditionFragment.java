/*
 * Runs a long-addition drill on an Android screen. A ProblemGenerator supplies the digits and the
 * expected carry and answer digits for one of five levels. The user picks a carry or answer slot
 * and types a digit on the keypad, and each digit is checked at once. A correct digit moves the
 * selection to the next slot in the column until the problem is complete. The carry and answer
 * views, their states and their expected values sit in parallel lists indexed by column 0 to 3,
 * starting at units. When practiceId is 0, each problem stands alone. When it is 1, a series of
 * ten problems is timed, with running accuracy and a record table. State is written to the Bundle
 * in onSaveInstanceState, read back in onCreate, and redrawn in onActivityCreated. Level progress
 * and statistics go through PreferenceStore, and the host activity is told of events through the
 * three listener interfaces.
 */
package com.norvefen.longaddition;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.quiz.DimenIds;
import app.quiz.DrawableIds;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.StringIds;
import app.quiz.ViewIds;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

/**
 * Acts as the single click listener for the start controls, the level badges, every carry and
 * answer slot, and the keypad. All of these routes meet in onClick, and the order of its tests
 * decides which branch a view reaches.
 */
public class LongAdditionFragment extends Fragment implements View.OnClickListener {

    // --- Listener Interfaces ---
    public interface FeedbackListener {
        /**
         * checkAnswer calls onCorrect and onWrong after each checked digit. checkLevelProgress
         * calls onLevelUnlocked when a level opens. onStartPressed is called only on the first
         * press of the start button.
         */
        void onCorrect();
        void onWrong();
        void onLevelUnlocked();
        void onStartPressed();
        /**
         * onTitleChanged receives buildSummaryText for each new problem, and also on first
         * creation in series mode. onSubtitleChanged receives it after each finished problem, so
         * the solved count it carries already includes that problem.
         */
        void onTitleChanged(String title);
        void onSubtitleChanged(String subtitle);
        /**
         * The queue mode is QUEUE_FLUSH for ordinary right/wrong feedback and QUEUE_ADD for the
         * new-record announcements in showRecordDialog.
         */
        void showFeedback(String text, int queueMode);
    }
    /**
     * onPracticeProblemDone receives a value from randomBase after each practice problem;
     * onSeriesFinished fires once, after the last problem of a series.
     */
    public interface SeriesListener {
        void onPracticeProblemDone(int adEvents);
        void onSeriesFinished();
    }
    /**
     * The back-press callback calls this without a null check, so a host that does not implement
     * ExitListener cannot handle back presses here.
     */
    public interface ExitListener { void onFragmentBackPressed(); }

    // States of a carry or answer digit slot
    private final String stateNull = "DIGIT_STATUS_NULL";
    /**
     * The states are Strings because the state lists are saved with putStringArrayList. They are
     * always compared with equals, never by identity.
     */
    private final String stateSelected = "DIGIT_STATUS_SELECTED";
    private final String stateWrong = "DIGIT_STATUS_WRONG";
    private final String stateCorrect = "DIGIT_STATUS_CORRECT";

    /**
     * selectedType holds one of these two values. clearAnswer uses it to choose which state list
     * to reset, and showHelpDialog passes it on.
     */
    private final String slotCarry = "SLC_TYPE_CARRY";
    private final String slotAnswer = "SLC_TYPE_ANSWER";

    /**
     * Created in onCreate. It holds the level enable flags, per-level solved counts, per-digit
     * totals and correct counts, and record times and initials.
     */
    PreferenceStore store;
    ExitListener exitListener;

    /**
     * Visible only while no problem has been started (modeNotStarted). startProblem hides it and
     * shows menuScroll instead.
     */
    private RelativeLayout level1Panel;
    private TextView percentText, scoreCountText, seriesCountText;

    /**
     * These progress and stats views are bound only in series mode by bindStatsViews, so they stay
     * null when practiceId is 0.
     */
    private TextView progressFill;
    private RelativeLayout progressTrack;
    private TextView progressLabel;

    /**
     * Swapped with startPanel: hidden once a problem is solved, and shown again when the next one
     * starts.
     */
    private LinearLayout problemRow;
    /**
     * The view digit numbers the column and the row sits in the view name. setNumberTexts fills
     * topDigit0Text from getTopDigit1 and bottomDigit0Text from getTopDigit2. So the generator's
     * Top, Middle and Bottom getters pick columns 0, 1 and 2, and the suffix 1 or 2 picks the row.
     */
    private TextView topDigit0Text;
    private TextView topDigit1Text;
    private TextView topDigit2Text;
    private TextView topDigit3Text;
    private RelativeLayout topRow;

    /**
     * The middle row is filled only for Level4 and Level5. It takes getThirdDigit1, getThirdDigit2
     * and, for Level5, getFourthDigit1.
     */
    private TextView midDigit0Text;
    private TextView midDigit1Text;
    private TextView midDigit2Text;
    private TextView midDigit3Text;

    private TextView bottomDigit0Text;
    private TextView bottomDigit1Text;
    private TextView bottomDigit2Text;
    private TextView bottomDigit3Text;

    /**
     * Its first press sets firstProblemSet and fires onStartPressed. Every press starts a problem.
     */
    private Button startButton;
    private ScrollView menuScroll;
    private TextView answerText0;
    private TextView answerText1;
    private TextView answerText2;
    private TextView answerText3;
    /**
     * While a series runs, the chronometer counts up from baseTime. stopTimer then overwrites its
     * text with the measured mm:ss span.
     */
    private Chronometer stopwatch;
    private LinearLayout carryRow;
    private LinearLayout summaryRow;
    private LinearLayout statsRow;

    /**
     * carryLayouts holds carryLayout02 at index 0. carryLayout0 is a separate field that the level
     * branches show or hide directly.
     */
    private RelativeLayout carryLayout02;
    private RelativeLayout carryLayout1;
    private RelativeLayout carryLayout2;
    private RelativeLayout carryLayout3;
    private TextView carryText0;
    private TextView carryText1;
    private TextView carryText2;
    private TextView carryText3;
    /**
     * Shown between problems only when practiceId is 0. In series mode it stays hidden.
     */
    private LinearLayout controlsPanel;
    /**
     * Each digit button calls enterDigit. setButtonsEnabled turns them on and off together with
     * deleteButton.
     */
    private TextView digitButton0;
    private TextView digitButton1;
    private TextView digitButton2;
    private TextView digitButton3;
    private TextView digitButton4;
    private TextView digitButton5;
    private TextView digitButton6;
    private TextView digitButton7;
    private TextView digitButton8;
    private TextView digitButton9;
    private ImageButton deleteButton;

    private LinearLayout hintRow;
    /**
     * After a solved problem this panel stands in for problemRow. A short tap only nudges the
     * icon, while a long press starts the next problem.
     */
    private LinearLayout startPanel;
    private ImageView startIcon;
    RotateAnimation startRotation;

    /**
     * These rows are shown or hidden per level by applyLevelLayout and refreshViews. rowLevel12,
     * extraRowFour and ruleRowThree are hidden for every level.
     */
    private RelativeLayout headerRow, rowLevel3, rowLevel12, extraRowOne, extraRowTwo, extraRowThree, extraRowFour;
    private RelativeLayout answerLayout0, answerLayout1, answerLayout2, answerLayout3;
    private RelativeLayout ruleRowOne, ruleRowTwo, ruleRowThree;
    private RelativeLayout carryLayout0;

    private ImageView level1Badge, level2Badge, level3Badge, level4Badge, level5Badge, extraBadge;

    private TextView summaryText;
    private TextView stepOneTimeText;
    private TextView stepOneBestText;
    private TextView stepTenTimeText;
    private TextView stepTenBestText;

    /**
     * The TextView of the slot currently taking input. onClick sets it for tagged views and
     * refreshViews sets it on restore. enterDigit, clearAnswer and checkAnswer all dereference it,
     * so a slot must be selected before any keypad key is used.
     */
    private View selectedView = null;
    /**
     * Column index from 0 (units) to 3. It indexes all eight parallel lists and is also a
     * per-digit statistic key in the store.
     */
    private int selectedIndex = 0;
    private String selectedType = slotAnswer;
    /**
     * Always one of "Level1" to "Level5". In practice mode the generator replaces it on each
     * problem. In series mode it comes from the fragment arguments and stays fixed.
     */
    private String levelId = "Level1";
    private boolean endOfSeries = false;
    /**
     * Holds the single digit just typed, as a String, so it can be compared with equals against
     * the value lists. It is cleared after a correct digit and kept after a wrong one, so
     * refreshViews can show the wrong digit again.
     */
    private String answerInput = "";
    /**
     * Stays false until the start button is first pressed. While it is false, onActivityCreated
     * fills the empty state lists and sets up the summary.
     */
    private boolean firstProblemSet = false;
    /**
     * 0 selects single practice problems and 1 selects a timed series. Both come from the
     * "RETRIEVER_PRACTICE_ID" argument.
     */
    private int practiceId = 0;
    /**
     * These counts are per checked digit, not per problem. A problem with three answer digits and
     * one carry, all right first time, adds 4 to both.
     */
    private int correctCount = 0;
    private int attemptCount = 0;
    /**
     * startTime and endTime are System.nanoTime readings used for the measured result. baseTime is
     * a SystemClock.elapsedRealtime value in milliseconds, used only for the chronometer display.
     */
    private long startTime, endTime, baseTime;
    private boolean timerRunning = false;
    /**
     * Set false when the help dialog opens and true again by the next startProblem. While it is
     * false, the store's per-digit totals and the solved count are not changed.
     */
    private boolean trackData = true;
    private long elapsedTime = 0;
    /**
     * The record rank, from 1 to 10, that findNextSlot picked for the finished series.
     */
    private int nextSlot = 1;
    /**
     * answeredCount counts finished problems in the current series. seriesLength is 1 in practice
     * mode and 10 in series mode.
     */
    private int answeredCount = 0;
    private int seriesLength = 1;
    private LinearLayout summaryPanel;

    /**
     * All eight raw lists are indexed by column 0 to 3. The value lists hold the expected digits
     * as Strings, since refreshViews casts them and checkAnswer compares them to answerInput with
     * equals.
     */
    private ArrayList carryLayouts, answerLayouts, carryTexts, answerTexts, carryStates, answerStates, carryValues, answerValues;
    private ProblemGenerator problemSet;

    /**
     * Badge states: stateNormal means enabled, stateDisabled means unlocked but disabled,
     * stateLocked means still locked. Level 1 is never locked.
     */
    private final int stateNormal = 1;
    private final int stateDisabled = 0;
    private final int stateLocked = -1;
    /**
     * Cached badge states, recomputed from the store by updateLevelIcons. onClick reads them to
     * decide what a badge tap does.
     */
    private int level1State = stateNormal;
    private int level2State = stateLocked;
    private int level3State = stateLocked;
    private int level4State = stateLocked;
    private int level5State = stateLocked;

    // Screen states: no problem shown yet, problem in progress, problem finished
    private final int modeNotStarted = 0;
    private final int modeSolving = 1;
    private final int modeSolved = 2;
    /**
     * Saved and restored, so onActivityCreated can redraw the screen for the right mode.
     */
    private int currentState = modeNotStarted;

    private FeedbackListener feedbackListener;
    private SeriesListener seriesListener;

    /**
     * Registers only when getActivity() returns an ActivityMain; any other host is ignored.
     */
    private void registerActivity() {
        if (getActivity() instanceof ActivityMain) ((ActivityMain) getActivity()).setPracticeFragment(this);
    }

    /**
     * The callback is registered with this fragment as the lifecycle owner, so the dispatcher ties
     * it to the fragment's lifecycle.
     */
    private void registerBackCallback() {
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                exitListener.onFragmentBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Needs getView to be non-null, so it runs from onActivityCreated, after onCreateView has
     * inflated the layout. Slot texts start disabled, and the code moves the selection between
     * them with performClick.
     */
    private void bindAllViews() {
        level1Panel = getView().findViewById(ViewIds.level1Panel);
        startButton = getView().findViewById(ViewIds.startButton);
        startButton.setOnClickListener(this);
        menuScroll = getView().findViewById(ViewIds.menuScroll);
        problemRow = getView().findViewById(ViewIds.problemRow);
        carryText0 = getView().findViewById(ViewIds.carryText0);
        carryText1 = getView().findViewById(ViewIds.carryText1);
        carryText2 = getView().findViewById(ViewIds.carryText2);
        carryText3 = getView().findViewById(ViewIds.carryText3);
        carryText0.setOnClickListener(this);
        carryText1.setOnClickListener(this);
        carryText2.setOnClickListener(this);
        carryText3.setOnClickListener(this);
        carryText0.setEnabled(false);
        carryText1.setEnabled(false);
        carryText2.setEnabled(false);
        carryText3.setEnabled(false);
        topDigit0Text = getView().findViewById(ViewIds.topDigit0Text);
        topDigit1Text = getView().findViewById(ViewIds.topDigit1Text);
        topDigit2Text = getView().findViewById(ViewIds.topDigit2Text);
        topDigit3Text = getView().findViewById(ViewIds.topDigit3Text);
        midDigit0Text = getView().findViewById(ViewIds.midDigit0Text);
        midDigit1Text = getView().findViewById(ViewIds.midDigit1Text);
        midDigit2Text = getView().findViewById(ViewIds.midDigit2Text);
        midDigit3Text = getView().findViewById(ViewIds.midDigit3Text);
        bottomDigit0Text = getView().findViewById(ViewIds.bottomDigit0Text);
        bottomDigit1Text = getView().findViewById(ViewIds.bottomDigit1Text);
        bottomDigit2Text = getView().findViewById(ViewIds.bottomDigit2Text);
        bottomDigit3Text = getView().findViewById(ViewIds.bottomDigit3Text);
        answerText0 = getView().findViewById(ViewIds.answerText0);
        answerText1 = getView().findViewById(ViewIds.answerText1);
        answerText2 = getView().findViewById(ViewIds.answerText2);
        answerText3 = getView().findViewById(ViewIds.answerText3);
        answerText0.setOnClickListener(this);
        answerText1.setOnClickListener(this);
        answerText2.setOnClickListener(this);
        answerText3.setOnClickListener(this);
        answerText0.setEnabled(false);
        answerText1.setEnabled(false);
        answerText2.setEnabled(false);
        answerText3.setEnabled(false);
        carryLayout02 = getView().findViewById(ViewIds.carryLayout02);
        carryLayout1 = getView().findViewById(ViewIds.carryLayout1);
        carryLayout2 = getView().findViewById(ViewIds.carryLayout2);
        carryLayout3 = getView().findViewById(ViewIds.carryLayout3);
        topRow = getView().findViewById(ViewIds.topRow);
        headerRow = getView().findViewById(ViewIds.headerRow);
        rowLevel3 = getView().findViewById(ViewIds.rowLevel3);
        rowLevel12 = getView().findViewById(ViewIds.rowLevel12);
        carryRow = getView().findViewById(ViewIds.carryRow);
        extraRowOne = getView().findViewById(ViewIds.extraRowOne);
        extraRowTwo = getView().findViewById(ViewIds.extraRowTwo);
        extraRowThree = getView().findViewById(ViewIds.extraRowThree);
        extraRowFour = getView().findViewById(ViewIds.extraRowFour);
        ruleRowOne = getView().findViewById(ViewIds.ruleRowOne);
        carryLayout0 = getView().findViewById(ViewIds.carryLayout0);
        ruleRowTwo = getView().findViewById(ViewIds.ruleRowTwo);
        ruleRowThree = getView().findViewById(ViewIds.ruleRowThree);
        answerLayout0 = getView().findViewById(ViewIds.answerLayout0);
        answerLayout1 = getView().findViewById(ViewIds.answerLayout1);
        answerLayout2 = getView().findViewById(ViewIds.answerLayout2);
        answerLayout3 = getView().findViewById(ViewIds.answerLayout3);
        summaryRow = getView().findViewById(ViewIds.summaryRow);
        controlsPanel = getView().findViewById(ViewIds.controlsPanel);
        digitButton0 = getView().findViewById(ViewIds.digitButton0);
        digitButton1 = getView().findViewById(ViewIds.digitButton1);
        digitButton2 = getView().findViewById(ViewIds.digitButton2);
        digitButton3 = getView().findViewById(ViewIds.digitButton3);
        digitButton4 = getView().findViewById(ViewIds.digitButton4);
        digitButton5 = getView().findViewById(ViewIds.digitButton5);
        digitButton6 = getView().findViewById(ViewIds.digitButton6);
        digitButton7 = getView().findViewById(ViewIds.digitButton7);
        digitButton8 = getView().findViewById(ViewIds.digitButton8);
        digitButton9 = getView().findViewById(ViewIds.digitButton9);
        deleteButton = getView().findViewById(ViewIds.deleteButton);
        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        hintRow = getView().findViewById(ViewIds.hintRow);
        startPanel = getView().findViewById(ViewIds.startPanel);
        startPanel.setOnClickListener(this);
        // Long-press starts the next problem without the start button. It hides the controls the
        // same way the start button branch does.
        startPanel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                controlsPanel.setVisibility(View.GONE);
                startProblem();
                spinStartIcon();
                return true;
            }
        });
        startIcon = getView().findViewById(ViewIds.startIcon);
        level1Badge = getView().findViewById(ViewIds.level1Badge);
        level2Badge = getView().findViewById(ViewIds.level2Badge);
        level3Badge = getView().findViewById(ViewIds.level3Badge);
        level4Badge = getView().findViewById(ViewIds.level4Badge);
        level5Badge = getView().findViewById(ViewIds.level5Badge);
        extraBadge = getView().findViewById(ViewIds.extraBadge);
        level1Badge.setOnClickListener(this);
        level2Badge.setOnClickListener(this);
        level3Badge.setOnClickListener(this);
        level4Badge.setOnClickListener(this);
        level5Badge.setOnClickListener(this);
        extraBadge.setOnClickListener(this);
        summaryText = getView().findViewById(ViewIds.summaryText);
        summaryPanel = getView().findViewById(ViewIds.summaryPanel);
        stepOneTimeText = getView().findViewById(ViewIds.stepOneTimeText);
        stepOneBestText = getView().findViewById(ViewIds.stepOneBestText);
        stepTenTimeText = getView().findViewById(ViewIds.stepTenTimeText);
        stepTenBestText = getView().findViewById(ViewIds.stepTenBestText);
    }

    /**
     * The do-while runs its body before testing the bound, so carryTexts and answerTexts must
     * already hold their four views from collectDigitViews. Both lists are walked with one index.
     */
    private void disableDigitSounds() {
        int i = 0;
        do {
            ((TextView) carryTexts.get(i)).setSoundEffectsEnabled(false);
            ((TextView) answerTexts.get(i)).setSoundEffectsEnabled(false);
            i++;
        } while (i <= answerTexts.size() - 1);
    }
    /**
     * For each level, an enabled flag in the store gives stateNormal. Otherwise the previous
     * level's solved count is compared with that level's unlock threshold: at or above gives
     * stateDisabled, and below gives stateLocked. For example, a Level1 count equal to
     * answersToUnlockLevel2, with the Level2 flag off, shows Level2 as disabled. Level 1 has no
     * count test.
     */
    private void updateLevelIcons() {
        if (store.isLvl1Enabled()) {
            level1Badge.setImageResource(DrawableIds.level1BadgeOn);
            level1State = stateNormal;
        } else {
            level1Badge.setImageResource(DrawableIds.level1BadgeOff);
            level1State = stateDisabled;
        }
        if (store.isLvl2Enabled()) {
            level2Badge.setImageResource(DrawableIds.level2BadgeOn);
            level2State = stateNormal;
        } else {
            if (store.getAnswerCount("Level1") >= ColorPalette.answersToUnlockLevel2) {
                level2Badge.setImageResource(DrawableIds.level2BadgeOff);
                level2State = stateDisabled;
            } else {
                level2Badge.setImageResource(DrawableIds.level2BadgeLocked);
                level2State = stateLocked;
            }
        }
        if (store.isLvl3Enabled()) {
            level3Badge.setImageResource(DrawableIds.level3BadgeOn);
            level3State = stateNormal;
        } else {
            if (store.getAnswerCount("Level2") >= ColorPalette.answersToUnlockLevel3) {
                level3Badge.setImageResource(DrawableIds.level3BadgeOff);
                level3State = stateDisabled;
            } else {
                level3Badge.setImageResource(DrawableIds.level3BadgeLocked);
                level3State = stateLocked;
            }
        }
        if (store.isLvl4Enabled()) {
            level4Badge.setImageResource(DrawableIds.level4BadgeOn);
            level4State = stateNormal;
        } else {
            if (store.getAnswerCount("Level3") >= ColorPalette.answersToUnlockLevel4) {
                level4Badge.setImageResource(DrawableIds.level4BadgeOff);
                level4State = stateDisabled;
            } else {
                level4Badge.setImageResource(DrawableIds.level4BadgeLocked);
                level4State = stateLocked;
            }
        }
        if (store.isLvl5Enabled()) {
            level5Badge.setImageResource(DrawableIds.level5BadgeOn);
            level5State = stateNormal;
        } else {
            if (store.getAnswerCount("Level4") >= ColorPalette.answersToUnlockLevel5) {
                level5Badge.setImageResource(DrawableIds.level5BadgeOff);
                level5State = stateDisabled;
            } else {
                level5Badge.setImageResource(DrawableIds.level5BadgeLocked);
                level5State = stateLocked;
            }
        }
    }
    /**
     * Called only in series mode, after bindStatsViews has bound these views.
     */
    private void showGameViews() {
        progressTrack.setVisibility(View.VISIBLE);
        stopwatch.setVisibility(View.VISIBLE);
        statsRow.setVisibility(View.VISIBLE);
        seriesCountText.setVisibility(View.VISIBLE);
        controlsPanel.setVisibility(View.GONE);
    }
    private void bindStatsViews() {
        progressTrack = getView().findViewById(ViewIds.progressTrack);
        progressFill = getView().findViewById(ViewIds.progressFill);
        progressLabel = getView().findViewById(ViewIds.progressLabel);
        stopwatch = getView().findViewById(ViewIds.stopwatch);
        statsRow = getView().findViewById(ViewIds.statsRow);
        percentText = getView().findViewById(ViewIds.percentText);
        scoreCountText = getView().findViewById(ViewIds.scoreCountText);
        seriesCountText = getView().findViewById(ViewIds.seriesCountText);
    }
    /**
     * Rebuilt on each onActivityCreated because the views are new each time the layout is
     * inflated.
     */
    private void initViewLists() {
        carryLayouts = new ArrayList();
        answerLayouts = new ArrayList();
        carryTexts = new ArrayList();
        answerTexts = new ArrayList();
    }
    /**
     * Created once in onCreate. On restore, the two state lists are then replaced by the saved
     * ones.
     */
    private void initStateLists() {
        carryStates = new ArrayList();
        answerStates = new ArrayList();
        carryValues = new ArrayList();
        answerValues = new ArrayList();
    }

    /**
     * The order added here fixes the column index. Index 0 of each answer list pairs with
     * getUnits, index 1 with getTens, and so on.
     */
    private void collectDigitViews() {
        carryLayouts.add(carryLayout02);
        carryLayouts.add(carryLayout1);
        carryLayouts.add(carryLayout2);
        carryLayouts.add(carryLayout3);
        answerLayouts.add(answerLayout0);
        answerLayouts.add(answerLayout1);
        answerLayouts.add(answerLayout2);
        answerLayouts.add(answerLayout3);
        carryTexts.add(carryText0);
        carryTexts.add(carryText1);
        carryTexts.add(carryText2);
        carryTexts.add(carryText3);
        answerTexts.add(answerText0);
        answerTexts.add(answerText1);
        answerTexts.add(answerText2);
        answerTexts.add(answerText3);
    }
    /**
     * Appends rather than sets, so it must run only on empty state lists. resetDigitViews later
     * relies on exactly four entries through set(i).
     */
    private void resetDigitStates() {
        carryStates.add(stateNull);
        carryStates.add(stateNull);
        carryStates.add(stateNull);
        carryStates.add(stateNull);
        answerStates.add(stateNull);
        answerStates.add(stateNull);
        answerStates.add(stateNull);
        answerStates.add(stateNull);
    }
    /**
     * A full turn in 450 ms, which also hides the start panel's second child. nudgeStartIcon shows
     * that child again, so the panel needs at least two children.
     */
    private void spinStartIcon() {
        startRotation = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        startRotation.setDuration(450);
        startRotation.setRepeatCount(0);
        startIcon.startAnimation(startRotation);
        startPanel.getChildAt(1).setVisibility(View.INVISIBLE);
    }

    /**
     * A 10 degree turn in 200 ms, the only response to a short tap on the start panel.
     */
    private void nudgeStartIcon() {
        Animation a = new RotateAnimation(0f, 10f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(200);
        a.setRepeatCount(0);
        startIcon.startAnimation(a);
        startPanel.getChildAt(1).setVisibility(View.VISIBLE);
    }

    /**
     * fillValueLists appends, so the old values must be cleared first. Otherwise indexes 0 to 3
     * would still point at the previous problem.
     */
    private void clearLists() {
        carryValues.clear();
        answerValues.clear();
    }
    /**
     * In practice mode the generator chooses the level and levelId is read back from it. In series
     * mode the fixed levelId is passed in. The values and texts are set before the layout, because
     * applyLevelLayout ends by selecting the units slot.
     */
    private void nextProblem() {
        if (practiceId == 0) { problemSet.generate(); levelId = problemSet.getLevel(); }
        else { problemSet.setLevelAndRegenerate(levelId); }
        fillValueLists();
        setNumberTexts();
        applyLevelLayout();
        feedbackListener.onTitleChanged(buildSummaryText());
    }
    /**
     * The order must match collectDigitViews: the leading carry and the units answer go to index
     * 0, and so on.
     */
    private void fillValueLists() {
        carryValues.add(problemSet.getLeadingCarry());
        carryValues.add(problemSet.getCarry1());
        carryValues.add(problemSet.getCarry2());
        carryValues.add(problemSet.getCarry3());
        answerValues.add(problemSet.getUnits());
        answerValues.add(problemSet.getTens());
        answerValues.add(problemSet.getHundreds());
        answerValues.add(problemSet.getThousands());
    }
    /**
     * Hides the carry container at index 0, then sets rows and columns per level. Only the units
     * answer slot starts visible. The tens and hundreds answer slots start invisible, or gone, and
     * checkAnswer reveals them as the user advances.
     */
    private void applyLevelLayout() {
        ((View) ((RelativeLayout) carryLayouts.get(0)).getParent()).setVisibility(View.INVISIBLE);
        // Level1 and Level2 differ only in carryLayout0. Level3 adds rowLevel3, ruleRowTwo and a
        // third answer column. Level4 adds carryRow and the first two extra rows. Level5 has all
        // of these.
        if (levelId.equals("Level1")) {
            carryRow.setVisibility(View.GONE);
            topRow.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            answerLayout0.setVisibility(View.VISIBLE);
            ((View) carryLayout1.getParent()).setVisibility(View.INVISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.INVISIBLE);
            answerLayout1.setVisibility(View.INVISIBLE);
            ((View) carryLayout2.getParent()).setVisibility(View.GONE);
            rowLevel3.setVisibility(View.GONE);
            ruleRowTwo.setVisibility(View.GONE);
            answerLayout2.setVisibility(View.GONE);
        } else if (levelId.equals("Level2")) {
            carryRow.setVisibility(View.GONE);
            topRow.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            answerLayout0.setVisibility(View.VISIBLE);
            ((View) carryLayout1.getParent()).setVisibility(View.INVISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            answerLayout1.setVisibility(View.INVISIBLE);
            ((View) carryLayout2.getParent()).setVisibility(View.GONE);
            rowLevel3.setVisibility(View.GONE);
            ruleRowTwo.setVisibility(View.GONE);
            answerLayout2.setVisibility(View.GONE);

        } else if (levelId.equals("Level3")) {
            carryRow.setVisibility(View.GONE);
            topRow.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            answerLayout0.setVisibility(View.VISIBLE);
            ((View) carryLayout1.getParent()).setVisibility(View.INVISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            answerLayout1.setVisibility(View.INVISIBLE);
            ((View) carryLayout2.getParent()).setVisibility(View.INVISIBLE);
            rowLevel3.setVisibility(View.VISIBLE);
            ruleRowTwo.setVisibility(View.VISIBLE);
            answerLayout2.setVisibility(View.INVISIBLE);

        } else if (levelId.equals("Level4")) {
            carryRow.setVisibility(View.VISIBLE);
            topRow.setVisibility(View.VISIBLE);
            extraRowOne.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            answerLayout0.setVisibility(View.VISIBLE);
            ((View) carryLayout1.getParent()).setVisibility(View.INVISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            extraRowTwo.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            answerLayout1.setVisibility(View.INVISIBLE);
            ((View) carryLayout2.getParent()).setVisibility(View.GONE);
            rowLevel3.setVisibility(View.GONE);
            extraRowThree.setVisibility(View.GONE);
            ruleRowTwo.setVisibility(View.GONE);
            answerLayout2.setVisibility(View.GONE);

        } else if (levelId.equals("Level5")) {
            carryRow.setVisibility(View.VISIBLE);
            topRow.setVisibility(View.VISIBLE);
            extraRowOne.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            answerLayout0.setVisibility(View.VISIBLE);
            ((View) carryLayout1.getParent()).setVisibility(View.INVISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            extraRowTwo.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            answerLayout1.setVisibility(View.INVISIBLE);
            ((View) carryLayout2.getParent()).setVisibility(View.INVISIBLE);
            rowLevel3.setVisibility(View.VISIBLE);
            extraRowThree.setVisibility(View.VISIBLE);
            ruleRowTwo.setVisibility(View.VISIBLE);
            answerLayout2.setVisibility(View.INVISIBLE);
        }
        // Applied to every level, so the fourth answer column starts hidden until checkAnswer
        // reveals it.
        rowLevel12.setVisibility(View.GONE);
        extraRowFour.setVisibility(View.GONE);
        ruleRowThree.setVisibility(View.GONE);
        answerLayout3.setVisibility(View.GONE);

        // Runs through onClick, which selects only views with a non-null tag, so answerText0 must
        // carry its tag from the layout. The selection then enables the keypad.
        answerText0.performClick();
    }

    /**
     * Level1 sets column 0 of both rows and only the top of column 1. Level2 and above add the
     * bottom of column 1. Level3 and Level5 fill column 2, and Level4 and Level5 fill the middle
     * row.
     */
    private void setNumberTexts() {
        topDigit0Text.setText(Integer.toString(problemSet.getTopDigit1()));
        bottomDigit0Text.setText(Integer.toString(problemSet.getTopDigit2()));
        topDigit1Text.setText(Integer.toString(problemSet.getMiddleDigit1()));
        if (levelId.equals("Level2")||levelId.equals("Level3")||levelId.equals("Level4")
                ||levelId.equals("Level5"))
            bottomDigit1Text.setText(Integer.toString(problemSet.getMiddleDigit2()));
        if (levelId.equals("Level3")) {
            topDigit2Text.setText(Integer.toString(problemSet.getBottomDigit1()));
            bottomDigit2Text.setText(Integer.toString(problemSet.getBottomDigit2()));
        }
        if (levelId.equals("Level4")) { midDigit0Text.setText(Integer.toString(problemSet.getThirdDigit1())); midDigit1Text.setText(Integer.toString(problemSet.getThirdDigit2())); }
        if (levelId.equals("Level5")) { midDigit0Text.setText(Integer.toString(problemSet.getThirdDigit1())); midDigit1Text.setText(Integer.toString(problemSet.getThirdDigit2())); topDigit2Text.setText(Integer.toString(problemSet.getBottomDigit1())); midDigit2Text.setText(Integer.toString(problemSet.getFourthDigit1())); bottomDigit2Text.setText(Integer.toString(problemSet.getBottomDigit2())); }
    }
    /**
     * The 85.0 goal shown here is the same figure tested in finishSeries and accuracyColorRes.
     */
    private void updateSummaryTexts() {
        String summary = getString(StringIds.msgSeriesLabel) + " " + seriesLength + " "
                + getString(StringIds.msgGoalPrefix) + " " + 85.0 + "% "
                + getString(StringIds.msgGoalSuffix);
        summaryText.setText(summary);
        stepOneTimeText.setText(recordTimeText(currentLevelNumber(), 1));
        stepOneBestText.setText(store.getRecordInitials(currentLevelNumber(), 1));
        stepTenTimeText.setText(recordTimeText(currentLevelNumber(), 10));
        stepTenBestText.setText(store.getRecordInitials(currentLevelNumber(), 10));
    }
    /**
     * The store returns -1 when there is no record, which is shown as "-". For example,
     * 12,345,600,000 ns rounds to 12,346 ms and is shown as "12.346s".
     */
    private String recordTimeText(int levelNum, int steps) {
        long f = store.getRecordTime(levelNum, steps);
        return (f != -1) ? (Double.toString(roundToMillis(f) / 1000.0) + "s") : "-";
    }
    /**
     * Any id other than Level2 to Level5 maps to 1.
     */
    private int currentLevelNumber() {
        if (levelId.equals("Level2")) return 2;
        if (levelId.equals("Level3")) return 3;
        if (levelId.equals("Level4")) return 4;
        if (levelId.equals("Level5")) return 5;
        return 1;
    }
    /**
     * Rebuilds the problem from saved digit states after the view is recreated. In modeSolved the
     * problem is already finished, so it stays hidden behind the start panel with the keypad off.
     */
    private void refreshViews() {
        if (currentState == modeSolving) setButtonsEnabled(true);
        else if (currentState == modeSolved) {
            problemRow.setVisibility(View.GONE);
            startPanel.setVisibility(View.VISIBLE);
            setButtonsEnabled(false);
        }
        // The value lists must be empty here, because fillValueLists appends.
        fillValueLists();
        setNumberTexts();
        // Sets the same rows as applyLevelLayout. The column slots are left to the state loop
        // below, which draws them from the saved states.
        if (levelId.equals("Level1")) {
            carryRow.setVisibility(View.GONE);
            topRow.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.INVISIBLE);
            rowLevel3.setVisibility(View.GONE);
            ruleRowTwo.setVisibility(View.GONE);
            rowLevel12.setVisibility(View.GONE);
            ruleRowThree.setVisibility(View.GONE);
        } else if (levelId.equals("Level2")) {
            carryRow.setVisibility(View.GONE);
            topRow.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            rowLevel3.setVisibility(View.GONE);
            ruleRowTwo.setVisibility(View.GONE);
            rowLevel12.setVisibility(View.GONE);
            ruleRowThree.setVisibility(View.GONE);
        } else if (levelId.equals("Level3")) {
            carryRow.setVisibility(View.GONE);
            topRow.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            rowLevel3.setVisibility(View.VISIBLE);
            ruleRowTwo.setVisibility(View.VISIBLE);
            rowLevel12.setVisibility(View.GONE);
            ruleRowThree.setVisibility(View.GONE);
        } else if (levelId.equals("Level4")) {
            carryRow.setVisibility(View.VISIBLE);
            topRow.setVisibility(View.VISIBLE);
            extraRowOne.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            extraRowTwo.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            rowLevel3.setVisibility(View.GONE);
            extraRowThree.setVisibility(View.GONE);
            ruleRowTwo.setVisibility(View.GONE);
            rowLevel12.setVisibility(View.GONE);
            extraRowFour.setVisibility(View.GONE);
            ruleRowThree.setVisibility(View.GONE);
        } else if (levelId.equals("Level5")) {
            carryRow.setVisibility(View.VISIBLE);
            topRow.setVisibility(View.VISIBLE);
            extraRowOne.setVisibility(View.VISIBLE);
            ruleRowOne.setVisibility(View.VISIBLE);
            headerRow.setVisibility(View.VISIBLE);
            extraRowTwo.setVisibility(View.VISIBLE);
            carryLayout0.setVisibility(View.VISIBLE);
            rowLevel3.setVisibility(View.VISIBLE);
            extraRowThree.setVisibility(View.VISIBLE);
            ruleRowTwo.setVisibility(View.VISIBLE);
            rowLevel12.setVisibility(View.GONE);
            extraRowFour.setVisibility(View.GONE);
            ruleRowThree.setVisibility(View.GONE);
        }
        // Digit States
        for (int i = 0; i <= 3; i++) {
            // A carry slot in the null state keeps its space as INVISIBLE in columns 0 and 1, and
            // in column 2 for Level3 and Level5, the only levels not excluded by the test.
            // Elsewhere it is GONE. A correct carry shows its expected value, while selected and
            // wrong ones show answerInput.
            if (carryStates.get(i).equals(stateNull)) {
                if (i == 0 || i == 1 || (!levelId.equals("Level1") && !levelId.equals("Level2") && !levelId.equals("Level4") && i == 2))
                    ((View) ((RelativeLayout) carryLayouts.get(i)).getParent()).setVisibility(View.INVISIBLE);
                else
                    ((View) ((RelativeLayout) carryLayouts.get(i)).getParent()).setVisibility(View.GONE);
            } else if (carryStates.get(i).equals(stateCorrect)) {
                ((RelativeLayout) carryLayouts.get(i)).setBackgroundResource(DimenIds.correctBackground);
                ((TextView) carryTexts.get(i)).setText((String) carryValues.get(i));
                ((View) ((RelativeLayout) carryLayouts.get(i)).getParent()).setVisibility(View.VISIBLE);
            } else if (carryStates.get(i).equals(stateSelected)) {
                ((RelativeLayout) carryLayouts.get(i)).setBackgroundResource(DimenIds.selectedBackground);
                // Several slots can match the selected or wrong states. The loop runs carry before
                // answer in each column, so the last match in that order ends up as selectedView.
                selectedView = (TextView) carryTexts.get(i);
                ((TextView) carryTexts.get(i)).setText(answerInput);
                ((View) ((RelativeLayout) carryLayouts.get(i)).getParent()).setVisibility(View.VISIBLE);
            } else if (carryStates.get(i).equals(stateWrong)) {
                ((RelativeLayout) carryLayouts.get(i)).setBackgroundResource(DimenIds.wrongBackground);
                selectedView = (TextView) carryTexts.get(i);
                ((TextView) carryTexts.get(i)).setText(answerInput);
                ((View) ((RelativeLayout) carryLayouts.get(i)).getParent()).setVisibility(View.VISIBLE);
            }
            // Answer States
            if (answerStates.get(i).equals(stateNull)) {
                ((RelativeLayout) answerLayouts.get(i)).setVisibility(View.GONE);
            } else if (answerStates.get(i).equals(stateCorrect)) {
                ((RelativeLayout) answerLayouts.get(i)).setBackgroundResource(DimenIds.correctBackground);
                ((TextView) answerTexts.get(i)).setText((String) answerValues.get(i));
                ((RelativeLayout) answerLayouts.get(i)).setVisibility(View.VISIBLE);
            } else if (answerStates.get(i).equals(stateSelected)) {
                ((RelativeLayout) answerLayouts.get(i)).setBackgroundResource(DimenIds.selectedBackground);
                // A selected answer slot gets no text, unlike a selected carry slot, which shows
                // answerInput.
                selectedView = (TextView) answerTexts.get(i);
                ((RelativeLayout) answerLayouts.get(i)).setVisibility(View.VISIBLE);
            } else if (answerStates.get(i).equals(stateWrong)) {
                ((RelativeLayout) answerLayouts.get(i)).setBackgroundResource(DimenIds.wrongBackground);
                selectedView = (TextView) answerTexts.get(i);
                ((TextView) answerTexts.get(i)).setText(answerInput);
                ((RelativeLayout) answerLayouts.get(i)).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Key names and the getter-to-setter pairing must match those written in onSaveInstanceState. Some keys are
     * named after positions that differ from the setter names.
     */
    private void restoreGenerator(Bundle b) {
        levelId = b.getString("crrnt_lvl");
        problemSet.setLevel(levelId);
        problemSet.setTopDigit1(b.getInt("getDgt_top_0"));
        problemSet.setMiddleDigit1(b.getInt("getDgt_top_1"));
        problemSet.setBottomDigit1(b.getInt("getDgt_top_2"));
        problemSet.setExtraDigit1(b.getInt("getDgt_top_3"));
        problemSet.setThirdDigit1(b.getInt("getDgt_mid_0"));
        problemSet.setThirdDigit2(b.getInt("getDgt_mid_1"));
        problemSet.setFourthDigit1(b.getInt("getDgt_mid_2"));
        problemSet.setTopDigit2(b.getInt("getDgt_btm_0"));
        problemSet.setMiddleDigit2(b.getInt("getDgt_btm_1"));
        problemSet.setBottomDigit2(b.getInt("getDgt_btm_2"));
        problemSet.setAnswerDigit(b.getInt("getDgt_btm_3"));
        // Runs only after all eleven setters, so it works on the complete restored problem.
        problemSet.computeColumns();
    }

    /**
     * Called by the start button, by a long press, and by advanceAfterAnswer between series
     * problems. In series mode, counters and stats reset only when a full series has ended, and
     * the timer starts only with the first problem of a series.
     */
    void startProblem() {
        trackData = true;
        if (practiceId == 1) {
            if (answeredCount >= seriesLength) {
                resetCounters();
                updateStats();
                updateSeriesCount();
            }
            if (answeredCount == 0) { startTimer(); }
        }
        if (currentState == modeNotStarted) {  level1Panel.setVisibility(View.GONE);
            menuScroll.setVisibility(View.VISIBLE); }
        else if (currentState == modeSolved) { problemRow.setVisibility(View.VISIBLE); startPanel.setVisibility(View.GONE); }
        // From here on the problem counts as in progress, which onActivityCreated uses to restore the keypad.
        currentState = modeSolving;
        selectedView = null;
        selectedIndex = 0;
        selectedType = slotAnswer;
        // Uses set(i) on the state lists, so they must already hold four entries.
        resetDigitViews();
        clearLists();
        nextProblem();
    }
    private void resetCounters() { correctCount = 0; attemptCount = 0; answeredCount = 0; }
    /**
     * The chronometer base is set first, so the display and startTime begin together.
     */
    private void startTimer() { startChronometerBase(); startTime = System.nanoTime(); stopwatch.start(); timerRunning = true; }
    /**
     * endTime is set before updateTimeText, which reads both timestamps.
     */
    private void stopTimer() { endTime = System.nanoTime(); stopwatch.stop(); updateTimeText(); timerRunning = false; }
    private void resetDigitViews() {
        for (int i = 0; i <= 3; i++) {
            ((TextView) carryTexts.get(i)).setText("");
            ((RelativeLayout) carryLayouts.get(i)).setBackgroundResource(DimenIds.emptyBackground);
            ((View) ((RelativeLayout) carryLayouts.get(i)).getParent()).setVisibility(View.GONE);
            carryStates.set(i, stateNull);
            ((TextView) answerTexts.get(i)).setText("");
            ((RelativeLayout) answerLayouts.get(i)).setBackgroundResource(DimenIds.emptyBackground);
            ((RelativeLayout) answerLayouts.get(i)).setVisibility(View.GONE);
            answerStates.set(i, stateNull);
        }
    }
    /**
     * startChronometerBase takes a new base. startChronometer reuses the saved one, so after
     * onResume the display continues from the start of the series.
     */
    private void startChronometerBase() { baseTime = SystemClock.elapsedRealtime(); stopwatch.setBase(baseTime); }
    private void startChronometer() { stopwatch.setBase(baseTime); stopwatch.start(); }
    /**
     * The tag of selectedView decides the branch: msgTopRowTag means a carry slot, and
     * msgBottomRowTag means an answer slot. Each check counts one attempt. A wrong digit marks the
     * slot and leaves the selection. A correct digit selects the next slot in the column order
     * through performClick.
     */
    private void checkAnswer() {
        if (selectedView.getTag().equals(getString(StringIds.msgTopRowTag))) {
            if (trackData) store.incrementCarryTotal(levelId, selectedIndex);
            attemptCount++;
            if (!answerInput.equals(carryValues.get(selectedIndex))) {
                carryStates.set(selectedIndex, stateWrong);
                ((RelativeLayout) carryLayouts.get(selectedIndex)).setBackgroundResource(DimenIds.wrongBackground);
                showFeedback(getString(StringIds.msgWrongAnswer));
                feedbackListener.onWrong();
            } else {
                if (trackData) store.incrementCarryCorrect(levelId, selectedIndex);
                correctCount++;
                ((RelativeLayout) carryLayouts.get(selectedIndex)).setBackgroundResource(DimenIds.correctBackground);
                ((TextView) carryTexts.get(selectedIndex)).setClickable(false);
                carryStates.set(selectedIndex, stateCorrect);
                showFeedback(getString(StringIds.msgCorrectAnswer));
                feedbackListener.onCorrect();
                // A correct carry in column 1 or 2 reveals and selects the answer slot of the same
                // column. Carries at index 0 and 3 have no next step here.
                if (selectedIndex == 1) { answerLayout1.setVisibility(View.VISIBLE); answerText1.performClick(); }
                else if (selectedIndex == 2) { answerLayout2.setVisibility(View.VISIBLE); answerText2.performClick(); }
                answerInput = "";
            }
        } else if (selectedView.getTag().equals(getString(StringIds.msgBottomRowTag))) {
            if (trackData) store.incrementAnswerTotal(levelId, selectedIndex);
            attemptCount++;
            if (!answerInput.equals(answerValues.get(selectedIndex))) {
                answerStates.set(selectedIndex, stateWrong);
                ((RelativeLayout) answerLayouts.get(selectedIndex)).setBackgroundResource(DimenIds.wrongBackground);
                showFeedback(getString(StringIds.msgWrongAnswer));
                feedbackListener.onWrong();
            } else {
                if (trackData) store.incrementAnswerCorrect(levelId, selectedIndex);
                correctCount++;
                ((RelativeLayout) answerLayouts.get(selectedIndex)).setBackgroundResource(DimenIds.correctBackground);
                answerStates.set(selectedIndex, stateCorrect);
                // After the units digit, the next slot is carry 1 if hasCarry1 is true, or the
                // tens answer otherwise.
                if (selectedIndex == 0) {
                    showFeedback(getString(StringIds.msgCorrectAnswerAlt));
                    feedbackListener.onCorrect();
                    if (problemSet.hasCarry1()) { ((View) ((RelativeLayout) carryLayouts.get(selectedIndex + 1)).getParent()).setVisibility(View.VISIBLE); ((TextView) carryTexts.get(selectedIndex + 1)).performClick(); }
                    else { answerLayout1.setVisibility(View.VISIBLE); answerText1.performClick(); }
                } else if (selectedIndex == 1) {
                    // These levels have no third digit column. If there is no isCarry2, the
                    // problem is done after the tens. Otherwise the carry itself is entered as the
                    // hundreds answer.
                    if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level4")) {
                        if (!problemSet.isCarry2()) {
                            advanceAfterAnswer();
                        } else { showFeedback(getString(StringIds.msgCorrectAnswerAlt)); feedbackListener.onCorrect(); answerLayout2.setVisibility(View.VISIBLE); answerText2.performClick(); }
                    }
                    else if (levelId.equals("Level3") || levelId.equals("Level5")) {
                        // With a third column, isCarry2 leads to carry slot 2, otherwise to the
                        // hundreds answer. For example, Level3 with hasCarry1 true and isCarry2
                        // false goes units, carry 1, tens, hundreds.
                        showFeedback(getString(StringIds.msgCorrectAnswerAlt));
                        feedbackListener.onCorrect();
                        if (problemSet.isCarry2()) { ((View) ((RelativeLayout) carryLayouts.get(selectedIndex + 1)).getParent()).setVisibility(View.VISIBLE); ((TextView) carryTexts.get(selectedIndex + 1)).performClick(); }
                        else { answerLayout2.setVisibility(View.VISIBLE); answerText2.performClick(); }
                    }
                } else if (selectedIndex == 2) {
                    // A hundreds digit ends the problem in Level1, Level2 and Level4. In Level3
                    // and Level5, isCarry3 adds a thousands slot first. A thousands digit always
                    // ends the problem.
                    if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level4")) { advanceAfterAnswer(); }
                    else if (levelId.equals("Level3") || levelId.equals("Level5")) { if (problemSet.isCarry3()) { showFeedback(getString(StringIds.msgCorrectAnswerAlt)); feedbackListener.onCorrect(); answerLayout3.setVisibility(View.VISIBLE); answerText3.performClick(); } else { advanceAfterAnswer(); } }
                } else if (selectedIndex == 3) { advanceAfterAnswer(); }
                // Cleared after the next slot has been selected, so the new slot starts with no
                // input.
                answerInput = "";
            }
        }
        // Series mode redraws the accuracy after every checked digit, right or wrong.
        if (practiceId == 1) updateStats(); }
    /**
     * Counts the solved problem in the store before checkLevelProgress reads that count. Practice
     * mode shows the start panel and the controls and reports to the host. Series mode increments
     * answeredCount. On the last problem it ends the series, and otherwise it starts the next
     * problem at once.
     */
    private void advanceAfterAnswer() {
        if (trackData) store.incrementAnswerCount(levelId);
        if (practiceId == 0) { currentState = modeSolved; problemRow.setVisibility(View.GONE); startPanel.setVisibility(View.VISIBLE); setButtonsEnabled(false); checkLevelProgress(); controlsPanel.setVisibility(View.VISIBLE); seriesListener.onPracticeProblemDone(randomBase()); }
        else if (practiceId == 1) { answeredCount++; store.setEventCounter(true, randomBase()); if (answeredCount >= seriesLength) { currentState = modeSolved; problemRow.setVisibility(View.GONE); startPanel.setVisibility(View.VISIBLE); setButtonsEnabled(false); checkLevelProgress(); finishSeries(); seriesListener.onSeriesFinished(); } else { checkLevelProgress(); startProblem(); } updateSeriesCount(); }
        // Built after the count has risen, so the subtitle already includes this problem.
        feedbackListener.onSubtitleChanged(buildSummaryText()); }
    /**
     * The nanosecond span is rounded to milliseconds and then given as seconds. The results dialog
     * gets attemptCount minus correctCount as the wrong count. The record dialog opens only at
     * 85.0% or above, so 17 of 20 digits (exactly 85.0) qualifies and 16 of 19 (about 84.2) does
     * not.
     */
    private void finishSeries() { stopTimer(); elapsedTime = elapsedTime(); double durationSeconds = roundToMillis(elapsedTime) / 1000.0; new ResultsDialog(levelId, durationSeconds, correctCount, attemptCount - correctCount).show(getParentFragmentManager(), "DialogResults2"); if (percentCorrect(correctCount, attemptCount) >= 85.0) { showRecordDialog(); } else { showToast(getString(StringIds.msgGoalMissed) + " " + Double.toString(85.0) + "%", Toast.LENGTH_LONG); } }
    /**
     * Nanoseconds between startTime and endTime. finishSeries copies it into the field of the same
     * name, which findNextSlot and the rank dialog then read.
     */
    private long elapsedTime() {
        return endTime - startTime;
    }
    /**
     * Rank 1 gets its own spoken announcement and the other ranks share one, each only when the
     * store reports speech as ready. The rank dialog receives the raw nanosecond time.
     */
    private void showRecordDialog() {
        if (findNextSlot()) { if (nextSlot == 1) { if (store.isTtsReady()) feedbackListener.showFeedback(getString(StringIds.msgNewRecordStepOne), TextToSpeech.QUEUE_ADD); } else { if (store.isTtsReady()) feedbackListener.showFeedback(getString(StringIds.msgNewRecordStepTen), TextToSpeech.QUEUE_ADD); } new RankSubmitDialog(currentLevelNumber(), nextSlot, elapsedTime, correctCount, attemptCount).show(getParentFragmentManager(), "DialogEditTimerName"); }
    }
    // Converts nanoseconds to milliseconds, rounding half up
    private long roundToMillis(long nanos) {
        // For example, 1,499,999 ns gives tenths 14, ms 1 and rem 4, so 1 ms. 1,500,000 ns gives
        // tenths 15 and rem 5, so 2 ms.
        long step = 100_000L;
        long tenths = nanos / step;
        long ms = nanos / 1_000_000L;
        long rem = tenths - 10 * ms;
        return rem >= 5 ? ms + 1 : ms;
    }
    /**
     * Picks the first rank that is empty (-1) or holds a time strictly slower than this one, so an
     * equal time does not take the slot. For example, with records of 50 s and 60 s and a time of
     * 55 s, rank 2 is chosen. It returns false only when all ten ranks hold times at or below this
     * one.
     */
    private boolean findNextSlot() {
        for (int i = 1; i <= 10; i++) {
            if (store.getRecordTime(currentLevelNumber(), i) == -1) { nextSlot = i; return true; }
            if (elapsedTime < store.getRecordTime(currentLevelNumber(), i)) { nextSlot = i; return true; }
        }
        return false;
    }
    /**
     * Gives base plus or minus up to diff: 1 to 3 for Level1 and Level2, 2 to 4 for Level3 and
     * Level4, and 2 to 6 otherwise.
     */
    private int randomBase() {
        if (levelId.equals("Level1")) return randomOffset(2, 1);
        if (levelId.equals("Level2")) return randomOffset(2, 1);
        if (levelId.equals("Level3")) return randomOffset(3, 1);
        if (levelId.equals("Level4")) return randomOffset(3, 1);
        return randomOffset(4, 2);
    }
    /**
     * v is drawn from 0 to diff. randomPercent is 50 or more in 51 of its 100 values, so the
     * negative sign is chosen slightly more often than the positive one.
     */
    private int randomOffset(int base, int diff) {
        int v = new Random().nextInt(diff + 1);
        return base + ((randomPercent() >= 50) ? v * -1 : v);
    }
    private int randomPercent() {
        return new Random().nextInt(100) + 1;
    }
    /**
     * Unlocking fires only when a counted problem brings the count to the threshold exactly, so it
     * happens once, as the count reaches it. It enables just the next level. Every other case,
     * including Level 5, ends with the not-yet message and a correct signal.
     */
    private void checkLevelProgress() {
        if (levelId.equals("Level1")) {
            // Turning on exactly the new level and turning off the others is what makes
            // updateLevelIcons then show only that level as on.
            if (trackData && store.getAnswerCount(levelId) == ColorPalette.answersToUnlockLevel2) { showFeedback(getString(StringIds.msgLevelUnlocked)); feedbackListener.onLevelUnlocked(); store.setLvl1Enabled(false); store.setLvl2Enabled(true); store.setLvl3Enabled(false); store.setLvl4Enabled(false); store.setLvl5Enabled(false); showCustomToast(); updateLevelIcons(); return; }
        } else if (levelId.equals("Level2")) {
            if (trackData && store.getAnswerCount(levelId) == ColorPalette.answersToUnlockLevel3) { showFeedback(getString(StringIds.msgLevelUnlocked)); feedbackListener.onLevelUnlocked(); store.setLvl1Enabled(false); store.setLvl2Enabled(false); store.setLvl3Enabled(true); store.setLvl4Enabled(false); store.setLvl5Enabled(false); showCustomToast(); updateLevelIcons(); return; }
        } else if (levelId.equals("Level3")) {
            if (trackData && store.getAnswerCount(levelId) == ColorPalette.answersToUnlockLevel4) { showFeedback(getString(StringIds.msgLevelUnlocked)); feedbackListener.onLevelUnlocked(); store.setLvl1Enabled(false); store.setLvl2Enabled(false); store.setLvl3Enabled(false); store.setLvl4Enabled(true); store.setLvl5Enabled(false); showCustomToast(); updateLevelIcons(); return; }
        } else if (levelId.equals("Level4")) {
            if (trackData && store.getAnswerCount(levelId) == ColorPalette.answersToUnlockLevel5) { showFeedback(getString(StringIds.msgLevelUnlocked)); feedbackListener.onLevelUnlocked(); store.setLvl1Enabled(false); store.setLvl2Enabled(false); store.setLvl3Enabled(false); store.setLvl4Enabled(false); store.setLvl5Enabled(true); showCustomToast(); updateLevelIcons(); return; }
        } else if (!levelId.equals("Level5")) {
            return;
        }
        showFeedback(getString(StringIds.msgLevelNotYet));
        feedbackListener.onCorrect();
    }
    /**
     * A centered, long-duration toast built from the levelUpToast layout through Toast.setView.
     */
    private void showCustomToast() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(LayoutIds.levelUpToast, getActivity().findViewById(ViewIds.toastRoot));
        Toast toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Passes the whole current problem in column order: carries, top, middle and bottom digits,
     * answers, the four carry flags, the selection and the volume flag. Once shown, trackData
     * turns false, so the rest of this problem is not recorded.
     */
    void showHelpDialog(boolean volumeOn) {
        LongAdditionHelpDialog h = new LongAdditionHelpDialog();
        Bundle places = new Bundle();
        places.putString("RETRIEVER_LEVEL_ID", problemSet.getLevel());
        places.putInt("RTRVR_SLCTD_INDEX", selectedIndex);
        places.putString("RTRVR_SLCTD_TYPE", selectedType);

        // The carry and answer lists hold the generator's String values, as the putStringArrayList
        // keys require.
        places.putStringArrayList("RETRIEVER_ARR_CARRIES", carryList());
        places.putIntegerArrayList("RETRIEVER_ARR_TOP", topDigitList());
        places.putIntegerArrayList("RETRIEVER_ARR_MID", midDigitList());
        places.putIntegerArrayList("RETRIEVER_ARR_BOTTOM", bottomDigitList());
        places.putStringArrayList("RETRIEVER_ARR_ANSWRS", answerList());

        // The key suffix starts at 0 while the generator names start at 1, so key 0 carries
        // hasCarry1, key 1 carries isCarry2, and so on.
        places.putBoolean("RETRIEVER_NDS_CARRY_0", problemSet.hasCarry1());
        places.putBoolean("RETRIEVER_NDS_CARRY_1", problemSet.isCarry2());
        places.putBoolean("RETRIEVER_NDS_CARRY_2", problemSet.isCarry3());
        places.putBoolean("RETRIEVER_NDS_CARRY_3", problemSet.isCarry4());
        places.putBoolean("RTRVR_LOCAL_VOLUME", volumeOn);
        h.setArguments(places);
        h.show(getParentFragmentManager(), "DialogHelp");
        trackData = false;
    }

    /**
     * The same column order as answerValues: units, tens, hundreds, thousands.
     */
    private ArrayList answerList() {
        ArrayList list = new ArrayList();
        list.add(problemSet.getUnits());
        list.add(problemSet.getTens());
        list.add(problemSet.getHundreds());
        list.add(problemSet.getThousands());
        return list;
    }

    /**
     * Columns 0 to 3 of the lower row. The same getters are saved under the getDgt_btm keys.
     */
    private ArrayList bottomDigitList() {
        ArrayList list = new ArrayList();
        list.add(problemSet.getTopDigit2());
        list.add(problemSet.getMiddleDigit2());
        list.add(problemSet.getBottomDigit2());
        list.add(problemSet.getAnswerDigit());
        return list;
    }

    private ArrayList carryList() {
        ArrayList list = new ArrayList();
        list.add(problemSet.getLeadingCarry());
        list.add(problemSet.getCarry1());
        list.add(problemSet.getCarry2());
        list.add(problemSet.getCarry3());
        return list;
    }

    /**
     * Middle-row digits for columns 0 to 3, the row that only Level4 and Level5 display.
     */
    private ArrayList midDigitList() {
        ArrayList list = new ArrayList();
        list.add(problemSet.getThirdDigit1());
        list.add(problemSet.getThirdDigit2());
        list.add(problemSet.getFourthDigit1());
        list.add(problemSet.getExtraDigit2());
        return list;
    }

    /**
     * Columns 0 to 3 of the upper row, matching the getDgt_top keys in onSaveInstanceState.
     */
    private ArrayList topDigitList() {
        ArrayList list = new ArrayList();
        list.add(problemSet.getTopDigit1());
        list.add(problemSet.getMiddleDigit1());
        list.add(problemSet.getBottomDigit1());
        list.add(problemSet.getExtraDigit1());
        return list;
    }

    /**
     * QUEUE_FLUSH marks ordinary feedback, as opposed to the record announcements.
     */
    private void showFeedback(String text) { feedbackListener.showFeedback(text, TextToSpeech.QUEUE_FLUSH);}
    /**
     * A plain centered toast, used for the locked-level hints and the missed-goal message.
     */
    private void showToast(String text, int duration) { Toast message = Toast.makeText(getContext(), text, duration); message.setGravity(Gravity.CENTER, 0, 0); message.show(); }
    /**
     * The number shown is the unlock threshold minus the previous level's solved count. For
     * example, a Level1 count three below answersToUnlockLevel2 shows 3. Any other id returns an
     * empty string.
     */
    private String levelHint(String levelId) {
        if (levelId.equals("Level2")) {
            return getString(StringIds.msgProgressPrefix) + "\n" +
                    (ColorPalette.answersToUnlockLevel2 - store.getAnswerCount("Level1")) +
                    " " + getString(StringIds.msgMoreNeeded) + " " + getString(StringIds.msgNeedForLevel2) + ".";
        }
        if (levelId.equals("Level3")) {
            return getString(StringIds.msgProgressPrefix) + "\n" +
                    (ColorPalette.answersToUnlockLevel3 - store.getAnswerCount("Level2")) +
                    " " + getString(StringIds.msgMoreNeeded) + " " + getString(StringIds.msgNeedForLevel3) + ".";
        }
        if (levelId.equals("Level4")) {
            return getString(StringIds.msgProgressPrefix) + "\n" +
                    (ColorPalette.answersToUnlockLevel4 - store.getAnswerCount("Level3")) +
                    " " + getString(StringIds.msgMoreNeeded) + " " + getString(StringIds.msgNeedForLevel4) + ".";
        }
        if (levelId.equals("Level5")) {
            return getString(StringIds.msgProgressPrefix) + "\n" +
                    (ColorPalette.answersToUnlockLevel5 - store.getAnswerCount("Level4")) +
                    " " + getString(StringIds.msgMoreNeeded) + " " + getString(StringIds.msgNeedForLevel5) + ".";
        }
        return "";
    }
    /**
     * Shows finished over required problems, for example "3/10".
     */
    private void updateSeriesCount() {
        String text = answeredCount + "/" + seriesLength;
        seriesCountText.setText(text);
    }
    private void updateTimeText() {
        // The rounded millisecond span is formatted as a UTC date showing only minutes and seconds,
        // so spans of an hour or more wrap.
        DateFormat time = new SimpleDateFormat("mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        // The value is in milliseconds after rounding, so 75,400 ms formats as "01:15".
        date.setTime(roundToMillis(endTime - startTime));
        stopwatch.setText(time.format(date));
    }
    /**
     * With no attempts, pct is set to the sentinel -1, which selects the neutral color, and the
     * label reads "0%". Otherwise, for example, 7 correct of 8 gives 87.5, which is formatted to
     * one decimal in the default locale and colored as passing.
     */
    private void updateStats() {
        String detailText; String percentLabel; double pct;
        if (attemptCount == 0) { detailText = " (0/0)"; pct = -1; percentLabel = "0%"; } else { detailText = " (" + correctCount + "/" + attemptCount + ")"; pct = percentCorrect(correctCount, attemptCount); percentLabel = String.format("%.1f%%", pct); }
        scoreCountText.setText(detailText); percentText.setText(percentLabel); percentText.setTextColor(getResources().getColor(accuracyColorRes(pct))); updateProgressBar(pct);
    }
    /**
     * The resize is posted to the track so its measured size is known. The ratio is correct over
     * attempted, applied to width in portrait and to height in landscape. With no attempts, 0.0/0
     * is NaN, and the int cast turns it into 0, so the fill is empty.
     */
    private void updateProgressBar(double pct) { if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { progressTrack.post(new Runnable() { @Override public void run() { progressFill.setWidth((int)(progressTrack.getWidth() * ((double) correctCount / attemptCount))); progressFill.setBackgroundColor(getResources().getColor(accuracyColorRes(pct))); } }); } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { progressTrack.post(new Runnable() { @Override public void run() { progressFill.setHeight((int)(progressTrack.getHeight() * ((double) correctCount / attemptCount))); progressFill.setBackgroundColor(getResources().getColor(accuracyColorRes(pct))); } }); } }
    /**
     * The 85 threshold is inclusive, and -1 means no attempts yet.
     */
    private int accuracyColorRes(double pct) { if (pct == -1) return DimenIds.noScoreColor; return (pct >= 85) ? DimenIds.passScoreColor : DimenIds.failScoreColor; }
    /**
     * Returns 0.0 for zero attempts rather than dividing by zero.
     */
    private double percentCorrect(int c, int a) { if (a == 0) return 0.0; return (100.0 * c) / a; }
    /**
     * Toggles all ten digit keys and the delete key together.
     */
    private void setButtonsEnabled(boolean b) { digitButton0.setEnabled(b); digitButton1.setEnabled(b); digitButton2.setEnabled(b); digitButton3.setEnabled(b); digitButton4.setEnabled(b); digitButton5.setEnabled(b); digitButton6.setEnabled(b); digitButton7.setEnabled(b); digitButton8.setEnabled(b); digitButton9.setEnabled(b); deleteButton.setEnabled(b); }
    private void hideSummary() { summaryText.setVisibility(View.GONE); summaryPanel.setVisibility(View.GONE); }
    /**
     * While a level's count is at or below its unlock threshold, it is shown as count/threshold,
     * for example " (4/10)" with a threshold of 10. Above the threshold only the count is shown,
     * for example " (12)". Level5 always shows the bare count.
     */
    private String buildSummaryText() { String s = ""; if (practiceId == 0) s = getString(StringIds.msgPracticeModeTitle) + ": "; else if (practiceId == 1) s = getString(StringIds.msgSeriesModeTitle) + ": ";
        if (levelId.equals("Level1")) { s += getString(StringIds.msgLevel1Description); if (store.getAnswerCount(levelId) <= ColorPalette.answersToUnlockLevel2) s += " (" + store.getAnswerCount(levelId) + "/" + ColorPalette.answersToUnlockLevel2 + ")"; else s += " (" + store.getAnswerCount(levelId) + ")"; }
        else if (levelId.equals("Level2")) { s += getString(StringIds.msgLevel2Description); if (store.getAnswerCount(levelId) <= ColorPalette.answersToUnlockLevel3) s += " (" + store.getAnswerCount(levelId) + "/" + ColorPalette.answersToUnlockLevel3 + ")"; else s += " (" + store.getAnswerCount(levelId) + ")"; }
        else if (levelId.equals("Level3")) { s += getString(StringIds.msgLevel3Description); if (store.getAnswerCount(levelId) <= ColorPalette.answersToUnlockLevel4) s += " (" + store.getAnswerCount(levelId) + "/" + ColorPalette.answersToUnlockLevel4 + ")"; else s += " (" + store.getAnswerCount(levelId) + ")"; }
        else if (levelId.equals("Level4")) { s += getString(StringIds.msgLevel4Description); if (store.getAnswerCount(levelId) <= ColorPalette.answersToUnlockLevel5) s += " (" + store.getAnswerCount(levelId) + "/" + ColorPalette.answersToUnlockLevel5 + ")"; else s += " (" + store.getAnswerCount(levelId) + ")"; }
        else if (levelId.equals("Level5")) { s += getString(StringIds.msgLevel5Description); s += " (" + store.getAnswerCount(levelId) + ")"; }
        return s;
    }
    /**
     * Highlights the parent before the search, then matches the view by identity against both text
     * lists. Only a match records the index, type and selected state, and enables the keypad.
     */
    private void selectDigit(View v) {
        ((View)v.getParent()).setBackgroundResource(DimenIds.selectedBackground);
        boolean found = false;
        for (int i = 0; i <= 3; i++) {
            if (v == carryTexts.get(i)) {
                selectedIndex = i; selectedType = slotCarry; carryStates.set(i, stateSelected); found = true; break;
            } else if (v == answerTexts.get(i)) {
                selectedIndex = i; selectedType = slotAnswer; answerStates.set(i, stateSelected); found = true; break;
            }
        }
        if (!found) return;
        setButtonsEnabled(true);
    }
    /**
     * Returns the slot to the selected state and background, so a wrong digit can be entered
     * again.
     */
    private void clearAnswer() {
        answerInput = "";
        ((TextView) selectedView).setText("");
        if (selectedType.equals(slotCarry)) { carryStates.set(selectedIndex, stateSelected); }
        else if (selectedType.equals(slotAnswer)) { answerStates.set(selectedIndex, stateSelected); }
        ((RelativeLayout)(selectedView.getParent())).setBackgroundResource(DimenIds.selectedBackground);
    }

    /**
     * Each slot takes one digit, so every key press is a complete answer and is checked at once.
     */
    private void enterDigit(int v) { answerInput = Integer.toString(v); ((TextView) selectedView).setText(answerInput); checkAnswer(); }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the display from the saved base. The nanosecond timing was never paused.
        if (timerRunning) { startChronometer(); }
    }
    /**
     * Every key written here is read back in onCreate or restoreGenerator, so names must change in both
     * places together.
     */
    @Override
    public void onSaveInstanceState(Bundle s) {
        // Every field read back in onCreate is written here. The problem digits are saved through
        // the generator's getters rather than the value lists.
        super.onSaveInstanceState(s);
        s.putInt("practiceID", practiceId);
        s.putString("crrnt_lvl", levelId);
        s.putInt("currentState", currentState);
        s.putInt("reqQues4Series", seriesLength);
        s.putInt("numOfQuestionsAnswered", answeredCount);
        s.putInt("calcCorrect", correctCount);
        s.putInt("calcAttempted", attemptCount);
        s.putInt("getDgt_top_0", problemSet.getTopDigit1());
        s.putInt("getDgt_top_1", problemSet.getMiddleDigit1());
        s.putInt("getDgt_top_2", problemSet.getBottomDigit1());
        s.putInt("getDgt_top_3", problemSet.getExtraDigit1());
        s.putInt("getDgt_mid_0", problemSet.getThirdDigit1());
        s.putInt("getDgt_mid_1", problemSet.getThirdDigit2());
        s.putInt("getDgt_mid_2", problemSet.getFourthDigit1());
        s.putInt("getDgt_btm_0", problemSet.getTopDigit2());
        s.putInt("getDgt_btm_1", problemSet.getMiddleDigit2());
        s.putInt("getDgt_btm_2", problemSet.getBottomDigit2());
        s.putInt("getDgt_btm_3", problemSet.getAnswerDigit());
        s.putInt("slctd_digit_ID", selectedIndex);
        s.putString("slctd_digit_type", selectedType);
        // Both state lists hold only state Strings, as putStringArrayList expects.
        s.putStringArrayList("arr_sts_brrw_rslt", carryStates);
        s.putStringArrayList("arr_sts_answ", answerStates);
        s.putBoolean("isEndOfSeries", endOfSeries);
        s.putString("cString", answerInput);
        s.putBoolean("has1stPrblmBnSet", firstProblemSet);
        s.putLong("initialTime", startTime);
        s.putLong("finalTime", endTime);
        s.putLong("baseTime", baseTime);
        s.putBoolean("wasTimerRunning", timerRunning);
        s.putBoolean("isTrackData", trackData);
    }
    /**
     * Only the chronometer display stops. startTime is unchanged, so the measured series time
     * includes any time spent paused.
     */
    @Override
    public void onPause() { super.onPause(); if (timerRunning) stopwatch.stop(); }
    /**
     * Each listener field is set only when the host context implements that interface. The code
     * elsewhere calls these listeners without null checks.
     */
    @Override
    public void onAttach(Context ctx) { super.onAttach(ctx); if (ctx instanceof FeedbackListener) { feedbackListener = (FeedbackListener) ctx; } if (ctx instanceof SeriesListener) { seriesListener = (SeriesListener) ctx; } if (ctx instanceof ExitListener) { exitListener = (ExitListener) ctx; } }
    /**
     * Creates the store and generator before any view exists. Restoring the generator here lets onActivityCreated
     * draw the saved problem.
     */
    @Override
    public void onCreate(Bundle s) { super.onCreate(s); registerBackCallback(); store = new PreferenceStore(getActivity()); problemSet = new ProblemGenerator(getActivity()); initStateLists();
        // On a fresh start, the mode and, for a series, the level come from the arguments. In
        // practice mode levelId keeps its default until the generator chooses one. Any practiceId
        // other than 0 or 1 keeps seriesLength at 1.
        if (s == null) {
            practiceId = getArguments().getInt("RETRIEVER_PRACTICE_ID");
            if (practiceId == 1) { levelId = getArguments().getString("RETRIEVER_LEVEL_ID"); }
            switch (practiceId) { case 0: seriesLength = 1; break; case 1: seriesLength = 10; break; }
            // Returns before the restore block, so the defaults of every other field stay in
            // place.
            return;
        }
        practiceId = s.getInt("practiceID");
        currentState = s.getInt("currentState");
        seriesLength = s.getInt("reqQues4Series");
        answeredCount = s.getInt("numOfQuestionsAnswered");
        correctCount = s.getInt("calcCorrect");
        attemptCount = s.getInt("calcAttempted");
        restoreGenerator(s);
        selectedIndex = s.getInt("slctd_digit_ID");
        selectedType = s.getString("slctd_digit_type");
        // These replace the empty lists made by initStateLists a few lines earlier.
        carryStates = s.getStringArrayList("arr_sts_brrw_rslt");
        answerStates = s.getStringArrayList("arr_sts_answ");
        endOfSeries = s.getBoolean("isEndOfSeries");
        answerInput = s.getString("cString");
        firstProblemSet = s.getBoolean("has1stPrblmBnSet");
        startTime = s.getLong("initialTime");
        endTime = s.getLong("finalTime");
        baseTime = s.getLong("baseTime");
        timerRunning = s.getBoolean("wasTimerRunning");
        trackData = s.getBoolean("isTrackData");
    }
    @Override
    public View onCreateView(LayoutInflater i, ViewGroup c, Bundle s) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return i.inflate(LayoutIds.fragmentLongAddition, c, false);
    }
    @Override
    public void onActivityCreated(Bundle s) {
        // Views are bound and the lists collected before anything reads them. The mode-specific
        // drawing comes last.
        super.onActivityCreated(s);
        initViewLists();
        registerActivity();
        bindAllViews();
        collectDigitViews();
        updateLevelIcons();
        disableDigitSounds();
        // updateStats and updateSeriesCount use the stats views, which are bound only here. Every
        // call to them elsewhere is also guarded by practiceId being 1.
        if (practiceId == 1) { bindStatsViews(); showGameViews(); updateStats(); updateSeriesCount(); }
        // modeNotStarted shows the opening panel with the keypad off. The other modes redraw the
        // saved problem.
        if (currentState == modeNotStarted) { level1Panel.setVisibility(View.VISIBLE); menuScroll.setVisibility(View.GONE); setButtonsEnabled(false); if (practiceId == 0) controlsPanel.setVisibility(View.VISIBLE); }
        else if (currentState == modeSolving) { controlsPanel.setVisibility(View.GONE); refreshViews(); }
        else if (currentState == modeSolved) { refreshViews(); if (practiceId == 0) controlsPanel.setVisibility(View.VISIBLE); }
        // Before the first start, the state lists get their four null entries. Series mode shows
        // the goal and record times for the level, and practice mode hides that summary.
        if (!firstProblemSet) { resetDigitStates();
            if (practiceId == 1) { feedbackListener.onTitleChanged(buildSummaryText()); updateSummaryTexts(); }
            else hideSummary(); }
    }
    /**
     * The start controls and badges are tested before the tag test, and the keypad after it. Only
     * the badge branches fall through to the final updateLevelIcons call, and every other branch
     * returns.
     */
    @Override public void onClick(View v) {
        // onStartPressed fires only on the first press. Later presses just start the next problem.
        if (v == startButton) { if (!firstProblemSet) { firstProblemSet = true; feedbackListener.onStartPressed(); } controlsPanel.setVisibility(View.GONE); startProblem(); return; }
        if (v == startPanel) { nudgeStartIcon(); return; }
        // If level 1 is on and no other level is, the tap either shows the locked hint or hands
        // over to level 2 when level 2 is unlocked. If another level is on, level 1 is simply
        // turned off. If level 1 is off, it is turned on. In each case at least one level stays
        // on.
        if (v == level1Badge) {
            if (level1State == stateNormal) {
                if (level2State != stateNormal && level3State != stateNormal && level4State != stateNormal && level5State != stateNormal) {
                    if (level2State == stateLocked) { showToast(getString(StringIds.msgLockedHint), Toast.LENGTH_SHORT); }
                    else if (level2State == stateDisabled) { store.setLvl2Enabled(true); store.setLvl1Enabled(false); }
                } else { store.setLvl1Enabled(false); }
            } else { store.setLvl1Enabled(true); } }
        else if (v == level2Badge) {
            // A locked badge shows how many more solved problems of the previous level are needed.
            if (level2State == stateLocked) { showToast(levelHint("Level2"), Toast.LENGTH_LONG); }
            else if (level2State == stateNormal) {
                // If this is the only level on, it hands over to the next level when that one is
                // unlocked, or back to level 1 when it is locked. Otherwise this level is just
                // turned off. Levels 3 and 4 below follow the same pattern.
                if ((level1State != stateNormal) && (level3State != stateNormal) && (level4State != stateNormal) && (level5State != stateNormal)) {
                    if (level3State == stateLocked) { store.setLvl2Enabled(false); store.setLvl1Enabled(true); }
                    else if (level3State == stateDisabled) { store.setLvl3Enabled(true); store.setLvl2Enabled(false); } }
                else { store.setLvl2Enabled(false); } }
            else { store.setLvl2Enabled(true); } }
        else if (v == level3Badge) {
            if (level3State == stateLocked) { showToast(levelHint("Level3"), Toast.LENGTH_LONG); }
            else if (level3State == stateNormal) {
                if ((level1State != stateNormal) && (level2State != stateNormal) && (level4State != stateNormal) && (level5State != stateNormal)) {
                    if (level4State == stateLocked) { store.setLvl3Enabled(false); store.setLvl1Enabled(true); }
                    else if (level4State == stateDisabled) { store.setLvl4Enabled(true); store.setLvl3Enabled(false); } }
                else { store.setLvl3Enabled(false); } }
            else { store.setLvl3Enabled(true); } }
        else if (v == level4Badge) {
            if (level4State == stateLocked) { showToast(levelHint("Level4"), Toast.LENGTH_LONG); }
            else if (level4State == stateNormal) {
                if ((level1State != stateNormal) && (level2State != stateNormal) && (level3State != stateNormal) && (level5State != stateNormal)) {
                    if (level5State == stateLocked) { store.setLvl4Enabled(false); store.setLvl1Enabled(true); }
                    else if (level5State == stateDisabled) { store.setLvl5Enabled(true); store.setLvl4Enabled(false); } }
                else { store.setLvl4Enabled(false); } }
            else { store.setLvl4Enabled(true); } }
        else if (v == level5Badge) {
            if (level5State == stateLocked) { showToast(levelHint("Level5"), Toast.LENGTH_LONG); }
            else if (level5State == stateNormal) {
                // If level 5 is the only level on, level 1 is turned on before level 5 is turned
                // off, so one level always stays on.
                if ((level1State != stateNormal) && (level2State != stateNormal) && (level3State != stateNormal) && (level4State != stateNormal)) { store.setLvl1Enabled(true); }
                store.setLvl5Enabled(false); }
            else { store.setLvl5Enabled(true); } }
        else if (v.getTag() != null) { selectedView = v; selectDigit(v); return; }
        else if (v == digitButton0) { enterDigit(0); return; }
        else if (v == digitButton1) { enterDigit(1); return; }
        else if (v == digitButton2) { enterDigit(2); return; }
        else if (v == digitButton3) { enterDigit(3); return; }
        else if (v == digitButton4) { enterDigit(4); return; }
        else if (v == digitButton5) { enterDigit(5); return; }
        else if (v == digitButton6) { enterDigit(6); return; }
        else if (v == digitButton7) { enterDigit(7); return; }
        else if (v == digitButton8) { enterDigit(8); return; }
        else if (v == digitButton9) { enterDigit(9); return; }
        else if (v == deleteButton) { clearAnswer(); return; }
        else { return; }
        // Reached only after a badge tap. It reloads the badge states and icons from the flags
        // just written to the store.
        updateLevelIcons(); }
}
