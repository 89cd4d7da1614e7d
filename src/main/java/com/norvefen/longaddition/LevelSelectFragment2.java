/*
 * Shows the level-select screen, with five level icons, navigation rows and a collapsible time
 * panel, and turns taps into callbacks on the host activity. onAttach captures the host as
 * LevelActionListener and TimePanelListener. onCreate opens the PreferenceStore and restores the
 * panel flag, and onActivityCreated binds the views and applies that flag. onResume then
 * recomputes which levels are open from stored answer counts and redraws the icons. onClick routes
 * each tap: rows and unlocked levels go to the host as numeric action codes, while a locked level
 * shows a centered toast saying how many more answers the previous level still needs.
 */
package com.norvefen.longaddition;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.quiz.DrawableIds;
import app.quiz.LayoutIds;
import app.quiz.PreferenceStore;
import app.quiz.StringIds;
import app.quiz.ViewIds;

public class LevelSelectFragment2 extends Fragment implements View.OnClickListener {
    private LinearLayout homeRow;
    private LinearLayout settingsRow;
    private LinearLayout practiceRow;
    private LinearLayout resetRow;
    private LinearLayout timePanel;
    private LinearLayout timePanelToggleRow;
    private ImageView levelIcon1;
    private ImageView levelIcon2;
    private ImageView levelIcon3;
    private ImageView levelIcon4;
    private ImageView levelIcon5;
    private ImageView timePanelIcon;

    /**
     * Starts collapsed, survives recreation through the saved-state bundle, and is flipped only by
     * the toggle row in onClick.
     */
    private boolean timePanelExpanded = false;
    private boolean unlockedBase = true;
    /**
     * Each flag is named after the level whose count it checks, not the level it opens:
     * level1Unlocked becomes true once Level1's answer count reaches answersToUnlockLevel2, and it
     * gates levelIcon2 and the "Level2" action. Level 1 has no flag because its icon always opens.
     */
    private boolean level1Unlocked = false;
    private boolean level2Unlocked = false;
    private boolean level3Unlocked = false;
    private boolean level4Unlocked = false;

    /**
     * Created in onCreate, so refreshUnlockStates and buildLevelHint may only run after that,
     * which onResume and click handling do.
     */
    PreferenceStore progress;

    /**
     * Each stays null if the host context does not implement the matching interface; the host may
     * implement either one or both.
     */
    private LevelActionListener levelListener;
    private TimePanelListener panelListener;

