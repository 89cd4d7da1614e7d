/*
 * Robolectric tests of the time records screen, opened by the home screen's resetRow. Records are
 * written into PreferenceStore per level and rank, then read back from the RecyclerView on each
 * ViewPager page, found through the tag FragmentPagerAdapter gives its pages. A table button and
 * the pager position stay in step, shown by the button's selected state. The tall screen qualifier
 * lets a page lay out all ten rows, since getChildCount counts only laid-out rows.
 */
package com.norvefen.longaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.quiz.PreferenceStore;

/** The time records screen, opened from the home screen's time records row. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class TimeRecordsTest {

    /**
     * Writes all five fields of one record; levels and ranks start at 1 and every record gets the
     * same date.
     */
    private static void store(PreferenceStore store, int level, int rank, String initials, long nanos, int correct, int attempted) {
        store.setRecordInitials(level, rank, initials);
        store.setRecordTime(level, rank, nanos);
        store.setRecordDate(level, rank, "03/14/2026");
        store.setCorrectCount(level, rank, correct);
        store.setAttemptCount(level, rank, attempted);
    }

    /** The rows of the page at a pager position, each as "rank initials time date score". */
    private static String[] rows(ActivityMain activity, int position) {
        // Only pages the pager has already created have a fragment under this tag, so a test reads
        // the current page or one next to it.
        TablePagerFragment pager = (TablePagerFragment) activity.getSupportFragmentManager().findFragmentByTag("frag_time_records");
        RecyclerView list = pager.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tablePager + ":" + position).getView().findViewById(R.id.recordsList);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder text = new StringBuilder();
            // Joins each row's text views with single spaces, so an empty rank reads 1 - - - -.
            for (int j = 0; j < row.getChildCount(); j++) text.append(j == 0 ? "" : " ").append(((TextView) row.getChildAt(j)).getText());
            rows[i] = text.toString();
        }
        return rows;
    }

    private static boolean highlighted(ActivityMain activity, int id) {
        return activity.findViewById(id).isSelected();
    }

    @Test
    public void secondTabShowsLevelTwoRecordsKeepsItOnRecreationAndBackGoesHome() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        ActivityMain activity = controller.get();
        PreferenceStore prefs = new PreferenceStore(activity);
        // 12_500_000_000 ns shows as 12.5s; 14_250_400_000 ns rounds to 14250 ms and shows as
        // 14.25s.
        store(prefs, 2, 1, "AB", 12_500_000_000L, 10, 11);
        store(prefs, 2, 2, "CD", 14_250_400_000L, 9, 10);

        AppHarness.tap(activity, R.id.resetRow);
        assertEquals("Time records", activity.getSupportActionBar().getSubtitle());
        assertTrue(highlighted(activity, R.id.table1Button));
        assertEquals("1 - - - -", rows(activity, 0)[0]);

        // Primes the event counter at the ad threshold, and the check below shows no retry was
        // pending before the tab switch.
        prefs.setEventCounter(true, InterstitialAdController.minTapsForAd);
        assertFalse(activity.adController.isDelayPending());
        AppHarness.tap(activity, R.id.table2Button);
        // The second button shows pager position 1, so pages are numbered from 0 while levels
        // start at 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.tablePager)).getCurrentItem());
        assertTrue(highlighted(activity, R.id.table2Button));
        assertFalse(highlighted(activity, R.id.table1Button));
        // The host heard of the change: its ad controller asked for an ad, found none and waits to retry.
        assertTrue(activity.adController.isDelayPending());
        String[] rows = rows(activity, 1);
        assertEquals("1 AB 12.5s 03/14/2026 10/11", rows[0]);
        assertEquals("2 CD 14.25s 03/14/2026 9/10", rows[1]);
        assertEquals("3 - - - -", rows[2]);

        // Recreation keeps page 2 and its highlight.
        controller.recreate();
        AppHarness.idle();
        activity = controller.get();
        assertEquals("Time records", activity.getSupportActionBar().getSubtitle());
        assertTrue(highlighted(activity, R.id.table2Button));
        assertFalse(highlighted(activity, R.id.table1Button));
        assertEquals("1 AB 12.5s 03/14/2026 10/11", rows(activity, 1)[0]);

        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHarness.idle();
        assertEquals("Home", activity.getSupportActionBar().getSubtitle());
        // Back puts LevelSelectFragment2 back under the frag_home tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_home") instanceof LevelSelectFragment2);
    }

    @Test
    public void timesRoundHalfUpToMillisecondsAndEmptyRanksShowDashes() {
        ActivityMain activity = AppHarness.start();
        PreferenceStore prefs = new PreferenceStore(activity);
        // 12_500_000 ns is 12.5 ms and rounds up to 13 ms, shown as 0.013s; 12_499_999 ns rounds
        // down to 12 ms; 60_000_000_000 ns is 60000 ms, shown as 60.0s.
        store(prefs, 5, 1, "EF", 12_500_000L, 3, 4);
        store(prefs, 5, 2, "GH", 12_499_999L, 5, 6);
        store(prefs, 5, 10, "IJ", 60_000_000_000L, 7, 8);

        AppHarness.tap(activity, R.id.resetRow);
        // A swipe to the last page moves the highlight as a tap does.
        ((ViewPager) activity.findViewById(R.id.tablePager)).setCurrentItem(4);
        AppHarness.idle();
        assertTrue(highlighted(activity, R.id.table5Button));
        assertFalse(highlighted(activity, R.id.table1Button));

        String[] rows = rows(activity, 4);
        // Every one of ranks 1 to 10 gets a row, and ranks 3 to 9, never stored, show dashes.
        assertEquals(10, rows.length);
        assertEquals("1 EF 0.013s 03/14/2026 3/4", rows[0]);
        assertEquals("2 GH 0.012s 03/14/2026 5/6", rows[1]);
        for (int rank = 3; rank <= 9; rank++) assertEquals(rank + " - - - -", rows[rank - 1]);
        assertEquals("10 IJ 60.0s 03/14/2026 7/8", rows[9]);
    }
}
