/*
 * Runs two launches that share stored preferences within one test. The first, without consent,
 * shows only the welcome dialog, with no action bar, ad controller or home fragment; accepting
 * stores consent version 3 and builds the home screen. The second finds consent and goes straight
 * home. NATIVE graphics mode lets that screen be drawn into a real bitmap written to
 * target/home-screen.png.
 */
package com.norvefen.longaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import app.quiz.PreferenceStore;

/** The start as Android runs it: the welcome consent first, then the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void firstStartAsksConsentThenShowsHomeAndLaterStartsGoStraightHome() throws Exception {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppHarness.idle();

        DialogFragment welcome = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogWelcome");
        assertNotNull(welcome);
        assertNull(activity.getSupportActionBar());
        assertNull(activity.adController);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("frag_home"));

        ((AlertDialog) welcome.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();

        assertTrue(new PreferenceStore(activity).hasConsent(3));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("frag_home") instanceof LevelSelectFragment2);
        assertEquals("Home", activity.getSupportActionBar().getSubtitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeRow).getVisibility());

        // Same test, so the consent just stored is still in preferences.
        ActivityMain later = Robolectric.buildActivity(ActivityMain.class).setup().get();
        AppHarness.idle();
        assertNull(later.getSupportFragmentManager().findFragmentByTag("dialogWelcome"));
        assertTrue(later.getSupportFragmentManager().findFragmentByTag("frag_home") instanceof LevelSelectFragment2);
        assertEquals("Home", later.getSupportActionBar().getSubtitle());

        View root = later.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the image matches the screen as
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the tests run in; mkdirs returning false
        // because the folder already exists is fine here.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
