/*
 * Robolectric tests of a timed Level 1 series opened from the home screen's time panel. Tests read
 * each problem off the screen and press right and wrong digit keys, tallied in correct and
 * attempts. They then check the score line, the results and rank dialogs and the stored record.
 * The last test reaches private members of LongAdditionFragment by reflection, then checks the
 * rank shift and GradeFormatter bounds.
 */
package com.norvefen.longaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.TimeZone;

import app.quiz.GradeFormatter;
import app.quiz.PreferenceStore;

/** A timed series of a level from the home screen: results, grade, pass mark and record table. */
@RunWith(RobolectricTestRunner.class)
public class TimedSeriesTest {
    private static final int[] KEYS = {R.id.digitButton0, R.id.digitButton1, R.id.digitButton2, R.id.digitButton3,
            R.id.digitButton4, R.id.digitButton5, R.id.digitButton6, R.id.digitButton7, R.id.digitButton8, R.id.digitButton9};
    private ActivityMain a;
    /**
     * Tallies kept by key() to compare with the app's own count; JUnit makes a new instance per
     * test, so they start at zero.
     */
    private int correct;
    private int attempts;
    /**
     * Read when the instance is built, before any test changes the zone, so restoreZone can put it
     * back after each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() { TimeZone.setDefault(zone); }

    private String text(int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
    private static String text(DialogFragment d, int id) {
        return ((TextView) d.getDialog().getWindow().getDecorView().findViewById(id)).getText().toString();
    }
    private DialogFragment dialog(String tag) { return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag); }
    private int color(int id) { return a.getResources().getColor(id); }

    private void openSeries(int iconId) {
        // The toggle row is clicked only while the panel is hidden, so repeated calls leave it
        // open.
        if (a.findViewById(R.id.timePanel).getVisibility() != View.VISIBLE) a.findViewById(R.id.timePanelToggleRow).performClick();
        AppHarness.tap(a, iconId);
    }

    /** The right entries of the Level 1 problem on screen, in the order the slots are selected. */
    private int[] digitsOnScreen() {
        // The top number has two digits and the bottom one. Entries go units then tens, as 23 + 4
        // gives 7, 2; a carry puts a 1 after the units, as 47 + 8 gives 5, 1, 5, and a sum of 100
        // or more ends with a second 1, as 95 + 7 gives 2, 1, 0, 1.
        int u1 = Integer.parseInt(text(R.id.topDigit0Text)), u2 = Integer.parseInt(text(R.id.bottomDigit0Text));
        int sum = Integer.parseInt(text(R.id.topDigit1Text)) * 10 + u1 + u2;
        if (u1 + u2 < 10) return new int[]{sum % 10, sum / 10};
        return sum >= 100 ? new int[]{sum % 10, 1, (sum / 10) % 10, 1} : new int[]{sum % 10, 1, sum / 10};
    }

    private void key(int digit, boolean right) {
        // A wrong press uses the next digit around, so it never equals the right one: 9 becomes 0.
        AppHarness.tap(a, KEYS[right ? digit : (digit + 1) % 10]);
        attempts++;
        if (right) correct++;
    }

