/*
 * Robolectric tests of the statistics screen, which the home screen's practiceRow opens. Each test
 * writes answer counts straight into PreferenceStore, opens the screen and picks a level icon. It
 * then reads each option's band drawable and alpha, and taps an option to read its result panel.
 * The level and open result survive recreation, and back returns to Home with the banner and
 * drawer shown again.
 */
package com.norvefen.longaddition;

import static com.norvefen.longaddition.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import app.quiz.PreferenceStore;

/** The statistics screen, opened from the home screen's statistics row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsTest {

    /**
     * Reassigned after recreate, since the helpers read views from whatever activity this holds.
     */
    private ActivityMain activity;

    /** Stores answers as practice does: a total for every try, a correct count for each right one. */
    private static void answer(PreferenceStore store, String level, boolean carry, int column, int correct, int total) {
        // Each try adds a total, and the first correct tries also add a correct count: correct 7,
        // total 8 records 8 totals and 7 corrects in the carry or answer set for that level and
        // column.
        for (int i = 0; i < total; i++) {
            if (carry) store.incrementCarryTotal(level, column); else store.incrementAnswerTotal(level, column);
            if (i < correct && carry) store.incrementCarryCorrect(level, column);
            if (i < correct && !carry) store.incrementAnswerCorrect(level, column);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Names the drawable by the resource it was created from, so assertions can compare names such
     * as level2_icon_unlocked.
     */
    private String image(int id) {
        return activity.getResources().getResourceEntryName(
                shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId());
    }

    /** The option's band drawable and its alpha. */
    private String band(int id) {
        // Gives the background's resource name and its alpha from 0 to 255, as in accuracy87@43.
        View option = activity.findViewById(id);
        return activity.getResources().getResourceEntryName(shadowOf(option.getBackground()).getCreatedFromResId())
                + "@" + option.getBackground().getAlpha();
    }

    /**
     * Joins the two counts, the percent and the grade; for option 2 of Level2 the first two fields
     * hold 7 and 8, the correct count and the total.
     */
    private String result() {
        return text(R.id.carryResultText) + " " + text(R.id.answerResultText) + " " + text(R.id.percentText) + " "
                + text(R.id.accuracyText);
    }

    @Test
    public void pickLevelAndOptionReadItsCountsKeepThemOnRecreationAndGoBackHome() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        activity = controller.get();
        PreferenceStore store = new PreferenceStore(activity);
        // Level1 reaches the unlock count, so Level2 is unlocked and Level3 stays locked; the
        // header shows the selected level's answer count.
        for (int i = 0; i < ColorPalette.answersToUnlockLevel2; i++) store.incrementAnswerCount("Level1");
        for (int i = 0; i < 3; i++) store.incrementAnswerCount("Level2");
        // Column 1 is the second answer option: 7 of 8 is 87.5%, drawn with the accuracy87 band at
        // alpha 43 and graded +B.
        answer(store, "Level2", false, 1, 7, 8);

        tap(activity, R.id.practiceRow);
        assertEquals("Statistics", activity.getSupportActionBar().getSubtitle());
        // The banner and upper drawer are hidden on this screen and shown again once back reaches
        // Home.
        assertEquals(View.GONE, activity.findViewById(R.id.frag_smart_banner).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_drawer_upper).getVisibility());
        assertEquals("level1_icon_selected level2_icon_unlocked level3_icon_locked",
                image(R.id.levelIcon1) + " " + image(R.id.levelIcon2) + " " + image(R.id.levelIcon3));
        assertEquals(Integer.toString(ColorPalette.answersToUnlockLevel2), text(R.id.headerText));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ruleRow2).getVisibility());

        tap(activity, R.id.levelIcon2);
        assertEquals("level1_icon_unlocked level2_icon_selected", image(R.id.levelIcon1) + " " + image(R.id.levelIcon2));
        assertEquals("3", text(R.id.headerText));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ruleRow2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.hintRow4).getVisibility());
        assertEquals("accuracy87@43", band(R.id.answerOption2));

        tap(activity, R.id.answerOption2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resultPanel).getVisibility());
        assertEquals("7 8 87.5% +B", result());

        // Recreation keeps the subtitle, the selected level and the open result.
        controller.recreate();
        AppHarness.idle();
        activity = controller.get();
        assertEquals("Statistics", activity.getSupportActionBar().getSubtitle());
        assertEquals("level2_icon_selected", image(R.id.levelIcon2));
        assertEquals("7 8 87.5% +B", result());

        // Tapping the selected level again closes the result panel and shows the answer panel.
        tap(activity, R.id.levelIcon2);
        assertEquals(View.GONE, activity.findViewById(R.id.resultPanel).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.answerPanel).getVisibility());

        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.idle();
        assertEquals("Home", activity.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeRow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frag_smart_banner).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_drawer_upper).getVisibility());
    }

    @Test
    public void bandsByPercentFadingByCountAndNoData() {
        activity = AppHarness.start();
        PreferenceStore store = new PreferenceStore(activity);
        answer(store, "Level5", false, 0, 97, 100);   // 97.0%: top band, full count
        answer(store, "Level5", false, 1, 96, 99);    // 96.97%: next band down, 99 answers
        answer(store, "Level5", false, 2, 27, 50);    // 54.0%: lowest named band, half the count
        answer(store, "Level5", false, 3, 26, 49);    // 53.06%: below 54
        answer(store, "Level5", true, 2, 0, 32);      // 0%: below 54 too, but fewer answers than column 3

        tap(activity, R.id.practiceRow);
        tap(activity, R.id.levelIcon5);
        // Percent picks the band and the answer count fades it: 100 answers give alpha 255, 99
        // give 213, 50 give 128, 49 give 85 and 32 give 43.
        assertEquals("accuracy97@255", band(R.id.answerOption1));
        assertEquals("accuracy94@213", band(R.id.answerOption2));
        assertEquals("accuracy54@128", band(R.id.answerOption3));
        assertEquals("accuracy_below54@85", band(R.id.answerOption4));
        assertEquals("accuracy_below54@43", band(R.id.carryOption3));
        // A column with no answers gets the no-data band at full alpha instead of a faded one.
        assertEquals("accuracy_no_data@255", band(R.id.carryOption2));

        // An empty column still opens a result, with a dash for the grade, while 0 of 32 grades
        // -F.
        tap(activity, R.id.carryOption2);
        assertEquals("0 0 0.0% -", result());
        tap(activity, R.id.carryOption3);
        assertEquals("0 32 0.0% -F", result());
    }
}
