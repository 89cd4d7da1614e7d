/*
 * Shows per-level accuracy statistics for carry and answer digits, read from a PreferenceStore.
 * Five level icons choose a level. Each choice redraws the icons, shows the rows that level uses,
 * and tints four carry and four answer option views by accuracy band, with opacity rising as more
 * answers are recorded. Tapping an option switches to a result panel with the correct count, the
 * total count, a one-decimal percentage and a grade. The chosen level and option are saved in the
 * instance state and replayed once the views are bound, by clicking the matching views again.
 * onClick is the single entry point for all these taps.
 */
package com.norvefen.longaddition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import app.quiz.DimenIds;
import app.quiz.DrawableIds;
import app.quiz.GradeFormatter;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.ViewIds;

import java.util.ArrayList;

/**
 * Handles clicks for every registered view itself. The branch taken depends on identity comparison
 * with the level icons and on whether the clicked view has a tag.
 */
public class LevelSelectFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach only when the host context implements the interface, otherwise it stays
     * null. onClick calls it on every level-icon click.
     */
    private LevelChangeListener levelListener;
    /**
     * Set under the same condition as levelListener. The back callback registered in onCreate
     * forwards every back press to it.
     */
    BackPressHandler backListener;
    public interface LevelChangeListener{
        /**
         * Called with 1 after each level selection, including the replayed click in
         * restoreSelection.
         */
        public void onLevelChanged(int adEvents);
    }
    public interface BackPressHandler{
        /**
         * Receives back presses while the fragment's enabled callback is active, in place of the
         * dispatcher's default handling.
         */
        public void onFragmentBackPressed();
    }

    /**
     * Marks the selected option as a carry digit. It is stored in selectedDigitType and in the
     * saved instance state, and the count lookups compare against it with equals.
     */
    private final String carryType = "SLC_TYPE_CARRY";
    /**
     * Marks the selected option as an answer digit. It is also the starting value of
     * selectedDigitType, which restoreSelection ignores while the index is still -1.
     */
    private final String answerType = "SLC_TYPE_ANSWER";

    private LinearLayout contentLayout;
    private LinearLayout digitPanel;
    private LinearLayout answerPanel;
    private LinearLayout resultPanel;

    private TextView topLabel3;
    private TextView topLabel4;
    private TextView topLabel1;
    private TextView topLabel2;
    private TextView midLabel1;
    private TextView midLabel2;
    private TextView midLabel3;
    private TextView midLabel4;
    private TextView bottomLabel1;
    private TextView bottomLabel2;
    private TextView bottomLabel3;
    private TextView bottomLabel4;

    private TextView carryOption1;
    private TextView carryOption2;
    private TextView carryOption3;
    private TextView carryOption4;
    private TextView answerOption1;
    private TextView answerOption2;
    private TextView answerOption3;
    private TextView answerOption4;

    private TextView headerText;
    private TextView carryResultText;
    private TextView answerResultText;
    private TextView percentText;
    private TextView accuracyText;

    private RelativeLayout levelRow1;
    private RelativeLayout levelRow2;
    private RelativeLayout levelRow3;
    private RelativeLayout levelRow4;
    private RelativeLayout gridRow1;
    private RelativeLayout gridRow2;
    private RelativeLayout gridRow3;
    private RelativeLayout gridRow4;

    private RelativeLayout advancedRow1;
    private RelativeLayout advancedRow2;
    private RelativeLayout advancedRow3;
    private RelativeLayout advancedRow4;
    private RelativeLayout ruleRow1;
    private RelativeLayout ruleRow2;
    private RelativeLayout ruleRow3;
    private RelativeLayout ruleRow4;
    private RelativeLayout hintRow1;
    private RelativeLayout hintRow2;
    private RelativeLayout hintRow3;
    private RelativeLayout hintRow4;

    private LinearLayout extraPanel;

    /**
     * Filled by registerOptionViews in position order, so list index 0 to 3 is the digit position
     * passed to the score store. Both lists must hold the same number of views, because loops
     * bounded by answerOptions.size() also index carryOptions.
     */
    private ArrayList<TextView> carryOptions;
    private ArrayList<TextView> answerOptions;
    /**
     * Indexed by selectedLevelIndex, so entry i must be the icon for level i + 1.
     */
    private ArrayList<ImageView> levelIcons;

    private ImageView levelIcon1;
    private ImageView levelIcon2;
    private ImageView levelIcon3;
    private ImageView levelIcon4;
    private ImageView levelIcon5;

    /**
     * Key passed to the score store. It must agree with selectedLevelIndex, and each level branch
     * in onClick sets both together, for example Level3 with index 2.
     */
    private String selectedLevel = "Level1";
    private int selectedLevelIndex = 0;
    private String selectedDigitType = answerType;
    /**
     * -1 means no option is selected. Any other value is a position from 0 to 3 in the list named
     * by selectedDigitType.
     */
    private int selectedDigitIndex = -1;

    /**
     * Read only by getIconRes and never reassigned, so the first icon always uses its unlocked
     * image when not selected.
     */
    private boolean level1Unlocked = true;
    /**
     * These flags are set from stored answer counts in loadPassedLevels. Each one decides the
     * image of the next level's icon.
     */
    private boolean level1Passed = false;
    private boolean level2Passed = false;
    private boolean level3Passed = false;
    private boolean level4Passed = false;

    /**
     * Chooses refreshContent's mode: false draws the level overview, true draws the result panel
     * for the selected option.
     */
    private boolean showingResult = false;

    /**
     * Created in onCreate, before any method that reads counts can run.
     */
    PreferenceStore scoreStore;

    public LevelSelectFragment() {
        // Required empty public constructor
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back under the same names in onCreate, so renaming one side stops the
        // selection from being restored.
        outState.putString("slctd_lvl", selectedLevel);
        outState.putInt("slctd_lvl_ID", selectedLevelIndex);
        outState.putString("slctd_digit_type", selectedDigitType);
        outState.putInt("slctd_digit_ID", selectedDigitIndex);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the container to the fragment manager. The views are
        // looked up later through getView in onActivityCreated.
        return inflater.inflate(LayoutIds.fragmentLevelSelect, container, false);
    }

    /**
     * Highlights the parent of the clicked option, records its position and type, resets the
     * parents of the other options, then switches to the result panel. For a click on
     * answerOption3, the loop records index 2 and answerType and resets the parent of each of the
     * other seven options.
     */
    private void selectOption(View optionView) {
        ((View) optionView.getParent()).setBackgroundResource(DimenIds.selectedOptionBackground);
        // A do-while runs its body before testing, so each list needs at least one option. With
        // four entries it visits indices 0 to 3.
        int index = 0;
        do {
            // Identity comparison. A view belongs to only one of the two lists, so at most one
            // branch records a selection at each index.
            if (optionView == carryOptions.get(index)) {
                selectedDigitIndex = index;
                selectedDigitType = carryType;
            } else {
                ((View) carryOptions.get(index).getParent()).setBackgroundResource(DimenIds.optionBackground);
            }
            if (optionView == answerOptions.get(index)) {
                selectedDigitIndex = index;
                selectedDigitType = answerType;
            } else {
                ((View) answerOptions.get(index).getParent()).setBackgroundResource(DimenIds.optionBackground);
            }
            index++;
        } while (index <= answerOptions.size() - 1);
        // Set before refreshContent so that it draws the counts for the option just recorded.
        showingResult = true;
        refreshContent();
    }

    @Override
    public void onClick(View view) {
        // Each level branch sets the level name and index together and leaves result mode. It
        // redraws the icons, then calls refreshContent, which also clears any option selection.
        if (view == levelIcon1) {
            selectedLevel = "Level1";
            selectedLevelIndex = 0;
            showingResult = false;
            updateLevelIcons();
            refreshContent();
            // The listener is notified after the screen is redrawn, with 1 as adEvents.
            levelListener.onLevelChanged(1);
        } else if (view == levelIcon2) {
            selectedLevel = "Level2";
            selectedLevelIndex = 1;
            showingResult = false;
            updateLevelIcons();
            refreshContent();
            levelListener.onLevelChanged(1);
        } else if (view == levelIcon3) {
            selectedLevel = "Level3";
            selectedLevelIndex = 2;
            showingResult = false;
            updateLevelIcons();
            refreshContent();
            levelListener.onLevelChanged(1);
        } else if (view == levelIcon4) {
            selectedLevel = "Level4";
            selectedLevelIndex = 3;
            showingResult = false;
            updateLevelIcons();
            refreshContent();
            levelListener.onLevelChanged(1);
        } else if (view == levelIcon5) {
            selectedLevel = "Level5";
            selectedLevelIndex = 4;
            showingResult = false;
            updateLevelIcons();
            refreshContent();
            levelListener.onLevelChanged(1);
        }
        // Runs for every click, level icon or not. Only views with a non-null tag are treated as
        // options. Level icons must stay untagged, because after a level click the type is null
        // and selectOption would pass it to getCorrectCount.
        if (view.getTag() != null) {
            selectOption(view);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The order matters. Views are bound before the lists take them, the lists exist before
        // registerOptionViews fills them, and the passed flags are loaded before restoreSelection
        // redraws the icons from them.
        super.onActivityCreated(savedInstanceState);
        registerWithActivity();
        bindViews();
        initOptionLists();
        registerOptionViews();
        clearRowHighlights();
        loadPassedLevels();
        // Hidden before the saved selection is replayed.
        contentLayout.setVisibility(View.GONE);
        // Must come last, because it clicks views, and that runs refreshContent against the lists,
        // labels and flags set up above.
        restoreSelection();
    }

    private void initOptionLists() {
        // Recreated empty on each onActivityCreated, so views from a new hierarchy are not
        // appended after those of an earlier one.
        carryOptions = new ArrayList<>();
        answerOptions = new ArrayList<>();
        levelIcons = new ArrayList<>();
    }

    /**
     * Both fields are cleared here. A state saved after a level click therefore stores a null type
     * and -1, and restoreSelection then stops after reselecting the level.
     */
    private void clearSelection() {
        selectedDigitIndex = -1;
        selectedDigitType = null;
        // Same do-while bound as selectOption. At each index it resets both the carry parent and
        // the answer parent.
        int index = 0;
        do {
            ((View) carryOptions.get(index).getParent()).setBackgroundResource(DimenIds.optionBackground);
            ((View) answerOptions.get(index).getParent()).setBackgroundResource(DimenIds.optionBackground);
            index++;
        } while (index <= answerOptions.size() - 1);
    }

    /**
     * Resets the listed labels to labelBackground and hides the first child of each label's
     * parent. Each parent must be a RelativeLayout with at least one child, or the cast or the
     * child lookup fails.
     */
    private void clearRowHighlights() {
        midLabel1.setBackgroundResource(DimenIds.labelBackground);
        midLabel2.setBackgroundResource(DimenIds.labelBackground);
        midLabel3.setBackgroundResource(DimenIds.labelBackground);
        topLabel3.setBackgroundResource(DimenIds.labelBackground);
        topLabel4.setBackgroundResource(DimenIds.labelBackground);
        bottomLabel1.setBackgroundResource(DimenIds.labelBackground);
        bottomLabel2.setBackgroundResource(DimenIds.labelBackground);
        bottomLabel3.setBackgroundResource(DimenIds.labelBackground);
        topLabel1.setBackgroundResource(DimenIds.labelBackground);
        ((RelativeLayout) topLabel1.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) topLabel4.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) topLabel3.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) midLabel1.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) midLabel2.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) midLabel3.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) bottomLabel1.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) bottomLabel2.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
        ((RelativeLayout) bottomLabel3.getParent()).getChildAt(0).setVisibility(View.INVISIBLE);
    }

    /**
     * Returns the stored correct count for the selected level at the given position. The type must
     * be non-null because equals is called on it, and any type other than the two constants gives
     * -1.
     */
    private int getCorrectCount(String optionType, int position) {
        if (optionType.equals(carryType)) {
            return scoreStore.getCarryCorrect(selectedLevel, position);
        }
        if (optionType.equals(answerType)) {
            return scoreStore.getAnswerCorrect(selectedLevel, position);
        }
        return -1;
    }

    /**
     * Same lookup for the total count, with the same null rule and the same -1 fallback.
     */
    private int getTotalCount(String optionType, int position) {
        if (optionType.equals(carryType)) {
            return scoreStore.getCarryTotal(selectedLevel, position);
        }
        if (optionType.equals(answerType)) {
            return scoreStore.getAnswerTotal(selectedLevel, position);
        }
        return -1;
    }

    /**
     * Shows a dash when nothing was recorded, otherwise the grade for the percentage. A new
     * formatter is built from the current activity on each call.
     */
    private String formatAccuracy(int total, double percent) {
        GradeFormatter formatter = new GradeFormatter(getActivity());
        return total == 0 ? "-" : formatter.toGrade(percent);
    }

    /**
     * Any index from 0 to 4 returns the stored answer count of selectedLevel as text, so a count
     * of 12 gives "12". Any other index gives the literal error text.
     */
    private String getLevelProgressText() {
        if (selectedLevelIndex == 0 || selectedLevelIndex == 1 || selectedLevelIndex == 2 || selectedLevelIndex == 3 || selectedLevelIndex == 4) {
            return Integer.toString(scoreStore.getAnswerCount(selectedLevel));
        }
        return "Error.";
    }

    /**
     * Used for the result panel. A zero total gives 0 instead of dividing by zero, and 7 correct
     * out of 8 gives 87.5.
     */
    private double computePercent(int correct, int total) {
        if (total == 0) return 0;
        return correct * 100.0 / total;
    }

    /**
     * Used for option colouring. A zero total gives -1, so applyOptionStyle can tell no data apart
     * from 0%. 3 correct out of 4 gives 75.0.
     */
    private double computeRatioOrNegative(int correct, int total) {
        if (total == 0) return -1;
        return correct * 100.0 / total;
    }

    /**
     * Selected image for icons 0 to 4. Any other index gets the default image.
     */
    private int getSelectedIconRes(int index) {
        if (index == 0) return DrawableIds.level1IconSelected;
        if (index == 1) return DrawableIds.level2IconSelected;
        if (index == 2) return DrawableIds.level3IconSelected;
        if (index == 3) return DrawableIds.level4IconSelected;
        if (index == 4) return DrawableIds.level5IconSelected;
        return DrawableIds.levelIconDefault;
    }

    /**
     * Each icon past the first is unlocked only when the level before it has been passed.
     * level1Unlocked is always true.
     */
    private int getIconRes(int index) {
        if (index == 0) {
            return level1Unlocked ? DrawableIds.level1IconUnlocked : DrawableIds.level1IconLocked;
        }
        if (index == 1) {
            return level1Passed ? DrawableIds.level2IconUnlocked : DrawableIds.level2IconLocked;
        }
        if (index == 2) {
            return level2Passed ? DrawableIds.level3IconUnlocked : DrawableIds.level3IconLocked;
        }
        if (index == 3) {
            return level3Passed ? DrawableIds.level4IconUnlocked : DrawableIds.level4IconLocked;
        }
        if (index == 4) {
            return level4Passed ? DrawableIds.level5IconUnlocked : DrawableIds.level5IconLocked;
        }
        // Indexes outside 0 to 4 fall back to the default image.
        return DrawableIds.levelIconDefault;
    }

    private void registerOptionViews() {
        // Insertion order sets the positions: option1 is index 0, and that index is the position
        // passed to the score store.
        carryOptions.add(carryOption1);
        carryOptions.add(carryOption2);
        carryOptions.add(carryOption3);
        carryOptions.add(carryOption4);
        answerOptions.add(answerOption1);
        answerOptions.add(answerOption2);
        answerOptions.add(answerOption3);
        answerOptions.add(answerOption4);
        // Icon order must match selectedLevelIndex, with levelIcon1 at 0 for Level1.
        levelIcons.add(levelIcon1);
        levelIcons.add(levelIcon2);
        levelIcons.add(levelIcon3);
        levelIcons.add(levelIcon4);
        levelIcons.add(levelIcon5);
    }

    private void bindViews() {
        // getView is non-null here only because this runs after onCreateView returned the inflated
        // layout.
        contentLayout = getView().findViewById(ViewIds.contentLayout);
        carryOption1 = getView().findViewById(ViewIds.carryOption1);
        carryOption2 = getView().findViewById(ViewIds.carryOption2);
        carryOption3 = getView().findViewById(ViewIds.carryOption3);
        carryOption4 = getView().findViewById(ViewIds.carryOption4);
        // The options, level icons and result rows all route to this fragment's onClick.
        carryOption1.setOnClickListener(this);
        carryOption2.setOnClickListener(this);
        carryOption3.setOnClickListener(this);
        carryOption4.setOnClickListener(this);
        topLabel3 = getView().findViewById(ViewIds.topLabel3);
        topLabel4 = getView().findViewById(ViewIds.topLabel4);
        topLabel1 = getView().findViewById(ViewIds.topLabel1);
        topLabel2 = getView().findViewById(ViewIds.topLabel2);
        midLabel1 = getView().findViewById(ViewIds.midLabel1);
        midLabel2 = getView().findViewById(ViewIds.midLabel2);
        midLabel3 = getView().findViewById(ViewIds.midLabel3);
        midLabel4 = getView().findViewById(ViewIds.midLabel4);
        bottomLabel1 = getView().findViewById(ViewIds.bottomLabel1);
        bottomLabel2 = getView().findViewById(ViewIds.bottomLabel2);
        bottomLabel3 = getView().findViewById(ViewIds.bottomLabel3);
        bottomLabel4 = getView().findViewById(ViewIds.bottomLabel4);
        answerOption1 = getView().findViewById(ViewIds.answerOption1);
        answerOption2 = getView().findViewById(ViewIds.answerOption2);
        answerOption3 = getView().findViewById(ViewIds.answerOption3);
        answerOption4 = getView().findViewById(ViewIds.answerOption4);
        answerOption1.setOnClickListener(this);
        answerOption2.setOnClickListener(this);
        answerOption3.setOnClickListener(this);
        answerOption4.setOnClickListener(this);
        levelRow1 = getView().findViewById(ViewIds.levelRow1);
        levelRow2 = getView().findViewById(ViewIds.levelRow2);
        levelRow3 = getView().findViewById(ViewIds.levelRow3);
        levelRow4 = getView().findViewById(ViewIds.levelRow4);
        gridRow1 = getView().findViewById(ViewIds.gridRow1);
        gridRow2 = getView().findViewById(ViewIds.gridRow2);
        gridRow3 = getView().findViewById(ViewIds.gridRow3);
        gridRow4 = getView().findViewById(ViewIds.gridRow4);
        extraPanel = getView().findViewById(ViewIds.extraPanel);
        advancedRow1 = getView().findViewById(ViewIds.advancedRow1);
        advancedRow2 = getView().findViewById(ViewIds.advancedRow2);
        advancedRow3 = getView().findViewById(ViewIds.advancedRow3);
        advancedRow4 = getView().findViewById(ViewIds.advancedRow4);
        ruleRow1 = getView().findViewById(ViewIds.ruleRow1);
        ruleRow2 = getView().findViewById(ViewIds.ruleRow2);
        ruleRow3 = getView().findViewById(ViewIds.ruleRow3);
        ruleRow4 = getView().findViewById(ViewIds.ruleRow4);
        hintRow1 = getView().findViewById(ViewIds.hintRow1);
        hintRow2 = getView().findViewById(ViewIds.hintRow2);
        hintRow3 = getView().findViewById(ViewIds.hintRow3);
        hintRow4 = getView().findViewById(ViewIds.hintRow4);
        digitPanel = getView().findViewById(ViewIds.digitPanel);
        levelIcon1 = getView().findViewById(ViewIds.levelIcon1);
        levelIcon2 = getView().findViewById(ViewIds.levelIcon2);
        levelIcon3 = getView().findViewById(ViewIds.levelIcon3);
        levelIcon4 = getView().findViewById(ViewIds.levelIcon4);
        levelIcon5 = getView().findViewById(ViewIds.levelIcon5);
        levelIcon1.setOnClickListener(this);
        levelIcon2.setOnClickListener(this);
        levelIcon3.setOnClickListener(this);
        levelIcon4.setOnClickListener(this);
        levelIcon5.setOnClickListener(this);
        answerPanel = getView().findViewById(ViewIds.answerPanel);
        resultPanel = getView().findViewById(ViewIds.resultPanel);
        headerText = getView().findViewById(ViewIds.headerText);
        carryResultText = getView().findViewById(ViewIds.carryResultText);
        answerResultText = getView().findViewById(ViewIds.answerResultText);
        percentText = getView().findViewById(ViewIds.percentText);
        accuracyText = getView().findViewById(ViewIds.accuracyText);
        // answerPanel and the parents of the four result texts also reach onClick. They go on to
        // selectOption only if they carry a tag, and each of those parents must be a LinearLayout
        // for the cast.
        answerPanel.setOnClickListener(this);
        ((LinearLayout) carryResultText.getParent()).setOnClickListener(this);
        ((LinearLayout) answerResultText.getParent()).setOnClickListener(this);
        ((LinearLayout) percentText.getParent()).setOnClickListener(this);
        ((LinearLayout) accuracyText.getParent()).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        // Listeners are taken from the host context only when it implements them. A host that
        // implements neither leaves both fields null.
        super.onAttach(context);
        if (context instanceof LevelChangeListener) {
            levelListener = (LevelChangeListener) context;
        }
        if (context instanceof BackPressHandler) {
            backListener = (BackPressHandler) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate, after attach, so requireActivity has a host. Using this fragment
        // as the lifecycle owner removes the callback when the fragment is destroyed.
        registerBackCallback();
        // Created before the saved values are read. Every later count lookup goes through this
        // store.
        scoreStore = new PreferenceStore(getActivity());
        // Runs only on recreation. A first launch keeps the field defaults: Level1 at index 0,
        // with no option selected.
        if (savedInstanceState != null) {
            selectedLevel = savedInstanceState.getString("slctd_lvl");
            selectedLevelIndex = savedInstanceState.getInt("slctd_lvl_ID");
            // May be null when the state was saved after clearSelection. restoreSelection checks
            // for that case.
            selectedDigitType = savedInstanceState.getString("slctd_digit_type");
            selectedDigitIndex = savedInstanceState.getInt("slctd_digit_ID");
        }
    }

    private void restoreSelection() {
        // Clicking the level icon clears the digit selection, so it is kept aside and put back afterwards
        String type = selectedDigitType;
        int index = selectedDigitIndex;
        // This click runs onClick for the level, which redraws the screen and clears the digit
        // selection.
        levelIcons.get(selectedLevelIndex).performClick();
        selectedDigitType = type;
        selectedDigitIndex = index;
        // Nothing more to restore when no option was selected. This includes the first-launch
        // default of answerType with index -1.
        if (type == null || index == -1) return;
        ArrayList<TextView> container;
        if (selectedDigitType.equals(carryType)) {
            container = carryOptions;
        } else {
            // A type string matching neither constant stops here without selecting an option.
            if (!selectedDigitType.equals(answerType)) return;
            container = answerOptions;
        }
        // This click goes through onClick and, for a tagged option, through selectOption, which
        // reopens the result panel.
        container.get(selectedDigitIndex).performClick();
    }

    /**
     * A level counts as passed once its stored answer count reaches or exceeds the ColorPalette
     * threshold for the next level. For example, level1Passed switches the second icon to its
     * unlocked image.
     */
    private void loadPassedLevels() {
        level1Passed = scoreStore.getAnswerCount("Level1") >= ColorPalette.answersToUnlockLevel2;
        level2Passed = scoreStore.getAnswerCount("Level2") >= ColorPalette.answersToUnlockLevel3;
        level3Passed = scoreStore.getAnswerCount("Level3") >= ColorPalette.answersToUnlockLevel4;
        level4Passed = scoreStore.getAnswerCount("Level4") >= ColorPalette.answersToUnlockLevel5;
    }

    /**
     * The four result texts are hidden while new values are written, then shown again.
     */
    private void setResultVisibility(int visibility) {
        accuracyText.setVisibility(visibility);
        percentText.setVisibility(visibility);
        answerResultText.setVisibility(visibility);
        carryResultText.setVisibility(visibility);
    }

    /**
     * Tints each carry and answer option from its stored counts. The total is read twice per
     * option: once for opacity and once inside the ratio.
     */
    private void updateOptionColors() {
        int index = 0;
        do {
            applyOptionStyle(carryOptions.get(index), getTotalCount(carryType, index), computeRatioOrNegative(getCorrectCount(carryType, index), getTotalCount(carryType, index)));
            applyOptionStyle(answerOptions.get(index), getTotalCount(answerType, index), computeRatioOrNegative(getCorrectCount(answerType, index), getTotalCount(answerType, index)));
            index++;
        } while (index <= answerOptions.size() - 1);
    }

    /**
     * Picks a background by accuracy band, then scales its opacity by how many answers the option
     * has. 88.9% falls in the 87 band. A -1 from computeRatioOrNegative gets the no-data
     * background, and the early return leaves its opacity untouched.
     */
    private void applyOptionStyle(TextView target, int total, double percent) {
        target.setBackgroundResource(percent >= 97 ? DrawableIds.accuracy97 :
                percent >= 94 ? DrawableIds.accuracy94 :
                        percent >= 90 ? DrawableIds.accuracy90 :
                                percent >= 87 ? DrawableIds.accuracy87 :
                                        percent >= 84 ? DrawableIds.accuracy84 :
                                                percent >= 80 ? DrawableIds.accuracy80 :
                                                        percent >= 77 ? DrawableIds.accuracy77 :
                                                                percent >= 74 ? DrawableIds.accuracy74 :
                                                                        percent >= 70 ? DrawableIds.accuracy70 :
                                                                                percent >= 67 ? DrawableIds.accuracy67 :
                                                                                        percent >= 64 ? DrawableIds.accuracy64 :
                                                                                                percent >= 60 ? DrawableIds.accuracy60 :
                                                                                                        percent >= 57 ? DrawableIds.accuracy57 :
                                                                                                                percent >= 54 ? DrawableIds.accuracy54 :
                                                                                                                        percent >= 0 ? DrawableIds.accuracyBelow54 : DrawableIds.accuracyNoData);
        if (percent < 0) return;
        target.getBackground().mutate(); // own state, or options of one band share one alpha
        // The fewer answers recorded, the more transparent the background
        if (total >= ColorPalette.answersToUnlockLevel2) {
            // Full opacity needs at least the count that loadPassedLevels uses for level1Passed.
            // The lower bands start at five, four, three and two sixths of that count.
            target.getBackground().setAlpha(255);
        } else if (total >= ColorPalette.answersToUnlockLevel2 * 5 / 6) {
            // Multiplication happens before integer division, so a threshold of 30 starts the
            // bands at 25, 20, 15 and 10. The alphas 213, 170, 128, 85 and 43 are about five
            // sixths down to one sixth of 255.
            target.getBackground().setAlpha(213);
        } else if (total >= ColorPalette.answersToUnlockLevel2 * 4 / 6) {
            target.getBackground().setAlpha(170);
        } else if (total >= ColorPalette.answersToUnlockLevel2 * 3 / 6) {
            target.getBackground().setAlpha(128);
        } else if (total >= ColorPalette.answersToUnlockLevel2 * 2 / 6) {
            target.getBackground().setAlpha(85);
        } else {
            // A total below two sixths of the threshold gives the faintest tint. A zero total
            // never gets here, because its ratio is -1.
            target.getBackground().setAlpha(43);
        }
    }

    private void registerBackCallback() {
        // Created enabled, so it takes every back press while the fragment is at least started.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Calls the host's handler. backListener is set only when the host implements
                // BackPressHandler.
                backListener.onFragmentBackPressed();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Shows the grid, rule and hint rows that the selected level uses. Grid rows 1 and 2 show for
     * levels 1, 2 and 4, and rows 1 to 3 for levels 3 and 5. INVISIBLE keeps a row's space, while
     * GONE removes it.
     */
    private void updateLevelLayout() {
        if (selectedLevel.equals("Level1")) {
            extraPanel.setVisibility(View.GONE);
            gridRow1.setVisibility(View.VISIBLE);
            ruleRow1.setVisibility(View.VISIBLE);
            hintRow1.setVisibility(View.VISIBLE);
            ((View) levelRow2.getParent()).setVisibility(View.VISIBLE);
            gridRow2.setVisibility(View.VISIBLE);
            // Level1 keeps the second rule row's space but hides its content, whereas Level2 shows
            // it.
            ruleRow2.setVisibility(View.INVISIBLE);
            hintRow2.setVisibility(View.VISIBLE);
            ((View) levelRow3.getParent()).setVisibility(View.GONE);
            gridRow3.setVisibility(View.GONE);
            ruleRow3.setVisibility(View.GONE);
            hintRow3.setVisibility(View.VISIBLE);
            ((View) levelRow4.getParent()).setVisibility(View.GONE);
            gridRow4.setVisibility(View.GONE);
            ruleRow4.setVisibility(View.GONE);
            hintRow4.setVisibility(View.GONE);
            ((View) levelRow1.getParent()).setVisibility(View.INVISIBLE);
            ((View) levelRow4.getParent()).setVisibility(View.GONE);
        } else if (selectedLevel.equals("Level2")) {
            extraPanel.setVisibility(View.GONE);
            gridRow1.setVisibility(View.VISIBLE);
            ruleRow1.setVisibility(View.VISIBLE);
            hintRow1.setVisibility(View.VISIBLE);
            ((View) levelRow2.getParent()).setVisibility(View.VISIBLE);
            gridRow2.setVisibility(View.VISIBLE);
            ruleRow2.setVisibility(View.VISIBLE);
            hintRow2.setVisibility(View.VISIBLE);
            ((View) levelRow3.getParent()).setVisibility(View.GONE);
            gridRow3.setVisibility(View.GONE);
            ruleRow3.setVisibility(View.GONE);
            hintRow3.setVisibility(View.VISIBLE);
            gridRow4.setVisibility(View.GONE);
            ruleRow4.setVisibility(View.GONE);
            hintRow4.setVisibility(View.GONE);
            ((View) levelRow1.getParent()).setVisibility(View.INVISIBLE);
            ((View) levelRow4.getParent()).setVisibility(View.GONE);
        } else if (selectedLevel.equals("Level3")) {
            extraPanel.setVisibility(View.GONE);
            gridRow1.setVisibility(View.VISIBLE);
            ruleRow1.setVisibility(View.VISIBLE);
            hintRow1.setVisibility(View.VISIBLE);
            ((View) levelRow2.getParent()).setVisibility(View.VISIBLE);
            gridRow2.setVisibility(View.VISIBLE);
            ruleRow2.setVisibility(View.VISIBLE);
            hintRow2.setVisibility(View.VISIBLE);
            ((View) levelRow3.getParent()).setVisibility(View.VISIBLE);
            gridRow3.setVisibility(View.VISIBLE);
            ruleRow3.setVisibility(View.VISIBLE);
            hintRow3.setVisibility(View.VISIBLE);
            gridRow4.setVisibility(View.GONE);
            ruleRow4.setVisibility(View.GONE);
            hintRow4.setVisibility(View.VISIBLE);
            ((View) levelRow1.getParent()).setVisibility(View.INVISIBLE);
            ((View) levelRow4.getParent()).setVisibility(View.GONE);
        } else if (selectedLevel.equals("Level4")) {
            // Only levels 4 and 5 show extraPanel and the advanced rows. Levels 1 to 3 hide
            // extraPanel and leave the advanced rows as they were.
            extraPanel.setVisibility(View.VISIBLE);
            gridRow1.setVisibility(View.VISIBLE);
            advancedRow1.setVisibility(View.VISIBLE);
            ruleRow1.setVisibility(View.VISIBLE);
            hintRow1.setVisibility(View.VISIBLE);
            ((View) levelRow2.getParent()).setVisibility(View.VISIBLE);
            gridRow2.setVisibility(View.VISIBLE);
            advancedRow2.setVisibility(View.VISIBLE);
            ruleRow2.setVisibility(View.VISIBLE);
            hintRow2.setVisibility(View.VISIBLE);
            ((View) levelRow3.getParent()).setVisibility(View.GONE);
            gridRow3.setVisibility(View.GONE);
            advancedRow3.setVisibility(View.GONE);
            ruleRow3.setVisibility(View.GONE);
            hintRow3.setVisibility(View.VISIBLE);
            gridRow4.setVisibility(View.GONE);
            advancedRow4.setVisibility(View.GONE);
            ruleRow4.setVisibility(View.GONE);
            hintRow4.setVisibility(View.GONE);
            ((View) levelRow1.getParent()).setVisibility(View.INVISIBLE);
            ((View) levelRow4.getParent()).setVisibility(View.GONE);
        } else if (selectedLevel.equals("Level5")) {
            extraPanel.setVisibility(View.VISIBLE);
            gridRow1.setVisibility(View.VISIBLE);
            advancedRow1.setVisibility(View.VISIBLE);
            ruleRow1.setVisibility(View.VISIBLE);
            hintRow1.setVisibility(View.VISIBLE);
            ((View) levelRow2.getParent()).setVisibility(View.VISIBLE);
            gridRow2.setVisibility(View.VISIBLE);
            advancedRow2.setVisibility(View.VISIBLE);
            ruleRow2.setVisibility(View.VISIBLE);
            hintRow2.setVisibility(View.VISIBLE);
            ((View) levelRow3.getParent()).setVisibility(View.VISIBLE);
            gridRow3.setVisibility(View.VISIBLE);
            advancedRow3.setVisibility(View.VISIBLE);
            ruleRow3.setVisibility(View.VISIBLE);
            hintRow3.setVisibility(View.VISIBLE);
            gridRow4.setVisibility(View.GONE);
            advancedRow4.setVisibility(View.GONE);
            ruleRow4.setVisibility(View.GONE);
            hintRow4.setVisibility(View.VISIBLE);
            ((View) levelRow1.getParent()).setVisibility(View.INVISIBLE);
            ((View) levelRow4.getParent()).setVisibility(View.GONE);
        } else {
            ((View) levelRow1.getParent()).setVisibility(View.INVISIBLE);
            ((View) levelRow4.getParent()).setVisibility(View.GONE);
        }
    }

    private void registerWithActivity() {
        // Hands this fragment to the host only when the host is an ActivityMain.
        if (getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).setStatsFragment(this);
        }
    }

    /**
     * Redraws according to showingResult, so callers set that flag and the selection first. The
     * result branch reads selectedDigitType and selectedDigitIndex, so it must only run after
     * selectOption has recorded a valid option.
     */
    private void refreshContent() {
        if (!showingResult) { // Result panel is not visible: show the level overview
            //Hide the header while the level is redrawn
            headerText.setVisibility(View.INVISIBLE);

            //Clear the selected option and its highlight
            clearSelection();

            //Show the rows that belong to the selected level
            updateLevelLayout();

            //update carry & answer options' background colors
            updateOptionColors();

            //Set header text as level progress report
            answerPanel.setVisibility(View.VISIBLE);
            // Only one of the two panels is shown at a time.
            resultPanel.setVisibility(View.GONE);
            headerText.setText(getLevelProgressText());
            headerText.setVisibility(View.VISIBLE);
        } else { //Result panel is visible for the selected option
            //Hide the options' panel and show the result panel
            setResultVisibility(View.INVISIBLE);
            answerPanel.setVisibility(View.GONE);
            resultPanel.setVisibility(View.VISIBLE);

            //Show counts, percentage to 1 decimal place and grade of the selected option
            int correct = getCorrectCount(selectedDigitType, selectedDigitIndex);
            int total = getTotalCount(selectedDigitType, selectedDigitIndex);
            double percentValue = computePercent(correct, total);
            carryResultText.setText(Integer.toString(correct));
            answerResultText.setText(Integer.toString(total));
            // String.format uses the default locale, so the decimal separator may be a comma.
            percentText.setText(String.format("%.1f%%", percentValue));
            accuracyText.setText(formatAccuracy(total, percentValue));
            setResultVisibility(View.VISIBLE);
        }
    }

    /**
     * The selected level gets its selected image whatever its lock state. Every other icon shows
     * its locked or unlocked image from the passed flags loaded earlier.
     */
    private void updateLevelIcons() {
        //Highlight the selected level's icon
        int index = 0;
        // Same do-while pattern, bounded by the five entries of levelIcons.
        do {
            if (index == selectedLevelIndex) {
                levelIcons.get(index).setImageResource(getSelectedIconRes(index));
            } else {
                levelIcons.get(index).setImageResource(getIconRes(index));
            }
            index++;
        } while (index <= levelIcons.size() - 1);
    }
}