    @Test
    public void level1SeriesFromHomeShowsResultsAndStoresRankOne() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // half-hour offset
        a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        store.setLastInitials("ABC");
        a.findViewById(R.id.timePanelToggleRow).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.timePanel).getVisibility());
        openSeries(R.id.levelIcon2);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("100 more answers"));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("frag_practice"));

        openSeries(R.id.levelIcon1);
        assertTrue(a.getSupportActionBar().getSubtitle().toString().contains("Level 1"));
        assertEquals("0/10", text(R.id.seriesCountText));
        assertEquals(" (0/0)", text(R.id.scoreCountText));
        assertEquals("-", text(R.id.stepOneTimeText));
        assertEquals("-", text(R.id.stepTenTimeText));
        AppHarness.tap(a, R.id.startButton);
        for (int p = 1; p <= 10; p++) {
            int[] digits = digitsOnScreen();
            if (p == 1) key(digits[0], false);
            for (int d : digits) key(d, true);
            assertEquals(p + "/10", text(R.id.seriesCountText));
        }
        assertEquals(" (" + correct + "/" + attempts + ")", text(R.id.scoreCountText));
        assertEquals(color(R.color.passScoreColor), ((TextView) a.findViewById(R.id.percentText)).getCurrentTextColor());

        DialogFragment results = dialog("DialogResults2");
        assertEquals(String.valueOf(correct), text(results, R.id.correctText));
        assertEquals(String.valueOf(attempts), text(results, R.id.totalText));
        assertEquals(String.format("%.1f%%", 100.0 * correct / attempts), text(results, R.id.percentText));
        // With one miss the score is correct of correct plus one; +A needs 97%, which first holds
        // at 33 of 34 (97.06%), while 32 of 33 is 96.97% and gets A.
        assertEquals(correct >= 33 ? "+A" : "A", text(results, R.id.gradeText));
        DialogFragment rank = dialog("DialogEditTimerName");
        // The empty table makes this time rank 1, and the name field starts from the last
        // initials.
        assertEquals("1", text(rank, R.id.rankNumber));
        assertEquals("ABC", text(rank, R.id.nameInput));
        ((TextView) rank.getDialog().findViewById(R.id.nameInput)).setText("XYZ");
        rank.getDialog().findViewById(R.id.submitButton).performClick();
        AppHarness.idle();

        long time = store.getRecordTime(1, 1);
        assertTrue(time > 0);
        // The shown time rounds nanoseconds to whole milliseconds half up, then prints seconds as
        // a double; the stopwatch shows the same milliseconds as mm:ss.
        assertEquals((time + 500_000) / 1_000_000 / 1000.0 + "s", text(results, R.id.timeText));
        long ms = (time + 500_000) / 1_000_000;
        assertEquals(String.format("%02d:%02d", ms / 60_000, ms / 1000 % 60), text(R.id.stopwatch));
        assertEquals("XYZ", store.getRecordInitials(1, 1));
        assertEquals(correct, store.getCorrectCount(1, 1));
        assertEquals(attempts, store.getAttemptCount(1, 1));
        assertNotEquals("-", store.getRecordDate(1, 1));
        // An empty rank reads as -1, and the submitted name becomes the new last initials.
        assertEquals(-1L, store.getRecordTime(1, 2));
        assertEquals("XYZ", store.getLastInitials());

        results.getDialog().findViewById(R.id.cancelButton).performClick();
        AppHarness.idle();
        assertNull(dialog("DialogResults2"));
        a.findViewById(R.id.startPanel).performLongClick();
        AppHarness.idle();
        assertEquals("0/10", text(R.id.seriesCountText));
        assertEquals(" (0/0)", text(R.id.scoreCountText));

        a.onBackPressed();
        AppHarness.idle();
        openSeries(R.id.levelIcon1);
        assertEquals((time + 500_000) / 1_000_000 / 1000.0 + "s", text(R.id.stepOneTimeText));
        assertEquals("XYZ", text(R.id.stepOneBestText));
        assertEquals("-", text(R.id.stepTenTimeText));
    }

    @Test
    public void passMarkColoursTheScoreAndBelowItOnlyAToastShows() {
        a = AppHarness.start();
        openSeries(R.id.levelIcon1);
        assertEquals(color(R.color.noScoreColor), ((TextView) a.findViewById(R.id.percentText)).getCurrentTextColor());
        AppHarness.tap(a, R.id.startButton);
        for (int p = 1; p <= 10; p++) {
            int[] digits = digitsOnScreen();
            // Three misses open problem 1 and five open problem 10; as problems take two to four
            // entries, attempts 19 and 20 fall on right entries in between: 16 of 19 (84.2%) gets
            // the fail colour, 17 of 20 (85.0%) the pass colour.
            for (int i = 0; i < (p == 1 ? 3 : p == 10 ? 5 : 0); i++) key(digits[0], false);
            for (int d : digits) {
                key(d, true);
                if (attempts == 19 || attempts == 20) {
                    assertEquals(String.format("%.1f%%", 100.0 * correct / attempts), text(R.id.percentText));
                    assertEquals(color(attempts == 19 ? R.color.failScoreColor : R.color.passScoreColor),
                            ((TextView) a.findViewById(R.id.percentText)).getCurrentTextColor());
                }
            }
        }
        // Eight misses and at most 40 right entries leave at most 40 of 48, 83.3%, under the pass
        // mark, so no rank dialog opens and no time is stored.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.msgGoalMissed)));
        assertNull(dialog("DialogEditTimerName"));
        assertEquals(String.valueOf(attempts), text(dialog("DialogResults2"), R.id.totalText));
        assertEquals(-1L, new PreferenceStore(a).getRecordTime(1, 1));
    }

    @Test
    public void rankSlotsTiesShiftOfLowerRanksAndGradeBounds() throws Exception {
        a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        for (int r = 1; r <= 10; r++) {
            store.setRecordTime(1, r, r * 100L);
            store.setRecordInitials(1, r, "R" + r);
            store.setRecordDate(1, r, "D" + r);
            store.setCorrectCount(1, r, r);
            store.setAttemptCount(1, r, r + 20);
        }
        openSeries(R.id.levelIcon1);
        LongAdditionFragment f = a.practiceFragment;
        Field elapsed = LongAdditionFragment.class.getDeclaredField("elapsedTime");
        Field slot = LongAdditionFragment.class.getDeclaredField("nextSlot");
        Method find = LongAdditionFragment.class.getDeclaredMethod("findNextSlot");
        elapsed.setAccessible(true);
        slot.setAccessible(true);
        find.setAccessible(true);
        // Elapsed time and expected slot: 50 beats rank 1, 200 ties rank 2 and goes below it, 999
        // takes 10, while 1000 and 5000 make findNextSlot return false.
        long[][] cases = {{50, 1}, {200, 3}, {250, 3}, {999, 10}, {1000, 0}, {5000, 0}};
        for (long[] c : cases) {
            elapsed.setLong(f, c[0]);
            assertEquals(c[1] != 0, find.invoke(f));
            if (c[1] != 0) assertEquals((int) c[1], slot.getInt(f));
        }

        store.setLastInitials("NEW");
        // Rank 4 for level 1 with time 350, 30 correct of 31; cancelling the dialog still stores
        // it under the last initials, as the loop below checks.
        new RankSubmitDialog(1, 4, 350L, 30, 31).show(a.getSupportFragmentManager(), "rank");
        AppHarness.idle();
        dialog("rank").getDialog().cancel();
        AppHarness.idle();
        for (int r = 1; r <= 10; r++) {
            // Ranks 1 to 3 keep their record, rank 4 is the new one and ranks 5 to 10 hold the old
            // rank one above, so rank 7 holds R6 with 600 and the old rank 10 is gone.
            int old = r <= 3 ? r : r - 1;
            String who = r == 4 ? "NEW" : "R" + old;
            assertEquals(who, store.getRecordInitials(1, r));
            assertEquals(r == 4 ? 350L : old * 100L, store.getRecordTime(1, r));
            if (r != 4) assertEquals("D" + old, store.getRecordDate(1, r));
            assertEquals(r == 4 ? 30 : old, store.getCorrectCount(1, r));
            assertEquals(r == 4 ? 31 : old + 20, store.getAttemptCount(1, r));
        }

        // Bounds: 100 is Perfect, +A starts at 97, B at 84 and F at 54, each a hair below drops a
        // step, and NaN grades -F.
        GradeFormatter g = new GradeFormatter(a);
        assertEquals("Perfect", g.toGrade(100));
        assertEquals("+A", g.toGrade(97));
        assertEquals("A", g.toGrade(96.99));
        assertEquals("B", g.toGrade(84));
        assertEquals("-B", g.toGrade(83.99));
        assertEquals("F", g.toGrade(54));
        assertEquals("-F", g.toGrade(53.99));
        assertEquals("-F", g.toGrade(Double.NaN));
    }
}
