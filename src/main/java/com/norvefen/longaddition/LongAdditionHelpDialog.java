/*
 * Shows step-by-step help for the long-addition puzzle, one column at a time, over a grid of up to
 * four columns with carry, top, middle, bottom and answer rows. The first creation reads the
 * puzzle from the argument bundle, and a recreation reads it from saved state. onCreateDialog then
 * binds the views, fills the grid, sets row visibility for the level, builds a two- or three-step
 * plan per column and opens the current step. Previous and Next move through the steps and then
 * across columns, highlighting and revealing cells. If the host context implements the listener
 * interfaces, each step can be spoken and closing is reported.
 */
package com.norvefen.longaddition;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.quiz.DrawableIds;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.StringIds;
import app.quiz.ViewIds;

import java.util.ArrayList;

/*
    Dialog for displaying help to user. Displays column calculations with carries for addition puzzle.
 */
public class LongAdditionHelpDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Keys for the argument bundle given at first creation; the caller must store the puzzle under
     * exactly these names, because onCreate reads nothing else when there is no saved state.
     */
    private final static String IDF_SELECTED_LEVEL = "RETRIEVER_LEVEL_ID";
    private final static String IDF_SELECTED_TYPE = "RTRVR_SLCTD_TYPE";
    private final static String IDF_SELECTED_INDEX = "RTRVR_SLCTD_INDEX";
    private final static String IDF_ARR_CARRIES = "RETRIEVER_ARR_CARRIES";
    private final static String IDF_ARR_TOP = "RETRIEVER_ARR_TOP";
    private final static String IDF_ARR_MID = "RETRIEVER_ARR_MID";
    private final static String IDF_ARR_BOTTOM = "RETRIEVER_ARR_BOTTOM";
    private final static String IDF_ARR_ANSWRS = "RETRIEVER_ARR_ANSWRS";
    private final static String IDF_NDS_CARRY_0 = "RETRIEVER_NDS_CARRY_0";
    private final static String IDF_NDS_CARRY_1 = "RETRIEVER_NDS_CARRY_1";
    private final static String IDF_NDS_CARRY_2 = "RETRIEVER_NDS_CARRY_2";
    private final static String IDF_NDS_CARRY_3 = "RETRIEVER_NDS_CARRY_3";
    private final static String IDF_LOCAL_VOLUME = "RTRVR_LOCAL_VOLUME";
    /**
     * Keys for saved instance state, kept apart from the argument keys; onSaveInstanceState writes
     * them and onCreate reads them back when it gets a non-null bundle.
     */
    private final static String IDF_CURRNT_LVL = "crrnt_lvl";
    private final static String IDF_SELCTD_INDX = "slctd_index";
    private final static String IDF_SELCTD_TYPE = "slctd_type";
    private final static String IDF_ARR_ANSWRS_BR = "arr_answrs_br";
    private final static String IDF_ARR_DIGITS_TOP = "arr_digits_top";
    private final static String IDF_ARR_DIGITS_MID = "arr_digits_mid";
    private final static String IDF_ARR_DIGITS_BTM = "arr_digits_btm";
    private final static String IDF_ARR_ANSWRS_A = "arr_answrs_a";
    private final static String IDF_NDS_TO_CARRY0 = "needsToCarry0";
    private final static String IDF_NDS_TO_CARRY1 = "needsToCarry1";
    private final static String IDF_NDS_TO_CARRY2 = "needsToCarry2";
    private final static String IDF_NDS_TO_CARRY3 = "needsToCarry3";
    private final static String IDF_SPEECH_PRAISE_ON = "isVoiceVisible";
    private final static String IDF_SPEECH_PRAISE_ISON = "isVoiceOn";
    private final static String IDF_CRRNT_HELP_COLMN = "crrntHelpColumnID";
    private final static String IDF_HELP_TEXTBLOCK = "helpTextBlockID";
    /**
     * Passed to CancelListener.onDialogClosed so the host can tell that this help dialog closed.
     */
    private final static int EXIT_DIALOG_TYPE = 3;
    /**
     * Number of columns Next can reach: Level1, Level2 and Level4 stop at column 1, and every
     * other level stops at column 2.
     */
    private final static int TWO_COLUMNS = 2;
    private final static int THREE_COLUMNS = 3;
    /**
     * A column whose carry flag is set gets three steps (add, write the answer, carry); otherwise
     * it gets two.
     */
    private final static int THREE_STEPS = 3;
    private final static int TWO_STEPS = 2;
    /**
     * Step indexes serve both as helpBlockIndex values and as child positions inside each step
     * layout and each step-line array.
     */
    private final static int STEP1 = 0;
    private final static int STEP2 = 1;
    private final static int STEP3 = 2;
    /**
     * INVISIBLE keeps a blank cell's space in the grid, while GONE cells drop out of the layout
     * altogether.
     */
    private final static int BLANK_ROW = View.INVISIBLE;
    /**
     * Values of selectedType that initialColumn compares to work out which column the selected
     * cell belongs to.
     */
    private final String carryType = "SLC_TYPE_CARRY";
    private final String answerType = "SLC_TYPE_ANSWER";
    /**
     * Both listeners stay null unless the host context implements them, so each use checks for
     * null first.
     */
    private CancelListener cancelListener;
    private VoiceListener voiceListener;
    private TextView carryLabel0;
    private TextView carryLabel1;
    private TextView carryLabel2;
    private TextView carryLabel3;
    private TextView topDigitView0;
    private TextView topDigitView1;
    private TextView topDigitView2;
    private TextView topDigitView3;
    private TextView midDigitView0;
    private TextView midDigitView1;
    private TextView midDigitView2;
    private TextView midDigitView3;
    private TextView bottomDigitView0;
    private TextView bottomDigitView1;
    private TextView bottomDigitView2;
    private TextView bottomDigitView3;
    private TextView answerLabel0;
    private TextView answerLabel1;
    private TextView answerLabel2;
    private TextView answerLabel3;
    private FloatingActionButton voiceToggleButton;
    private LinearLayout firstStepLayout;
    private LinearLayout secondStepLayout;
    private LinearLayout thirdStepLayout;
    private TextView stepHint0;
    private TextView stepHint1;
    private TextView stepHint2;
    private TextView closeButton;
    private TextView previousButton;
    private TextView nextButton;
    private ScrollView helpScroll;
    private LinearLayout extraRowLayout;
    /**
     * Per-row view lists where index i is grid column i; groupRowViews fills them after bindViews.
     */
    private ArrayList<TextView> carryLabelViews;
    private ArrayList<TextView> topDigitViews;
    private ArrayList<TextView> midDigitViews;
    private ArrayList<TextView> bottomDigitViews;
    private ArrayList<TextView> answerViews;
    /**
     * Raw lists from the bundle, indexed by column: the carry and answer lists hold strings and
     * the digit lists hold integers, which setTexts and the text helpers unbox.
     */
    private ArrayList carryStrings;
    private ArrayList topDigits;
    private ArrayList midDigits;
    private ArrayList bottomDigits;
    private ArrayList answerStrings;
    /**
     * Step count for each of the four columns, added by fillColumnCounts; goNext,
     * resetStepVisibility and the step-text helpers index it by currentColumn.
     */
    private ArrayList<Integer> stepCounts;
    /**
     * The cell selected in the puzzle: its index and whether it is a carry or an answer cell, used
     * once to pick the starting column.
     */
    private int selectedIndex = 0;
    private String selectedType = answerType;
    private String levelId = "Level1";
    /**
     * Texts of the current column (carry, top, middle, bottom); fillStepViews sets them before
     * building the step lines. The literal string "null" marks a value that the explanation and
     * equation leave out.
     */
    private String[] columnValues = {"null", "null", "null", "null"};
    /**
     * Title and two lines for each step; fillStepViews shows them in the step layouts' first three
     * children, and speechText joins them for speech.
     */
    private String[] firstStepLines = {"null", "null", "null", "null"};
    private String[] secondStepLines = {"null", "null", "null", "null"};
    private String[] thirdStepLines = {"null", "null", "null", "null"};
    /**
     * Whether each column produces a carry; this sets its step count and decides whether a final
     * carry goes into the answer row.
     */
    private boolean needsCarry0 = false;
    private boolean needsCarry1 = false;
    private boolean needsCarry2 = false;
    private boolean needsCarry3 = false;
    /**
     * voiceVisible decides whether the toggle button is shown at all, and voiceOn decides whether
     * steps are spoken.
     */
    private boolean voiceOn = false;
    private boolean voiceVisible = false;
    /**
     * Column being explained; the helpers also read index currentColumn + 1 for the carry or
     * answer cell that this column writes.
     */
    private int currentColumn = 0;
    /**
     * Highlighted step of the current column, from STEP1 to STEP3; it is saved so a recreated
     * dialog reopens on the same step.
     */
    private int helpBlockIndex = 0;
    /**
     * Read in onCreate to decide whether the speech toggle is offered.
     */
    PreferenceStore voiceSettings;

    @Override
    public void onCreate(Bundle retrieved) {
        super.onCreate(retrieved);
        voiceSettings = new PreferenceStore(getActivity());
        // Empty lists are created first; either branch below then replaces them with the lists
        // held in the bundle.
        carryStrings = new ArrayList();
        topDigits = new ArrayList();
        midDigits = new ArrayList();
        bottomDigits = new ArrayList();
        answerStrings = new ArrayList();
        stepCounts = new ArrayList<>();
        // Restoring saved state
        if (retrieved != null) {
            levelId = retrieved.getString(IDF_CURRNT_LVL);
            selectedIndex = retrieved.getInt(IDF_SELCTD_INDX);
            selectedType = retrieved.getString(IDF_SELCTD_TYPE);
            carryStrings = retrieved.getStringArrayList(IDF_ARR_ANSWRS_BR);
            topDigits = retrieved.getIntegerArrayList(IDF_ARR_DIGITS_TOP);
            midDigits = retrieved.getIntegerArrayList(IDF_ARR_DIGITS_MID);
            bottomDigits = retrieved.getIntegerArrayList(IDF_ARR_DIGITS_BTM);
            answerStrings = retrieved.getStringArrayList(IDF_ARR_ANSWRS_A);
            needsCarry0 = retrieved.getBoolean(IDF_NDS_TO_CARRY0);
            needsCarry1 = retrieved.getBoolean(IDF_NDS_TO_CARRY1);
            needsCarry2 = retrieved.getBoolean(IDF_NDS_TO_CARRY2);
            needsCarry3 = retrieved.getBoolean(IDF_NDS_TO_CARRY3);
            voiceVisible = retrieved.getBoolean(IDF_SPEECH_PRAISE_ON);
            voiceOn = retrieved.getBoolean(IDF_SPEECH_PRAISE_ISON);
            // Restoring the column and step lets onCreateDialog click the same step again instead
            // of starting over.
            currentColumn = retrieved.getInt(IDF_CRRNT_HELP_COLMN);
            helpBlockIndex = retrieved.getInt(IDF_HELP_TEXTBLOCK);
        } else {
            // getArguments must return a bundle here, so the dialog has to be created with its
            // arguments set. helpBlockIndex keeps its default of 0 on this path, so a new dialog
            // opens on step one.
            levelId = getArguments().getString(IDF_SELECTED_LEVEL);
            selectedIndex = getArguments().getInt(IDF_SELECTED_INDEX);
            selectedType = getArguments().getString(IDF_SELECTED_TYPE);
            carryStrings = getArguments().getStringArrayList(IDF_ARR_CARRIES);
            topDigits = getArguments().getIntegerArrayList(IDF_ARR_TOP);
            midDigits = getArguments().getIntegerArrayList(IDF_ARR_MID);
            bottomDigits = getArguments().getIntegerArrayList(IDF_ARR_BOTTOM);
            answerStrings = getArguments().getStringArrayList(IDF_ARR_ANSWRS);
            needsCarry0 = getArguments().getBoolean(IDF_NDS_CARRY_0);
            needsCarry1 = getArguments().getBoolean(IDF_NDS_CARRY_1);
            needsCarry2 = getArguments().getBoolean(IDF_NDS_CARRY_2);
            needsCarry3 = getArguments().getBoolean(IDF_NDS_CARRY_3);
            // The toggle appears only when the speech-praise preference is on, and the caller's
            // volume flag then decides whether speech starts on. Otherwise both flags are false,
            // so the button is hidden and nothing is spoken.
            if (voiceSettings.isSpeechPraiseOn()) {
                voiceVisible = true;
                voiceOn = getArguments().getBoolean(IDF_LOCAL_VOLUME);
            } else {
                voiceVisible = false;
                voiceOn = false;
            }
            // Workout starting column.
            currentColumn = initialColumn();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated with no parent and handed to the AlertDialog as its content view
        // below.
        View myView = inflater.inflate(LayoutIds.helpDialog, null);
        // The order matters. Views must be bound before they are grouped into row lists, and
        // stepCounts must exist before clicking a step or filling step texts, since both index
        // it.
        bindViews(myView);
        groupRowViews();
        refreshViews();
        fillColumnCounts();
        // Fills the step texts for the restored column, so the speech that the click starts reads
        // the current column.
        resetStepVisibility();
        //Click selected step.
        clickCurrentStep();
        // applyRowVisibility hid every carry and answer cell, and the step methods only reveal the
        // current column's cells, so the cells of columns already explained are shown again here.
        restoreVisibility();
        // Either sets the icon that matches voiceOn, which also stops speech when voice is off, or
        // hides the button.
        updateVoiceButton();
        builder.setView(myView);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity receives speech requests and the close notice only if it implements
        // these interfaces.
        if (context instanceof VoiceListener) {
            voiceListener = (VoiceListener) context;
        }
        if (context instanceof CancelListener) {
            cancelListener = (CancelListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        //Save state variables
        savedInstanceState.putString(IDF_CURRNT_LVL, levelId);
        savedInstanceState.putInt(IDF_SELCTD_INDX, selectedIndex);
        savedInstanceState.putString(IDF_SELCTD_TYPE, selectedType);
        savedInstanceState.putStringArrayList(IDF_ARR_ANSWRS_BR, carryStrings);
        savedInstanceState.putIntegerArrayList(IDF_ARR_DIGITS_TOP, topDigits);
        savedInstanceState.putIntegerArrayList(IDF_ARR_DIGITS_MID, midDigits);
        savedInstanceState.putIntegerArrayList(IDF_ARR_DIGITS_BTM, bottomDigits);
        savedInstanceState.putStringArrayList(IDF_ARR_ANSWRS_A, answerStrings);
        savedInstanceState.putBoolean(IDF_NDS_TO_CARRY0, needsCarry0);
        savedInstanceState.putBoolean(IDF_NDS_TO_CARRY1, needsCarry1);
        savedInstanceState.putBoolean(IDF_NDS_TO_CARRY2, needsCarry2);
        savedInstanceState.putBoolean(IDF_NDS_TO_CARRY3, needsCarry3);
        savedInstanceState.putBoolean(IDF_SPEECH_PRAISE_ON, voiceVisible);
        savedInstanceState.putBoolean(IDF_SPEECH_PRAISE_ISON, voiceOn);
        savedInstanceState.putInt(IDF_CRRNT_HELP_COLMN, currentColumn);
        // stepCounts is not saved; onCreateDialog rebuilds it from the saved carry flags.
        savedInstanceState.putInt(IDF_HELP_TEXTBLOCK, helpBlockIndex);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Speech is stopped first so nothing keeps talking after the host learns the dialog
        // closed.
        if (voiceListener != null) voiceListener.stopVoice();
        if (cancelListener != null) cancelListener.onDialogClosed(EXIT_DIALOG_TYPE);
    }

    @Override
    public void onClick(View view) {
        if (view == voiceToggleButton) {
            // Toggle speech
            voiceOn = !voiceOn;
            updateVoiceButton();
        } else if (view == firstStepLayout) {
            // helpBlockIndex is set before the step is shown, because speechText and scrollToStep
            // read it to choose the step.
            helpBlockIndex = STEP1;
            showStepOne();
            speakIfVoiceOn();
        } else if (view == secondStepLayout) {
            helpBlockIndex = STEP2;
            showStepTwo();
            speakIfVoiceOn();
        } else if (view == thirdStepLayout) {
            helpBlockIndex = STEP3;
            showStepThree();
            speakIfVoiceOn();
        } else if (view == previousButton) {
            goPrevious();
        } else if (view == nextButton) {
            goNext();
        } else if (view == closeButton) {
            // Closing goes through cancel rather than dismiss, so onCancel runs and stops speech
            // and notifies the host.
            if (getDialog() != null)
                getDialog().cancel();
        }
    }
    //--End Override Methods

    //initial method
    private int initialColumn() {
        // Maps the selected cell to a column. A carry cell at index i is written by column i - 1:
        // carry index 2 gives column 1. An answer cell lowers the index only when hasCarryStep
        // says that cell lies beyond the last column; for example, in Level1 answer index 2 gives
        // column 1, whose final carry fills it. Any other type keeps the index.
        int result = selectedIndex;
        if (selectedType.equals(carryType)) {
            result--;
        } else if (selectedType.equals(answerType)) {
            if (hasCarryStep())
                result--;
        }
        return result;
    }

    /**
     * True when the selected answer cell sits past the last navigable column (above 1 in
     * two-column levels, above 2 in three-column levels), so it can only hold a final carry.
     * Unknown levels give false.
     */
    private boolean hasCarryStep() {
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level4")) {
            return (selectedIndex > 1);
        } else if (levelId.equals("Level3") || levelId.equals("Level5")) {
            return (selectedIndex > 2);
        } else {
            return false;
        }
    }

    private void refreshViews() {
        // Texts are set before visibility; the steps later reveal cells whose text is already in
        // place.
        setTexts();
        applyRowVisibility();
    }

    private void fillColumnCounts() {
        // One entry per column, added in column order, so list index equals column number.
        stepCounts.add(stepsFor(needsCarry0));
        stepCounts.add(stepsFor(needsCarry1));
        stepCounts.add(stepsFor(needsCarry2));
        stepCounts.add(stepsFor(needsCarry3));
    }

    private int stepsFor(boolean needsCarry) {
        if (needsCarry)
            return THREE_STEPS;
        else
            return TWO_STEPS;
    }

    private void groupRowViews() {
        // Adding in order 0 to 3 makes list index i match the view ending in i.
        carryLabelViews = new ArrayList();
        carryLabelViews.add(carryLabel0);
        carryLabelViews.add(carryLabel1);
        carryLabelViews.add(carryLabel2);
        carryLabelViews.add(carryLabel3);
        topDigitViews = new ArrayList();
        topDigitViews.add(topDigitView0);
        topDigitViews.add(topDigitView1);
        topDigitViews.add(topDigitView2);
        topDigitViews.add(topDigitView3);
        midDigitViews = new ArrayList();
        midDigitViews.add(midDigitView0);
        midDigitViews.add(midDigitView1);
        midDigitViews.add(midDigitView2);
        midDigitViews.add(midDigitView3);
        bottomDigitViews = new ArrayList();
        bottomDigitViews.add(bottomDigitView0);
        bottomDigitViews.add(bottomDigitView1);
        bottomDigitViews.add(bottomDigitView2);
        bottomDigitViews.add(bottomDigitView3);
        answerViews = new ArrayList();
        answerViews.add(answerLabel0);
        answerViews.add(answerLabel1);
        answerViews.add(answerLabel2);
        answerViews.add(answerLabel3);
    }

    private void bindViews(View myView) {
        // The inflated layout must contain every one of these IDs. The three step layouts also
        // need at least three TextView children each, because fillStepViews casts children 0 to 2.
        carryLabel0 = myView.findViewById(ViewIds.carryCell0);
        carryLabel1 = myView.findViewById(ViewIds.carryCell1);
        carryLabel2 = myView.findViewById(ViewIds.carryCell2);
        carryLabel3 = myView.findViewById(ViewIds.carryCell3);
        topDigitView0 = myView.findViewById(ViewIds.topDigit0);
        topDigitView1 = myView.findViewById(ViewIds.topDigit1);
        topDigitView2 = myView.findViewById(ViewIds.topDigit2);
        topDigitView3 = myView.findViewById(ViewIds.topDigit3);
        extraRowLayout = myView.findViewById(ViewIds.extraRow);
        midDigitView0 = myView.findViewById(ViewIds.midDigit0);
        midDigitView1 = myView.findViewById(ViewIds.midDigit1);
        midDigitView2 = myView.findViewById(ViewIds.midDigit2);
        midDigitView3 = myView.findViewById(ViewIds.midDigit3);
        bottomDigitView0 = myView.findViewById(ViewIds.bottomDigit0);
        bottomDigitView1 = myView.findViewById(ViewIds.bottomDigit1);
        bottomDigitView2 = myView.findViewById(ViewIds.bottomDigit2);
        bottomDigitView3 = myView.findViewById(ViewIds.bottomDigit3);
        answerLabel0 = myView.findViewById(ViewIds.answerCell0);
        answerLabel1 = myView.findViewById(ViewIds.answerCell1);
        answerLabel2 = myView.findViewById(ViewIds.answerCell2);
        answerLabel3 = myView.findViewById(ViewIds.answerCell3);
        voiceToggleButton = myView.findViewById(ViewIds.voiceButton);
        voiceToggleButton.setOnClickListener(this);
        firstStepLayout = myView.findViewById(ViewIds.stepOneLayout);
        secondStepLayout = myView.findViewById(ViewIds.stepTwoLayout);
        thirdStepLayout = myView.findViewById(ViewIds.stepThreeLayout);
        firstStepLayout.setOnClickListener(this);
        secondStepLayout.setOnClickListener(this);
        thirdStepLayout.setOnClickListener(this);
        stepHint0 = myView.findViewById(ViewIds.stepHint0);
        stepHint1 = myView.findViewById(ViewIds.stepHint1);
        stepHint2 = myView.findViewById(ViewIds.stepHint2);
        previousButton = myView.findViewById(ViewIds.previousButton);
        closeButton = myView.findViewById(ViewIds.closeButton);
        nextButton = myView.findViewById(ViewIds.nextButton);
        previousButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        helpScroll = myView.findViewById(ViewIds.helpScroll);
    }

    private void setTexts() {
        // The body runs before the exit test, so column 0 is always filled and every list needs an
        // entry at index 0. The loop stops once i reaches answerStrings.size() - 1: with four
        // answers it fills columns 0 to 3, so the other lists must be at least that long.
        int i = 0;
        while (true) {
            carryLabelViews.get(i).setText((String) carryStrings.get(i));
            topDigitViews.get(i).setText(Integer.toString((int) topDigits.get(i)));
            midDigitViews.get(i).setText(Integer.toString((int) midDigits.get(i)));
            bottomDigitViews.get(i).setText(Integer.toString((int) bottomDigits.get(i)));
            answerViews.get(i).setText((String) answerStrings.get(i));
            if (i > answerStrings.size() - 2) {
                break;
            }
            i++;
        }
    }

    /**
     * Level1, Level2 and Level4 give two columns; every other id, including unknown ones, gives
     * three.
     */
    private int maxColumns() {
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level4"))
            return TWO_COLUMNS;
        else
            return THREE_COLUMNS;
    }

    /**
     * Only the carry-in and digit cells are cleared here; the answer and outgoing carry have their
     * own helpers.
     */
    private void deselectDigits() {
        carryLabelViews.get(currentColumn).setSelected(false);
        topDigitViews.get(currentColumn).setSelected(false);
        midDigitViews.get(currentColumn).setSelected(false);
        bottomDigitViews.get(currentColumn).setSelected(false);
    }

    private void selectColumnViews() {
        carryLabelViews.get(currentColumn).setSelected(true);
        topDigitViews.get(currentColumn).setSelected(true);
        midDigitViews.get(currentColumn).setSelected(true);
        bottomDigitViews.get(currentColumn).setSelected(true);
    }

    /**
     * The carry that the current column produces is shown in the next column's carry cell, hence
     * the + 1.
     */
    private void deselectCarryLabel() {
        carryLabelViews.get(currentColumn + 1).setSelected(false);
    }

    private void selectCarryAhead() {
        carryLabelViews.get(currentColumn + 1).setSelected(true);
    }

    private void deselectAnswerLabel() {
        answerViews.get(currentColumn).setSelected(false);
    }

    private void selectAnswerLabel() {
        answerViews.get(currentColumn).setSelected(true);
    }

    /**
     * Highlights the column's input cells and the step-one box and clears the other two steps. It
     * also hides this column's results again (outgoing carry, answer and, for a final carry, the
     * next answer cell), so stepping back to step one hides what steps two and three revealed.
     */
    private void showStepOne() {
        selectColumnViews();
        ((View) firstStepLayout.getParent()).setSelected(true);
        deselectAnswerLabel();
        ((View) secondStepLayout.getParent()).setSelected(false);
        deselectCarryLabel();
        ((View) thirdStepLayout.getParent()).setSelected(false);
        int visible = carryRowVisibility(currentColumn + 1);
        carryLabelViews.get(currentColumn + 1).setVisibility(visible);
        visible = answerRowVisibility(currentColumn);
        answerViews.get(currentColumn).setVisibility(visible);
        boolean isFinal = isFinalCarry(currentColumn);
        if (isFinal) {
            answerViews.get(currentColumn + 1).setSelected(false);
            visible = answerRowVisibility(currentColumn + 1);
            answerViews.get(currentColumn + 1).setVisibility(visible);
        }
    }

    /**
     * True when the carry from the last navigable column must go into the answer row, because no
     * later column has a carry cell for it: column 1 in Level1, Level2 and Level4, column 2 in
     * Level3 and Level5. For example, Level2 with needsCarry1 set at column 1 returns true, so
     * step three reveals answer cell 2. Other levels give false.
     */
    private boolean isFinalCarry(int column) {
        if (needsCarry1 && column == 1) {
            return levelId.equals("Level1") || levelId.equals("Level2") ||
                    levelId.equals("Level4");
        }
        if (needsCarry2 && column == 2) {
            return levelId.equals("Level3") || levelId.equals("Level5");
        }
        return false;
    }

    /**
     * Reveals and highlights the column's answer while hiding the outgoing carry again, so moving
     * back from step three hides that carry.
     */
    private void showStepTwo() {
        selectAnswerLabel();
        ((View) secondStepLayout.getParent()).setSelected(true);
        deselectDigits();
        ((View) firstStepLayout.getParent()).setSelected(false);
        deselectCarryLabel();
        ((View) thirdStepLayout.getParent()).setSelected(false);
        int visible = carryRowVisibility(currentColumn + 1);
        carryLabelViews.get(currentColumn + 1).setVisibility(visible);

        // The answer is set straight to VISIBLE, whereas step one resets it to the level's blank
        // state.
        answerViews.get(currentColumn).setVisibility(View.VISIBLE);
        boolean isFinal = isFinalCarry(currentColumn);
        if (isFinal) {
            answerViews.get(currentColumn + 1).setSelected(false);
            visible = answerRowVisibility(currentColumn + 1);
            answerViews.get(currentColumn + 1).setVisibility(visible);
        }
    }

    /**
     * A final carry goes into the next answer cell; otherwise it goes into the next column's carry
     * cell. Either cell is made visible and highlighted. The column's own answer stays visible
     * because step three follows step two.
     */
    private void showStepThree() {
        boolean isFinal = isFinalCarry(currentColumn);
        if (isFinal) {
            answerViews.get(currentColumn + 1).setSelected(true);
            answerViews.get(currentColumn + 1).setVisibility(View.VISIBLE);
        } else {
            selectCarryAhead();
            carryLabelViews.get(currentColumn + 1).setVisibility(View.VISIBLE);
        }
        ((View) thirdStepLayout.getParent()).setSelected(true);
        deselectDigits();
        ((View) firstStepLayout.getParent()).setSelected(false);
        deselectAnswerLabel();
        ((View) secondStepLayout.getParent()).setSelected(false);
        answerViews.get(currentColumn).setVisibility(View.VISIBLE);
    }

    /**
     * Steps back within the column; from step one it moves to the last step of the previous
     * column. At step one of column 0 nothing changes except the scroll.
     */
    private void goPrevious() {
        int stepCount;
        if (helpBlockIndex > STEP1) {
            helpBlockIndex--;
            showCurrentStep();
            speakIfVoiceOn();
        } else if (currentColumn > 0) {
            // Highlights are cleared before currentColumn changes, because these helpers index by
            // currentColumn and would otherwise clear the wrong column.
            deselectCarryLabel();
            deselectDigits();
            deselectAnswerLabel();
            currentColumn--;
            // stepCounts was built for columns 0 to 3 in onCreateDialog, so any column reachable
            // here has an entry.
            stepCount = stepCounts.get(currentColumn);
            // The step texts are refilled for the new column first. performClick below routes
            // through onClick, which sets helpBlockIndex, highlights the step and speaks it.
            resetStepVisibility();
            if (stepCount == TWO_STEPS)
                secondStepLayout.performClick();
            else
                thirdStepLayout.performClick();
        }
        // Runs on both branches and also when nothing moved, keeping the highlighted step scrolled
        // into view.
        scrollToStep();
    }

    private void goNext() {
        // The last step index is the count minus one: a three-step column advances 0, 1, 2 and
        // then moves to the next column. At the last step of the last column (column 2 in Level3)
        // only the scroll happens.
        if (helpBlockIndex < stepCounts.get(currentColumn) - 1) {
            helpBlockIndex++;
            showCurrentStep();
            speakIfVoiceOn();
        } else if (currentColumn < maxColumns() - 1) {
            deselectCarryLabel();
            deselectDigits();
            deselectAnswerLabel();
            currentColumn++;
            resetStepVisibility();
            // The click routes through onClick, which sets helpBlockIndex to STEP1, shows and
            // speaks step one.
            firstStepLayout.performClick();
        }
        scrollToStep();
    }

    /**
     * Scrolls to the top offset of the step's parent container, the same view the step methods
     * highlight; values outside the three steps leave the scroll unchanged.
     */
    private void scrollToStep() {
        int posit = 0;
        if (helpBlockIndex == STEP1)
            posit = ((View) firstStepLayout.getParent()).getTop();
        else if (helpBlockIndex == STEP2)
            posit = ((View) secondStepLayout.getParent()).getTop();
        else if (helpBlockIndex == STEP3)
            posit = ((View) thirdStepLayout.getParent()).getTop();
        else
            return;
        helpScroll.smoothScrollTo(0, posit);
    }

    /**
     * Only columns 1 and 2 have earlier columns to restore. For column 2, answers 0 and 1 are
     * shown, and the carry cells 1 and 2 are shown only when columns 0 and 1 produced carries;
     * column 0 restores nothing.
     */
    private void restoreVisibility() {
        switch (currentColumn) {
            case 1:
                if (needsCarry0) carryLabelViews.get(1).setVisibility(View.VISIBLE);
                answerViews.get(0).setVisibility(View.VISIBLE);
                break;
            case 2:
                if (needsCarry1) carryLabelViews.get(2).setVisibility(View.VISIBLE);
                if (needsCarry0) carryLabelViews.get(1).setVisibility(View.VISIBLE);
                answerViews.get(1).setVisibility(View.VISIBLE);
                answerViews.get(0).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * All step boxes and hints are hidden, the texts are refilled for currentColumn, and then
     * steps one and two are shown. Step three and its hint stay invisible for a two-step column.
     */
    private void resetStepVisibility() {
        firstStepLayout.setVisibility(View.INVISIBLE);
        secondStepLayout.setVisibility(View.INVISIBLE);
        thirdStepLayout.setVisibility(View.INVISIBLE);
        stepHint0.setVisibility(View.INVISIBLE);
        stepHint1.setVisibility(View.INVISIBLE);
        stepHint2.setVisibility(View.INVISIBLE);
        fillStepViews();
        firstStepLayout.setVisibility(View.VISIBLE);
        secondStepLayout.setVisibility(View.VISIBLE);
        stepHint0.setVisibility(View.VISIBLE);
        stepHint1.setVisibility(View.VISIBLE);
        if (stepCounts.get(currentColumn) == THREE_STEPS) {
            thirdStepLayout.setVisibility(View.VISIBLE);
            stepHint2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * columnValues must be set first, because the step-line builders below read them; the step
     * lines are then copied into the first three children of each layout in order.
     */
    private void fillStepViews() {
        columnValues[0] = carryText(currentColumn);
        columnValues[1] = topDigitText(currentColumn);
        columnValues[2] = midDigitText(currentColumn);
        columnValues[3] = bottomDigitText(currentColumn);
        firstStepLines[0] = firstStepTitle();
        firstStepLines[1] = firstStepExplanation();
        firstStepLines[2] = firstStepEquation();
        secondStepLines[0] = secondStepTitle();
        secondStepLines[1] = secondStepNote();
        secondStepLines[2] = secondStepLine();
        thirdStepLines[0] = thirdStepTitle();
        thirdStepLines[1] = thirdStepQuestion();
        thirdStepLines[2] = thirdStepPrompt();
        TextView targetView = (TextView) firstStepLayout.getChildAt(STEP1);
        targetView.setText(firstStepLines[STEP1]);
        targetView = (TextView) firstStepLayout.getChildAt(STEP2);
        targetView.setText(firstStepLines[STEP2]);
        targetView = (TextView) firstStepLayout.getChildAt(STEP3);
        targetView.setText(firstStepLines[STEP3]);
        targetView = (TextView) secondStepLayout.getChildAt(STEP1);
        targetView.setText(secondStepLines[STEP1]);
        targetView = (TextView) secondStepLayout.getChildAt(STEP2);
        targetView.setText(secondStepLines[STEP2]);
        targetView = (TextView) secondStepLayout.getChildAt(STEP3);
        targetView.setText(secondStepLines[STEP3]);
        targetView = (TextView) thirdStepLayout.getChildAt(STEP1);
        targetView.setText(thirdStepLines[STEP1]);
        targetView = (TextView) thirdStepLayout.getChildAt(STEP2);
        targetView.setText(thirdStepLines[STEP2]);
        targetView = (TextView) thirdStepLayout.getChildAt(STEP3);
        targetView.setText(thirdStepLines[STEP3]);
    }

    /**
     * Uses the same bound as setTexts, so it covers the same columns. Carry and answer cells start
     * blank or gone, and only the steps and restoreVisibility reveal them.
     */
    private void applyRowVisibility() {
        int i = 0;
        while (true) {
            int visible = carryRowVisibility(i);
            carryLabelViews.get(i).setVisibility(visible);
            visible = topRowVisibility(i);
            topDigitViews.get(i).setVisibility(visible);
            visible = midRowVisibility(i);
            midDigitViews.get(i).setVisibility(visible);
            visible = bottomRowVisibility(i);
            bottomDigitViews.get(i).setVisibility(visible);
            visible = answerRowVisibility(i);
            answerViews.get(i).setVisibility(visible);
            if (i > answerStrings.size() - 2) break;
            i++;
        }
        // The extra row is gone for Level1 to Level3 and visible for every other level id.
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level3"))
            extraRowLayout.setVisibility(View.GONE);
        else
            extraRowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Answer cells are never made visible here, only blank; column 3 is gone in two-column levels.
     * Column must be 0 to 3 or the array index fails.
     */
    private int answerRowVisibility(int column) {
        int visible;
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level4")) {
            int[] arr = {BLANK_ROW, BLANK_ROW, BLANK_ROW, View.GONE};
            visible = arr[column];
        } else {
            int[] arr = {BLANK_ROW, BLANK_ROW, BLANK_ROW, BLANK_ROW};
            visible = arr[column];
        }
        return visible;
    }

    /**
     * Level1 leaves the bottom digit of column 1 blank, which matches the explanation and equation
     * using 0 for that cell.
     */
    private int bottomRowVisibility(int column) {
        int visible;
        if (levelId.equals("Level1")) {
            int[] arr = {View.VISIBLE, BLANK_ROW, View.GONE, View.GONE};
            visible = arr[column];
        } else if (levelId.equals("Level2") || levelId.equals("Level4")) {
            int[] arr = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
            visible = arr[column];
        } else {
            int[] arr = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};
            visible = arr[column];
        }
        return visible;
    }

    /**
     * Carry cells only start blank or gone; column 3 never shows a carry in any level.
     */
    private int carryRowVisibility(int column) {
        int visible;
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level4")) {
            int[] arr = {BLANK_ROW, BLANK_ROW, View.GONE, View.GONE};
            visible = arr[column];
        } else {
            int[] arr = {BLANK_ROW, BLANK_ROW, BLANK_ROW, View.GONE};
            visible = arr[column];
        }
        return visible;
    }

    /**
     * Level1 to Level3 have no middle row at all; Level4 shows two middle digits and the rest show
     * three.
     */
    private int midRowVisibility(int column) {
        int visible;
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level3")) {
            int[] arr = {View.GONE, View.GONE, View.GONE, View.GONE};
            visible = arr[column];
        } else if (levelId.equals("Level4")) {
            int[] arr = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
            visible = arr[column];
        } else {
            int[] arr = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};
            visible = arr[column];
        }
        return visible;
    }

    private int topRowVisibility(int column) {
        int visible;
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level4")) {
            int[] arr = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
            visible = arr[column];
        } else {
            int[] arr = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};
            visible = arr[column];
        }
        return visible;
    }

    /**
     * The carry string goes into the step texts as is; the builders leave it out when it equals
     * "null" or "0".
     */
    private String carryText(int column) {
        return (String) carryStrings.get(column);
    }

    private String topDigitText(int column) {
        return Integer.toString((int) topDigits.get(column));
    }

    /**
     * The digit is read even for levels without a middle row, so midDigits needs an entry there
     * too; those levels get the "null" marker so the step texts omit the middle term.
     */
    private String midDigitText(int column) {
        int digit = (int) midDigits.get(column);
        String digitString;
        if (levelId.equals("Level1") || levelId.equals("Level2") || levelId.equals("Level3"))
            digitString = "null";
        else
            digitString = Integer.toString(digit);
        return (digitString);
    }

    private String bottomDigitText(int column) {
        int digit = (int) bottomDigits.get(column);
        return (Integer.toString(digit));
    }

    /**
     * hide() removes the toggle when speech is disabled; voiceOn can then only stay false, because
     * the button cannot be clicked.
     */
    private void updateVoiceButton() {
        if (voiceVisible) {
            if (voiceOn) {
                voiceToggleButton.setImageResource(DrawableIds.voiceOnIcon);
            } else {
                voiceToggleButton.setImageResource(DrawableIds.voiceOffIcon);
                // Turning voice off also cuts off any speech already playing.
                if (voiceListener != null) voiceListener.stopVoice();

            }
        } else
            voiceToggleButton.hide();
    }

    /**
     * Reopens the saved step through onClick, so it is highlighted and spoken as if the user had
     * tapped it; a value outside 0 to 2 clicks nothing.
     */
    private void clickCurrentStep() {
        if (helpBlockIndex == STEP1) {
            firstStepLayout.performClick();
        } else if (helpBlockIndex == STEP2) {
            secondStepLayout.performClick();
        } else if (helpBlockIndex == STEP3) {
            thirdStepLayout.performClick();
        }
    }

    private void speakIfVoiceOn() {
        if (voiceOn) {
            // QUEUE_FLUSH drops queued speech, so moving quickly between steps reads only the
            // latest one.
            if (voiceListener != null) voiceListener.speak(speechText(), TextToSpeech.QUEUE_FLUSH);
        }
    }

    /**
     * Used for moves within one column; unlike a click it does not set helpBlockIndex, so the
     * caller must set it first.
     */
    private void showCurrentStep() {
        if (helpBlockIndex == STEP1)
            showStepOne();
        else if (helpBlockIndex == STEP2)
            showStepTwo();
        else if (helpBlockIndex == STEP3)
            showStepThree();
    }

    /**
     * Joins the three lines of the current step with spaces; any index other than STEP1 or STEP2
     * reads step three, whose lines are empty strings for two-step columns.
     */
    private String speechText() {
        String result;
        if (helpBlockIndex == STEP1)
            result = firstStepLines[STEP1] + " " + firstStepLines[STEP2] + " " + firstStepLines[STEP3];
        else if (helpBlockIndex == STEP2)
            result = secondStepLines[STEP1] + " " + secondStepLines[STEP2] + " " + secondStepLines[STEP3];
        else
            result = thirdStepLines[STEP1] + " " + thirdStepLines[STEP2] + " " + thirdStepLines[STEP3];
        return (result);
    }

    private String firstStepTitle() {
        return (getString(StringIds.stringFirstStepTitle));
    }

    /**
     * For carry "1", top 7, no middle digit and bottom 5 this builds "<explain> 1, 7 <result> 5.";
     * a carry of "0" is dropped, giving "<explain> 7 <result> 5.". A middle digit adds ", m, "
     * after the top digit.
     */
    private String firstStepExplanation() {
        String explanation = getString(StringIds.stringFirstStepExplain)+" ";
        if (!columnValues[0].equals("null")) {
            if (!columnValues[0].equals("0"))
                explanation = explanation + columnValues[0] + ", ";
        }
        explanation = explanation + columnValues[1];
        if (!columnValues[2].equals("null"))
            explanation = explanation + ", " + columnValues[2] + ", ";
        else
            explanation = explanation + " ";
        //Special case for column 1 in level 1
        if (levelId.equals("Level1") && currentColumn == 1)
            explanation = explanation + getString(StringIds.stringResultLabel)+" " + "0";
        else
            explanation = explanation + getString(StringIds.stringResultLabel)+" " + columnValues[3];
        explanation = explanation + ".";
        return (explanation);
    }

    /**
     * With carry "0", top 2, bottom 3 and answer "5" the result is "2 + 3 = 5". In a three-step
     * column the outgoing carry is written before the answer, so carry "1", top 7, bottom 5,
     * carry-out "1" and answer "3" give "1 + 7 + 5 = 13".
     */
    private String firstStepEquation() {
        String equation = "";
        if (!columnValues[0].equals("null")) {
            if (!columnValues[0].equals("0"))
                equation = columnValues[0] + " + ";
        }
        equation = equation + columnValues[1];
        if (!columnValues[2].equals("null"))
            equation = equation + " + " + columnValues[2];
        equation = equation + " + ";
        //Special case for column 1 in level 1
        if (levelId.equals("Level1") && currentColumn == 1)
            equation = equation + "0" + " = ";
        else
            equation = equation + columnValues[3] + " = ";
        // The tens digit comes from the answer row for a final carry and from the next carry cell
        // otherwise, matching where step three puts it.
        if (stepCounts.get(currentColumn) == THREE_STEPS) {
            if (isFinalCarry(currentColumn))
                equation = equation + answerStrings.get(currentColumn + 1);
            else
                equation = equation + carryStrings.get(currentColumn + 1);
        }
        equation = equation + answerStrings.get(currentColumn);
        return (equation);
    }

    /**
     * A two-step column states the answer in the title and leaves the other two lines empty; a
     * three-step column uses an alternate title and moves that statement to the third line.
     */
    private String secondStepTitle() {
        String question = "";
        if (stepCounts.get(currentColumn) == THREE_STEPS)
            question = getString(StringIds.stringSecondStepTitleAlt);
        else {
            question = getString(StringIds.stringSecondStepLead) + " " + answerStrings.get(currentColumn) + ".";
        }
        return (question);
    }

    /**
     * Empty for two-step columns, so that line shows nothing and adds only a space to the spoken
     * text.
     */
    private String secondStepNote() {
        String question = "";
        if (stepCounts.get(currentColumn) == THREE_STEPS)
            question = getString(StringIds.stringSecondStepNoteLead) + " " + answerStrings.get(currentColumn) + ".";
        return (question);
    }

    private String secondStepLine() {
        String question = "";
        if (stepCounts.get(currentColumn) == THREE_STEPS)
            question = getString(StringIds.stringSecondStepLead) + " " + answerStrings.get(currentColumn) + ".";
        return (question);
    }

    /**
     * Two-step columns get empty step-three lines; their layout stays invisible, so the empty text
     * is never shown.
     */
    private String thirdStepTitle() {
        int stepCount = stepCounts.get(currentColumn);
        String title = "";
        if (stepCount != THREE_STEPS) return (title);
        title = getString(StringIds.stringThirdStepTitle);
        return (title);
    }

    /**
     * The question names the digit that step three reveals: the next answer cell for a final
     * carry, else the next carry cell.
     */
    private String thirdStepQuestion() {
        String question = "";
        int stepCount = stepCounts.get(currentColumn);
        if (stepCount != THREE_STEPS) return (question);
        if (isFinalCarry(currentColumn))
            question = getString(StringIds.stringThirdStepQuestionLead) + " "
                    + answerStrings.get(currentColumn + 1) + ".";
        else
            question = getString(StringIds.stringThirdStepQuestionLead) + " "
                    + carryStrings.get(currentColumn + 1) + ".";
        return (question);
    }

    /**
     * Uses the same lead string as step two's answer line, with the carried digit in place of the
     * answer.
     */
    private String thirdStepPrompt() {
        String explanation = "";
        int stepCount = stepCounts.get(currentColumn);
        if (stepCount != THREE_STEPS) return (explanation);
        if (isFinalCarry(currentColumn))
            explanation = getString(StringIds.stringSecondStepLead) + " "
                    + answerStrings.get(currentColumn + 1) + ".";
        else
            explanation = getString(StringIds.stringSecondStepLead) + " "
                    + carryStrings.get(currentColumn + 1) + ".";
        return (explanation);
    }

    //--Inner Interface
    public interface VoiceListener {
        /**
         * Receives the joined step text with a TextToSpeech queue mode; this dialog always passes
         * QUEUE_FLUSH.
         */
        public void speak(String text, int queueMode);

        /**
         * Called when the dialog is cancelled and whenever the voice button shows the off state.
         */
        public void stopVoice();
    }

    //--Inner Interface
    public interface CancelListener {
        /**
         * Called once on cancel with EXIT_DIALOG_TYPE, after speech has been stopped.
         */
        void onDialogClosed(int dialogType);
    }
    //---End Inner Interface
}
