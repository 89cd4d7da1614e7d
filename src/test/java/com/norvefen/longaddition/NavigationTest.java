/*
 * Robolectric tests of how ActivityMain moves between screens. They cover the drawer, the back
 * stack, the action-bar subtitle, the visibility of the banner and the upper drawer part, the
 * sound, vibrate and extra action items, the feedback played through the sound pool and the
 * vibrator, and whether each screen survives ActivityController.recreate. The helpers wrap menu
 * clicks, view lookups and recreation. recreate returns the new ActivityMain instance, and callers
 * must switch to it, because the old reference no longer shows the screen.
 */
package com.norvefen.longaddition;

import static com.norvefen.longaddition.AppHarness.tap;
import static com.norvefen.longaddition.AppHarness.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;

import app.quiz.PreferenceStore;

/** Drawer, back, action bar toggles, feedback and recreation, run from ActivityMain. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** Taps the toolbar's drawer toggle, or a drawer item, and lets the drawer slide to rest. */
    private static void drawer(ActivityMain a, int itemId) {
        // An itemId of 0 means the toolbar's drawer toggle, which is reached by clicking every
        // ImageButton child of the toolbar.
        if (itemId == 0) {
            Toolbar toolbar = a.findViewById(R.id.toolbar);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
            }
        } else {
            tap(a, itemId);
        }
        // Moves the clock forward one second and runs computeScroll, so the drawer's slide ends
        // open or closed before any assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).computeScroll();
        AppHarness.idle();
    }

    /**
     * String.valueOf turns a missing subtitle into "null", so a comparison fails instead of
     * throwing.
     */
    private static String subtitle(ActivityMain a) { return String.valueOf(a.getSupportActionBar().getSubtitle()); }

    private static int vis(ActivityMain a, int id) { return a.findViewById(id).getVisibility(); }

    private static MenuItem item(ActivityMain a, int id) { return a.menu.findItem(id); }

    private static String text(ActivityMain a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /**
     * Calls the activity's menu handler directly and returns the new title. For example, toggling
     * vibrate while it is on gives "Vibrate off".
     */
    private static String toggle(ActivityMain a, int id) {
        a.onOptionsItemSelected(item(a, id));
        return item(a, id).getTitle().toString();
    }

    private static ActivityMain recreate(ActivityController<ActivityMain> controller) {
        controller.recreate();
        AppHarness.idle();
        return controller.get();
    }

    /** Expects the home screen: subtitle, upper drawer content, banner and no action items. */
    private static void assertHome(ActivityMain a) {
        assertEquals("Home", subtitle(a));
        // Home is the root screen, so the back stack must be empty.
        assertEquals(0, a.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(View.VISIBLE, vis(a, R.id.lin_drawer_upper));
        assertEquals(View.VISIBLE, vis(a, R.id.frag_smart_banner));
        assertFalse(item(a, R.id.action_sound).isVisible());
        assertFalse(item(a, R.id.action_extra).isVisible());
    }

    @Test
    public void drawerBackTogglesAndRecreationAsAUserRunsThem() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        ActivityMain a = controller.get();
        // Vibration is turned on so that the vibrate item appears in practice.
        new PreferenceStore(a).setVibrationOn(true);

        drawer(a, 0);
        assertTrue(a.drawer.isDrawerOpen());
        // An open drawer hides the banner; closing it on a screen like Settings shows the banner
        // again.
        assertEquals(View.GONE, vis(a, R.id.frag_smart_banner));
        assertEquals("Home", text(a, R.id.drawerItemHome));
        assertEquals("Settings", text(a, R.id.drawerItemSettings));
        drawer(a, R.id.drawerItemSettings);
        assertFalse(a.drawer.isDrawerOpen());
        assertEquals("Settings", subtitle(a));
        assertEquals(View.GONE, vis(a, R.id.lin_drawer_upper));
        assertEquals(View.VISIBLE, vis(a, R.id.frag_smart_banner));
        back(a);
        assertHome(a);

        tap(a, R.id.homeRow);
        assertEquals("Free practice", subtitle(a));
        assertEquals(View.GONE, vis(a, R.id.frag_smart_banner));
        assertEquals(View.GONE, vis(a, R.id.lin_drawer_upper));
        assertTrue(item(a, R.id.action_sound).isVisible());
        assertTrue(item(a, R.id.action_vibrate).isVisible());
        assertFalse(item(a, R.id.action_extra).isVisible());
        back(a);
        assertHome(a);

        tap(a, R.id.resetRow);
        assertEquals("Time records", subtitle(a));
        drawer(a, 0);
        drawer(a, R.id.drawerItemHome);
        assertHome(a);

        tap(a, R.id.homeRow);
        tap(a, R.id.startButton);
        // The extra item appears only once a problem has been started.
        assertTrue(item(a, R.id.action_extra).isVisible());
        assertEquals("Vibrate off", toggle(a, R.id.action_vibrate));
        assertEquals("Sound off", toggle(a, R.id.action_sound));
        // Sound is toggled twice, so it ends on again while vibrate stays off; recreation must
        // keep both titles.
        assertEquals("Sound on", toggle(a, R.id.action_sound));

        String problem = text(a, R.id.topDigit0Text) + "+" + text(a, R.id.bottomDigit0Text);
        // Adds 1 before taking the ones digit, so the typed digit is never the correct answer. For
        // 7+5=12 it types 3, while the answer is 2.
        int wrong = (Integer.parseInt(text(a, R.id.topDigit0Text)) + Integer.parseInt(text(a, R.id.bottomDigit0Text)) + 1) % 10;
        String practiceSubtitle = subtitle(a);
        tap(a, a.getResources().getIdentifier("digitButton" + wrong, "id", a.getPackageName()));
        assertEquals(String.valueOf(wrong), text(a, R.id.answerText0));

        // Recreation must keep the same problem, the typed wrong digit and the practice layout.
        a = recreate(controller);
        assertEquals(practiceSubtitle, subtitle(a));
        assertEquals(problem, text(a, R.id.topDigit0Text) + "+" + text(a, R.id.bottomDigit0Text));
        assertEquals(String.valueOf(wrong), text(a, R.id.answerText0));
        assertEquals(View.VISIBLE, vis(a, R.id.answerLayout0));
        assertEquals("Sound on", item(a, R.id.action_sound).getTitle().toString());
        assertEquals("Vibrate off", item(a, R.id.action_vibrate).getTitle().toString());
        assertTrue(item(a, R.id.action_extra).isVisible());
        assertEquals(View.GONE, vis(a, R.id.frag_smart_banner));
        assertEquals(View.GONE, vis(a, R.id.lin_drawer_upper));

        back(a);
        assertHome(a);
        back(a);
        // Back from home finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackNeedsPreferenceAndToggleAndSoundsFollowPauseAndResume() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        ActivityMain a = controller.get();
        PreferenceStore prefs = new PreferenceStore(a);
        prefs.setVibrationOn(true);
        tap(a, R.id.homeRow);
        ShadowSoundPool pool = shadowOf(a.soundPool);
        // The shadow pool plays only resources marked as loaded, so all three sounds are loaded
        // first.
        for (int raw : new int[]{R.raw.sound_wrong, R.raw.sound_correct, R.raw.sound_hint}) {
            pool.notifyResourceLoaded(raw, true);
        }
        Vibrator vibrator = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);

        a.onCorrect();
        assertTrue(pool.wasResourcePlayed(R.raw.sound_correct));
        // The vibrator shadow keeps the length of the last vibration: 50 ms for a correct answer
        // and 600 ms for a wrong one.
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        a.onWrong();
        assertTrue(pool.wasResourcePlayed(R.raw.sound_wrong));
        assertEquals(600, shadowOf(vibrator).getMilliseconds());
        a.onLevelUnlocked();
        assertTrue(pool.wasResourcePlayed(R.raw.sound_hint));

        // Session toggles off: silent and still, though the preferences are on.
        toggle(a, R.id.action_sound);
        toggle(a, R.id.action_vibrate);
        pool.clearPlayed();
        a.onCorrect();
        a.onLevelUnlocked();
        assertFalse(pool.wasResourcePlayed(R.raw.sound_correct));
        assertFalse(pool.wasResourcePlayed(R.raw.sound_hint));
        // Still 600 rather than 50, so the later onCorrect did not vibrate.
        assertEquals(600, shadowOf(vibrator).getMilliseconds());

        // Toggles on, preferences off: the same, and the items are gone from the next practice.
        toggle(a, R.id.action_sound);
        toggle(a, R.id.action_vibrate);
        // The preferences are switched off while the session toggles are on, and either one alone
        // silences the feedback.
        prefs.setSoundPraiseOn(false);
        prefs.setVibrationOn(false);
        a.onCorrect();
        assertFalse(pool.wasResourcePlayed(R.raw.sound_correct));
        assertEquals(600, shadowOf(vibrator).getMilliseconds());
        back(a);
        tap(a, R.id.homeRow);
        // With both preferences off, the sound and vibrate items are not shown on the next
        // practice screen.
        assertFalse(item(a, R.id.action_sound).isVisible());
        assertFalse(item(a, R.id.action_vibrate).isVisible());

        // The pool is released on pause and built again on resume while sound is on.
        controller.pause();
        assertNull(a.soundPool);
        controller.resume();
        assertNull(a.soundPool);
        prefs.setSoundPraiseOn(true);
        controller.pause().resume();
        assertNotNull(a.soundPool);
    }

    @Test
    public void everyScreenGoesBackToWhereItCameFromAndSurvivesRecreation() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        ActivityMain a = controller.get();

        // Home from the drawer on home does nothing; from a started practice it resets the extra item.
        Object home = a.getSupportFragmentManager().findFragmentByTag("frag_home");
        drawer(a, R.id.drawerItemHome);
        assertSame(home, a.getSupportFragmentManager().findFragmentByTag("frag_home"));
        assertHome(a);
        tap(a, R.id.homeRow);
        tap(a, R.id.startButton);
        drawer(a, R.id.drawerItemHome);
        assertHome(a);
        tap(a, R.id.homeRow);
        // Practice entered again has no started problem, so the extra item is hidden.
        assertFalse(item(a, R.id.action_extra).isVisible());
        back(a);

        tap(a, R.id.levelIcon1);
        assertEquals(View.GONE, vis(a, R.id.frag_smart_banner));
        back(a);
        assertHome(a);

        tap(a, R.id.practiceRow);
        assertEquals("Statistics", subtitle(a));
        // Settings is opened on top of Statistics. After recreation, back must still return to
        // Statistics with its layout.
        drawer(a, R.id.drawerItemSettings);
        a = recreate(controller);
        assertEquals("Settings", subtitle(a));
        assertEquals(View.GONE, vis(a, R.id.lin_drawer_upper));
        back(a);
        assertEquals("Statistics", subtitle(a));
        assertEquals(View.GONE, vis(a, R.id.frag_smart_banner));
        assertEquals(View.GONE, vis(a, R.id.lin_drawer_upper));
        assertFalse(item(a, R.id.action_sound).isVisible());
        a = recreate(controller);
        assertEquals("Statistics", subtitle(a));
        assertEquals(View.GONE, vis(a, R.id.frag_smart_banner));
        back(a);
        assertHome(a);

        // The time panel stays shown on home after recreation.
        tap(a, R.id.timePanelToggleRow);
        a = recreate(controller);
        assertHome(a);
        assertEquals(View.VISIBLE, vis(a, R.id.timePanel));
    }
}