    /** Builds a hint describing how to unlock a given level. */
    private String buildLevelHint(String levelKey) {
        // The middle line is the next level's threshold minus the previous level's answers, so if
        // answersToUnlockLevel3 were 20 with 14 Level2 answers, it reads 6. It is only called for
        // a locked level, where the count is below the threshold, so the number shown is positive.
        // Keys other than Level2 to Level5 return an empty string.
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

    /**
     * Needs getView() to be non-null, which holds once onCreateView has returned the inflated
     * layout. Every row and icon gets this fragment as its click listener, so onClick tells them
     * apart by comparing references against these fields. timePanel and timePanelIcon are only
     * shown, never clicked.
     */
    private void bindViews() {
        homeRow = getView().findViewById(ViewIds.homeRow);
        settingsRow = getView().findViewById(ViewIds.settingsRow);
        practiceRow = getView().findViewById(ViewIds.practiceRow);
        timePanelToggleRow = getView().findViewById(ViewIds.timePanelToggleRow);
        resetRow = getView().findViewById(ViewIds.resetRow);

        homeRow.setOnClickListener(this);
        settingsRow.setOnClickListener(this);
        practiceRow.setOnClickListener(this);
        timePanelToggleRow.setOnClickListener(this);
        resetRow.setOnClickListener(this);

        timePanel = getView().findViewById(ViewIds.timePanel);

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

        timePanelIcon = getView().findViewById(ViewIds.timePanelIcon);
    }

    /**
     * Uses >=, so a count equal to the threshold unlocks: with a threshold of 10, exactly 10
     * Level1 answers set level1Unlocked. It runs on every onResume, so answers given on another
     * screen take effect when the user returns here.
     */
    private void refreshUnlockStates() {
        level1Unlocked = progress.getAnswerCount("Level1") >= ColorPalette.answersToUnlockLevel2;
        level2Unlocked = progress.getAnswerCount("Level2") >= ColorPalette.answersToUnlockLevel3;
        level3Unlocked = progress.getAnswerCount("Level3") >= ColorPalette.answersToUnlockLevel4;
        level4Unlocked = progress.getAnswerCount("Level4") >= ColorPalette.answersToUnlockLevel5;
    }

    /**
     * Centers the toast instead of leaving it at the default position near the bottom.
     */
    private void showToast(String message, int duration) {
        Toast toast = Toast.makeText(getContext(), message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * GONE rather than INVISIBLE removes the panel from layout, so the rows below it move up when
     * it is collapsed.
     */
    private void updateTimePanel() {
        if (timePanelExpanded) {
            timePanel.setVisibility(View.VISIBLE);
            timePanelIcon.setImageResource(DrawableIds.panelExpanded);
        } else {
            timePanel.setVisibility(View.GONE);
            timePanelIcon.setImageResource(DrawableIds.panelCollapsed);
        }
    }

    /**
     * Only reads the four flags, so refreshUnlockStates must run first. levelIcon1 is never
     * changed here because the first level has no lock.
     */
    private void updateLevelIcons() {
        if (level1Unlocked) {
            levelIcon2.setImageResource(DrawableIds.level2Unlocked);
        } else {
            levelIcon2.setImageResource(DrawableIds.level2Locked);
        }
        if (level2Unlocked) {
            levelIcon3.setImageResource(DrawableIds.level3Unlocked);
        } else {
            levelIcon3.setImageResource(DrawableIds.level3Locked);
        }
        if (level3Unlocked) {
            levelIcon4.setImageResource(DrawableIds.level4Unlocked);
        } else {
            levelIcon4.setImageResource(DrawableIds.level4Locked);
        }
        if (level4Unlocked) {
            levelIcon5.setImageResource(DrawableIds.level5Unlocked);
        } else {
            levelIcon5.setImageResource(DrawableIds.level5Locked);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed before the icons are redrawn because updateLevelIcons reads these flags and
        // nothing else.
        refreshUnlockStates();
        updateLevelIcons();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the panel state is lost when the fragment is
        // recreated.
        outState.putBoolean("isTimePnlExpanded", timePanelExpanded);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound first because updateTimePanel writes to timePanel and timePanelIcon.
        // This step applies any state restored in onCreate.
        bindViews();
        updateTimePanel();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof LevelActionListener) {
            levelListener = (LevelActionListener) context;
        }
        if (context instanceof TimePanelListener) {
            panelListener = (TimePanelListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onAttach has already run.
        progress = new PreferenceStore(getActivity());
        if (savedInstanceState != null) {
            // Without a bundle the field keeps its false default, so a first launch shows the
            // panel collapsed.
            timePanelExpanded = savedInstanceState.getBoolean("isTimePnlExpanded");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutIds.levelSelect, container, false);
    }

    // Action codes are passed to the host activity as raw numbers.
    @Override
    public void onClick(View view) {
        // Codes sent: 0 free practice, 1 statistics, 2 start a level's series (with its key), 3 time
        // records, 4 settings. The host must read the same numbers.
        if (view == homeRow) {
            levelListener.onLevelAction(0, null);
        } else if (view == settingsRow) {
            levelListener.onLevelAction(4, null);
        } else if (view == practiceRow) {
            levelListener.onLevelAction(1, null);
        } else if (view == timePanelToggleRow) {
            // The flag is flipped and the panel redrawn before the host is called, so the screen
            // already shows the new state when onTimePanelToggled runs.
            timePanelExpanded = !timePanelExpanded;
            updateTimePanel();
            panelListener.onTimePanelToggled();
        } else if (view == levelIcon1) {
            // Level1 goes straight to the host with no unlock check.
            levelListener.onLevelAction(2, "Level1");
        } else if (view == levelIcon2) {
            // A locked level never reaches the host. The long toast gives room for the two-line
            // requirement text.
            if (level1Unlocked) {
                levelListener.onLevelAction(2, "Level2");
            } else {
                showToast(buildLevelHint("Level2"), Toast.LENGTH_LONG);
            }
        } else if (view == levelIcon3) {
            if (level2Unlocked) {
                levelListener.onLevelAction(2, "Level3");
            } else {
                showToast(buildLevelHint("Level3"), Toast.LENGTH_LONG);
            }
        } else if (view == levelIcon4) {
            if (level3Unlocked) {
                levelListener.onLevelAction(2, "Level4");
            } else {
                showToast(buildLevelHint("Level4"), Toast.LENGTH_LONG);
            }
        } else if (view == levelIcon5) {
            if (level4Unlocked) {
                levelListener.onLevelAction(2, "Level5");
            } else {
                showToast(buildLevelHint("Level5"), Toast.LENGTH_LONG);
            }
        } else if (view == resetRow) {
            levelListener.onLevelAction(3, null);
        }
    }

    /**
     * Interface for callbacks to be invoked when a level select action occurs.
     */
    public interface LevelActionListener {
        /**
         * @param action    The user action from the level select fragment.
         * @param levelKey  The level associated with the action.
         */
        void onLevelAction(int action, String levelKey);
    }

    /**
     * Interface for callbacks to be invoked when the time panel is toggled.
     */
    public interface TimePanelListener {
        /**
         * Takes no argument, so the callback does not carry the new expanded state.
         */
        void onTimePanelToggled();
    }
}
