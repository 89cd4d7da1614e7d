/*
 * Robolectric tests of the settings screen as a user runs it. It is reached from a drawer item or
 * the home settings row, and the tests check its checkboxes, the rows that toggle them, the toasts
 * for refused changes, the privacy link intent and where back returns. Every check of a box is
 * matched against the PreferenceStore flag, which shows that a change is saved as soon as it is
 * made and is read again when the screen reopens.
 */
package com.norvefen.longaddition;

import static com.norvefen.longaddition.AppHarness.tap;
import static com.norvefen.longaddition.AppHarness.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.quiz.PreferenceStore;

/** Settings as a user runs it: opened from the drawer or the home screen, boxes, rows, back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Both helpers cast without checking, so the id must belong to a CheckBox or a TextView.
     */
    private static boolean checked(ActivityMain activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String text(ActivityMain activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A locked status reads LOCKED, then the number of answers still needed, then MORE, then the
     * level's name. With no Level1 answers, Level 2 needs "100".
     */
    private static final String LOCKED = "This level is locked.\n";
    private static final String MORE = " more answers on the level before are needed to unlock ";

    @Test
    public void drawerOpensSettingsWhereLevelsAndSoundPraiseAreSetAndBackReturnsHome() {
        ActivityMain activity = AppHarness.start();
        PreferenceStore store = new PreferenceStore(activity);

        tap(activity, R.id.drawerItemSettings);
        assertEquals("Settings", activity.getSupportActionBar().getSubtitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_settings") instanceof SettingsFragment);
        // Defaults: Level 1 is on, Level 2 is off and sound praise is on.
        assertTrue(checked(activity, R.id.level1Check));
        assertFalse(checked(activity, R.id.level2Check));
        assertTrue(checked(activity, R.id.soundPraiseCheck));
        assertEquals("Unlocked", text(activity, R.id.level1Status));
        assertEquals(LOCKED + "100" + MORE + "Level 2.", text(activity, R.id.level2Status));

        // Tapping a locked level's box shows the lock message as a toast and leaves both the box
        // and the flag off.
        tap(activity, R.id.level2Check);
        assertEquals(LOCKED + "100" + MORE + "Level 2.", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(activity, R.id.level2Check));
        assertFalse(store.isLvl2Enabled());

        // Level 1 is the only level on, so unchecking it is refused with a toast.
        tap(activity, R.id.level1Check);
        assertEquals("At least one level must stay on.", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(activity, R.id.level1Check));
        assertTrue(store.isLvl1Enabled());

        // Tapping a row flips its box and the stored flag, just like tapping the box itself.
        tap(activity, R.id.soundPraiseRow);
        assertFalse(checked(activity, R.id.soundPraiseCheck));
        assertFalse(store.isSoundPraiseOn());
        tap(activity, R.id.vibrationRow);
        assertTrue(checked(activity, R.id.vibrationCheck));
        assertTrue(store.isVibrationOn());

        // The privacy row starts an ACTION_VIEW intent for the policy page.
        tap(activity, R.id.privacyRow);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://policy.example/privacy.html", privacy.getDataString());

        back(activity);
        assertEquals("Home", activity.getSupportActionBar().getSubtitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_home").isVisible());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_drawer_upper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frag_smart_banner).getVisibility());
        assertFalse(activity.menu.findItem(R.id.action_sound).isVisible());
    }

    @Test
    public void unlockedLevelsToggleWhileOneStaysOnAndBackRestoresTheOpeningScreen() {
        ActivityMain activity = AppHarness.start();
        PreferenceStore store = new PreferenceStore(activity);
        // 100 Level1 answers unlock Level 2. 40 Level2 answers leave 100 − 40 = 60 still needed
        // for Level 3.
        for (int i = 0; i < 100; i++) {
            store.incrementAnswerCount("Level1");
        }
        for (int i = 0; i < 40; i++) {
            store.incrementAnswerCount("Level2");
        }

        tap(activity, R.id.practiceRow);
        assertEquals("Statistics", activity.getSupportActionBar().getSubtitle());
        tap(activity, R.id.drawerItemSettings);
        assertEquals("Settings", activity.getSupportActionBar().getSubtitle());
        assertEquals("Unlocked", text(activity, R.id.level2Status));
        assertEquals(LOCKED + "60" + MORE + "Level 3.", text(activity, R.id.level3Status));

        tap(activity, R.id.level2Row);
        assertTrue(checked(activity, R.id.level2Check));
        assertTrue(store.isLvl2Enabled());
        tap(activity, R.id.level1Row);
        assertFalse(checked(activity, R.id.level1Check));
        assertFalse(store.isLvl1Enabled());
        // Level 1 is off now, so Level 2 is the one that must stay on.
        tap(activity, R.id.level2Check);
        assertEquals("At least one level must stay on.", ShadowToast.getTextOfLatestToast());
        assertTrue(checked(activity, R.id.level2Check));
        assertTrue(store.isLvl2Enabled());

        // Back returns to the statistics fragment it was opened from, with the banner and upper
        // drawer part hidden.
        back(activity);
        assertEquals("Statistics", activity.getSupportActionBar().getSubtitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_stats2").isVisible());
        assertEquals(View.GONE, activity.findViewById(R.id.lin_drawer_upper).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frag_smart_banner).getVisibility());

        back(activity);
        // Reopening the settings screen shows the saved choices: Level 2 on, Level 1 off.
        tap(activity, R.id.settingsRow);
        assertEquals("Settings", activity.getSupportActionBar().getSubtitle());
        assertTrue(checked(activity, R.id.level2Check));
        assertFalse(checked(activity, R.id.level1Check));
    }

    @Test
    public void withoutVibratorTheBoxIsDisabledTheFlagForcedOffAndTheRowExplains() {
        ActivityMain activity = AppHarness.start();
        PreferenceStore store = new PreferenceStore(activity);
        store.setVibrationOn(true);
        // The shadow vibrator reports that there is no hardware before settings opens. Opening
        // settings then turns off the stored flag, even though it was set on.
        shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).setHasVibrator(false);

        tap(activity, R.id.settingsRow);
        assertFalse(activity.findViewById(R.id.vibrationCheck).isEnabled());
        assertFalse(checked(activity, R.id.vibrationCheck));
        assertFalse(store.isVibrationOn());

        // A tap on the row cannot turn vibration on; it shows a toast and leaves both the box and
        // the flag off.
        tap(activity, R.id.vibrationRow);
        assertEquals("This device cannot vibrate.", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(activity, R.id.vibrationCheck));
        assertFalse(store.isVibrationOn());
    }
}
