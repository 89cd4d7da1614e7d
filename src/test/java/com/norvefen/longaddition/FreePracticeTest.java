/*
 * Tests free practice as a user would. steps reads the digits shown and works out the
 * column-addition answer, play keys it in slot by slot and checks each slot's background before
 * and after, and next long-presses the start panel for a new problem. The tests then check
 * PreferenceStore's answer and carry counts, the subtitle's progress, the level badges, unlocking
 * at 100 answers, and which carries and leading digits each level asks.
 */
package com.norvefen.longaddition;

import static com.norvefen.longaddition.AppHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.quiz.DimenIds;
import app.quiz.DrawableIds;
import app.quiz.PreferenceStore;
import app.quiz.StringIds;

/** Free practice from the home screen's free-practice row, answered as a user reads the screen. */
@RunWith(RobolectricTestRunner.class)
public class FreePracticeTest {
    /**
     * One row per column, units first; each row lists that column's top, middle and bottom digit
     * views.
     */
    private static final int[][] DIGITS = {
            {R.id.topDigit0Text, R.id.midDigit0Text, R.id.bottomDigit0Text},
            {R.id.topDigit1Text, R.id.midDigit1Text, R.id.bottomDigit1Text},
            {R.id.topDigit2Text, R.id.midDigit2Text, R.id.bottomDigit2Text}};
    /**
     * CARRY and ANSWER are indexed by column, units first; index 3 is the extra leading column.
     */
    private static final int[] CARRY = {R.id.carryText0, R.id.carryText1, R.id.carryText2, R.id.carryText3};
    private static final int[] ANSWER = {R.id.answerText0, R.id.answerText1, R.id.answerText2, R.id.answerText3};
    /**
     * Indexed by digit, so KEYS[d] types d.
     */
    private static final int[] KEYS = {R.id.digitButton0, R.id.digitButton1, R.id.digitButton2, R.id.digitButton3,
            R.id.digitButton4, R.id.digitButton5, R.id.digitButton6, R.id.digitButton7, R.id.digitButton8,
            R.id.digitButton9};

    private static void next(ActivityMain a) {
        // A long press starts the next problem; a plain tap shows the hint row instead, as the
        // first test checks.
        a.findViewById(R.id.startPanel).performLongClick();
        AppHarness.idle();
    }

