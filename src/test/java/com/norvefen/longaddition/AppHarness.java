/*
 * Static helpers that drive ActivityMain under Robolectric. Every action drains the main looper
 * afterward, so posted work and fragment transactions finish before the test asserts. launch
 * presses the welcome dialog's positive button only when the dialogWelcome fragment is there, so
 * tests reach home on a first start and on later ones alike.
 */
package com.norvefen.longaddition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts ActivityMain as a user does: launch, accept the welcome consent when it shows. */
final class AppHarness {
    private AppHarness() {
    }

    static ActivityController<ActivityMain> launch() {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // Drained before the lookup so a dialog added by posted work can be found.
        idle();
        DialogFragment welcome = (DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("dialogWelcome");
        if (welcome != null) {
            ((AlertDialog) welcome.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
        }
        return controller;
    }

    static ActivityMain start() {
        return launch().get();
    }

    static void tap(ActivityMain activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void back(ActivityMain activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