    private static String text(ActivityMain a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int look(ActivityMain a, int slotId) {
        // The drawable resource that the slot's parent background was made from tells selected,
        // correct and wrong apart.
        return shadowOf(((View) a.findViewById(slotId).getParent()).getBackground()).getCreatedFromResId();
    }

    private static int badge(ActivityMain a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String subtitle(ActivityMain a) {
        return a.getSupportActionBar().getSubtitle().toString();
    }

    /** The slots in the order column addition fills them, {slot id, digit}, from the digits shown. */
    private static List<int[]> steps(ActivityMain a) {
        // Only shown, non-empty digit views count, so a blank digit adds nothing and a column with
        // no digits stays unused.
        int[] column = new int[3];
        boolean[] used = new boolean[3];
        for (int c = 0; c < 3; c++) {
            for (int id : DIGITS[c]) {
                TextView t = a.findViewById(id);
                if (t.isShown() && t.length() > 0) {
                    column[c] += Integer.parseInt(t.getText().toString());
                    used[c] = true;
                }
            }
        }
        // Example: column sums {15, 9, 1} give 15 + 90 + 100 = 205.
        int sum = column[0] + 10 * column[1] + 100 * column[2];
        List<int[]> steps = new ArrayList<>();
        int carry = 0;
        // One answer slot per digit of the sum, so a final carry gets its own slot. For {15, 9, 1}
        // the steps are answer0 5, carry1 1, answer1 0, carry2 1, answer2 2.
        for (int c = 0; c < Integer.toString(sum).length(); c++) {
            // A carry is asked only into a column that shows digits; into any other column it goes
            // straight into that column's answer digit.
            if (carry > 0 && c < 3 && used[c]) steps.add(new int[]{CARRY[c], carry});
            int total = (c < 3 ? column[c] : 0) + carry;
            steps.add(new int[]{ANSWER[c], total % 10});
            carry = total / 10;
        }
        return steps;
    }

    /** Answers the problem on screen right, checking that each slot is selected in its turn. */
    private static Set<Integer> play(ActivityMain a) {
        Set<Integer> slots = new HashSet<>();
        assertTrue(a.findViewById(R.id.problemRow).isShown());
        for (int[] step : steps(a)) {
            assertTrue(a.findViewById(step[0]).isShown());
            // The slot must already be selected, so the app's order has to match steps; keys stay
            // enabled during the problem.
            assertEquals(DimenIds.selectedBackground, look(a, step[0]));
            assertTrue(a.findViewById(KEYS[0]).isEnabled());
            tap(a, KEYS[step[1]]);
            assertEquals(DimenIds.correctBackground, look(a, step[0]));
            assertEquals(Integer.toString(step[1]), text(a, step[0]));
            slots.add(step[0]);
        }
        // After the last slot the problem closes: the start panel returns and the keys are
        // disabled.
        assertTrue(a.findViewById(R.id.startPanel).isShown());
        assertFalse(a.findViewById(R.id.problemRow).isShown());
        assertFalse(a.findViewById(KEYS[0]).isEnabled());
        return slots;
    }

    @Test
    public void freePracticeGradesEachDigitAndCountsTheProblem() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        // Vibration on, so the wrong digit below can be checked by vibrator time.
        store.setVibrationOn(true);
        tap(a, R.id.homeRow);
        assertEquals(a.getString(R.string.subtitle_practice), subtitle(a));
        assertTrue(a.menu.findItem(R.id.action_sound).isVisible());
        assertTrue(a.menu.findItem(R.id.action_vibrate).isVisible());
        assertTrue(a.findViewById(R.id.startButton).isShown());
        assertTrue(a.findViewById(R.id.level1Badge).isShown());

        tap(a, R.id.startButton);
        String title = a.getString(StringIds.msgPracticeModeTitle) + ": " + a.getString(StringIds.msgLevel1Description);
        assertEquals(title + " (0/100)", subtitle(a));
        int units = steps(a).get(0)[1];
        // (units + 1) % 10 is never the right digit: units 7 taps 8, and units 9 taps 0.
        tap(a, KEYS[(units + 1) % 10]);
        assertEquals(DimenIds.wrongBackground, look(a, R.id.answerText0));
        assertEquals(Integer.toString((units + 1) % 10), text(a, R.id.answerText0));
        assertEquals(600, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Clearing the slot lets play start again from the units digit.
        tap(a, R.id.deleteButton);
        assertEquals("", text(a, R.id.answerText0));
        int events = store.getEventCounter();
        boolean carried = play(a).contains(R.id.carryText1);

        assertEquals(1, store.getAnswerCount("Level1"));
        // The units digit was tried twice and right once; the tens digit was right on its first
        // try.
        assertEquals(2, store.getAnswerTotal("Level1", 0));
        assertEquals(1, store.getAnswerCorrect("Level1", 0));
        assertEquals(1, store.getAnswerCorrect("Level1", 1));
        // A tens carry counts as correct only if this problem had one.
        assertEquals(carried ? 1 : 0, store.getCarryCorrect("Level1", 1));
        assertEquals(title + " (1/100)", subtitle(a));
        int gained = store.getEventCounter() - events;
        // One problem raises the event counter by 1 to 3; the exact step is left to the app.
        assertTrue(gained >= 1 && gained <= 3);

        // A plain tap shows the hint row and no problem.
        tap(a, R.id.startPanel);
        assertEquals(View.VISIBLE, a.findViewById(R.id.hintRow).getVisibility());
        assertFalse(a.findViewById(R.id.problemRow).isShown());
        int problems = 1;
        // Plays up to 40 problems until one carries into the tens. problems then equals the number
        // played, which the count and the subtitle must match.
        for (; !carried && problems < 40; problems++) {
            next(a);
            carried = play(a).contains(R.id.carryText1);
        }
        assertTrue(carried);
        assertEquals(problems, store.getAnswerCount("Level1"));
        assertEquals(title + " (" + problems + "/100)", subtitle(a));
    }

    @Test
    public void eachLevelAsksItsCarriesAndLeadingDigitsInColumnOrder() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        tap(a, R.id.homeRow);
        tap(a, R.id.startButton);
        // Levels 2 and 4 come after 3 and 5, so they run on a generator that has had a thousands carry.
        int[][] wanted = {{5, R.id.carryText2, R.id.answerText3}, {3, R.id.carryText2, R.id.answerText3},
                {4, R.id.carryText1, R.id.answerText2}, {2, R.id.carryText1, R.id.answerText2}};
        for (int[] level : wanted) {
            // Exactly one level is on each round, so every new problem comes from it.
            store.setLvl1Enabled(false);
            store.setLvl2Enabled(level[0] == 2);
            store.setLvl3Enabled(level[0] == 3);
            store.setLvl4Enabled(level[0] == 4);
            store.setLvl5Enabled(level[0] == 5);
            Set<Integer> seen = new HashSet<>();
            // Stops once the level's deepest carry slot and its leading answer slot have both been
            // asked, or after 40 problems.
            for (int problems = 0; problems < 40 && !(seen.contains(level[1]) && seen.contains(level[2])); problems++) {
                next(a);
                assertTrue(subtitle(a).contains("Level " + level[0]));
                seen.addAll(play(a));
            }
            assertTrue(seen.contains(level[1]) && seen.contains(level[2]));
        }
    }

    @Test
    public void level4AfterAThousandsCarryHasNoneAndAnUncarriedHundredsStaysBlank() {
        ProblemGenerator g = new ProblemGenerator(AppHarness.start());
        for (int tries = 0; tries < 200; tries++) {
            // Draws Level3 problems until one has isCarry3, then one Level4 problem, which must
            // not have it.
            do g.setLevelAndRegenerate("Level3"); while (!g.isCarry3());
            g.setLevelAndRegenerate("Level4");
            assertFalse(g.isCarry3());
            // The first Level4 problem without isCarry2 must give the text "null" for its
            // hundreds; up to 200 rounds are tried.
            if (!g.isCarry2()) {
                assertEquals("null", g.getHundreds());
                return;
            }
        }
        throw new AssertionError("no level 4 problem without a tens carry drawn");
    }

    @Test
    public void badgesKeepOneLevelOnAndLockedBadgesTellWhatRemains() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        // Level2 at 100 answers lets level 3 be turned on; Level1 at 37 leaves level 2 locked.
        for (int i = 0; i < 100; i++) store.incrementAnswerCount("Level2");
        for (int i = 0; i < 37; i++) store.incrementAnswerCount("Level1");
        tap(a, R.id.homeRow);
        tap(a, R.id.level1Badge);
        // Level 1 is the only level on, so tapping it is refused with the locked hint.
        assertEquals(a.getString(StringIds.msgLockedHint), ShadowToast.getTextOfLatestToast());
        assertTrue(store.isLvl1Enabled());
        tap(a, R.id.level2Badge);
        // 100 - 37 = 63 Level1 answers remain before level 2 opens.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\n63 "));
        assertFalse(store.isLvl2Enabled());

        tap(a, R.id.level3Badge);
        assertTrue(store.isLvl1Enabled() && store.isLvl3Enabled());
        // With level 3 on, level 1 may now be turned off.
        tap(a, R.id.level1Badge);
        assertFalse(store.isLvl1Enabled());
        assertEquals(DrawableIds.level1BadgeOff, badge(a, R.id.level1Badge));
        assertEquals(DrawableIds.level3BadgeOn, badge(a, R.id.level3Badge));
    }

    @Test
    public void theHundredthAnswerUnlocksTheNextLevelOnce() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        // 98 stored answers, so the two problems played below are the 99th and 100th.
        for (int i = 0; i < 98; i++) store.incrementAnswerCount("Level1");
        tap(a, R.id.homeRow);
        tap(a, R.id.startButton);
        play(a);
        assertFalse(store.isLvl2Enabled());
        assertEquals(DrawableIds.level2BadgeLocked, badge(a, R.id.level2Badge));
        next(a);
        // The 100th answer opens level 2, makes it the only level on and shows a toast with its
        // own view.
        play(a);
        assertEquals(100, store.getAnswerCount("Level1"));
        assertTrue(store.isLvl2Enabled());
        assertFalse(store.isLvl1Enabled());
        assertEquals(R.id.toastRoot, ShadowToast.getLatestToast().getView().getId());
        assertEquals(DrawableIds.level2BadgeOn, badge(a, R.id.level2Badge));
        assertEquals(DrawableIds.level1BadgeOff, badge(a, R.id.level1Badge));

        // Tapping the only level on here switches to the other open level rather than being
        // refused.
        tap(a, R.id.level2Badge);
        assertTrue(store.isLvl1Enabled() && !store.isLvl2Enabled());
        tap(a, R.id.level1Badge);
        assertTrue(store.isLvl2Enabled() && !store.isLvl1Enabled());
        tap(a, R.id.level2Badge);
        next(a);
        play(a);
        // Past 100 the subtitle shows only the count, and the unlock does not happen again: level
        // 1 stays the only level on.
        assertTrue(subtitle(a).endsWith(" (101)"));
        assertFalse(store.isLvl2Enabled());
        assertTrue(store.isLvl1Enabled());
    }
}
