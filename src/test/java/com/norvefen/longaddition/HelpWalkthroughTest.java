/*
 * Robolectric tests drive ActivityMain the way a user would: they open free practice, draw
 * problems until one whose units column carries, and then open the help dialog from the extra menu
 * item. Every tap is followed by AppHarness.idle, so fragment transactions and posted work finish
 * before the test reads any view. The cells and step helpers read the dialog's decor view. They
 * turn visible answer cells and the current step's three lines into strings that can be compared
 * against values worked out from the drawn digits. PreferenceStore shares the activity's
 * preferences, so tests can set flags before acting and check the stored totals afterwards.
 */
package com.norvefen.longaddition;

import static com.norvefen.longaddition.AppHarness.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;

import app.quiz.PreferenceStore;

/** The extra item's help alert and the help walk-through of the current free-practice problem. */
@RunWith(RobolectricTestRunner.class)
public class HelpWalkthroughTest {
    /**
     * Idles the looper right after the click, because the screens and dialogs that the click opens
     * are only in place after the queued work runs.
     */
    private static void tap(View v) {
        v.performClick();
        AppHarness.idle();
    }

    /**
     * Finds the button id by its resource name at run time, so only values of d that have a
     * matching "digitButton" id can be typed.
     */
    private static void key(ActivityMain a, int d) {
        tap(a.findViewById(a.getResources().getIdentifier("digitButton" + d, "id", a.getPackageName())));
    }

    /**
     * Parses the cell's text, so it only works on a cell that shows a number; a blank cell would
     * throw NumberFormatException.
     */
    private static int digit(ActivityMain a, int id) {
        return Integer.parseInt(((TextView) a.findViewById(id)).getText().toString());
    }

    /** Opens free practice and starts problems until the units column carries. */
    private static void startCarryProblem(ActivityMain a) {
        // Problems are drawn at random, so this retries up to 60 times, going back to home after
        // each miss. For example, top 7 and bottom 5 give 12, which is at least 10, so that
        // problem is kept.
        for (int tries = 0; tries < 60; tries++) {
            tap(a.findViewById(R.id.homeRow));
            tap(a.findViewById(R.id.startButton));
            if (digit(a, R.id.topDigit0Text) + digit(a, R.id.bottomDigit0Text) >= 10) return;
            back(a);
        }
        throw new AssertionError("no carrying problem drawn");
    }

    private static boolean extraShown(ActivityMain a) {
        // Reads the item from the activity's own menu field, so it reflects the visibility that
        // the activity last set.
        return a.menu.findItem(R.id.action_extra).isVisible();
    }

    private static View tapExtra(ActivityMain a) {
        assertTrue(extraShown(a));
        a.onOptionsItemSelected(a.menu.findItem(R.id.action_extra));
        AppHarness.idle();
        // Returns null when no "DialogHelp" fragment was added, which is what happens when the
        // first tap shows the alert instead of the help.
        return help(a) == null ? null : help(a).getDialog().getWindow().getDecorView();
    }

    private static DialogFragment help(ActivityMain a) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DialogHelp");
    }

    /** The shown texts of cells, "" for a hidden one. */
    private static String cells(View root, int... ids) {
        // Hidden cells add nothing, so a shown "1" next to a hidden answer cell reads as just "1".
        String s = "";
        for (int id : ids) {
            TextView t = root.findViewById(id);
            s += t.getVisibility() == View.VISIBLE ? t.getText() : "";
        }
        return s;
    }

    /** The three lines of a step, or "hidden"; a leading "*" marks the current step. */
    private static String step(View root, int id) {
        ViewGroup g = root.findViewById(id);
        if (g.getVisibility() != View.VISIBLE) return "hidden";
        // The current-step marker comes from the selected state of the group's parent, not the
        // group itself. A current step therefore reads like "*Add the digits in this column.|The
        // numbers to add are 7 and 5.|7 + 5 = 12|".
        String s = ((View) g.getParent()).isSelected() ? "*" : "";
        for (int i = 0; i < 3; i++) s += ((TextView) g.getChildAt(i)).getText() + "|";
        return s;
    }

    @Test
    public void extraShowsAlertOnceThenHelpWalksTheProblemByColumn() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        // Opens a level screen from the time panel, which is not a free-practice series, so the
        // extra item must stay hidden there.
        tap(a.findViewById(R.id.timePanelToggleRow));
        tap(a.findViewById(R.id.levelIcon1));
        assertFalse(extraShown(a)); // not in a series
        back(a);
        tap(a.findViewById(R.id.homeRow));
        assertFalse(extraShown(a)); // nor before the first problem
        back(a);
        startCarryProblem(a);
        int t0 = digit(a, R.id.topDigit0Text), b0 = digit(a, R.id.bottomDigit0Text), t1 = digit(a, R.id.topDigit1Text);
        // The tens column adds the carry to a blank bottom digit, so its sum is t1 + 1. With t0=7,
        // b0=5 and t1=9, sum0 is 12 and sum1 is 10, which carries again.
        int sum0 = t0 + b0, sum1 = t1 + 1;

        // The first use shows the alert rather than the help. Its positive button both opens the
        // help and sets the do-not-show flag.
        assertNull(tapExtra(a));
        DialogFragment alert = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DialogHelpAlert");
        tap(((AlertDialog) alert.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(store.isDoNotShowHelpAlert());
        View root = help(a).getDialog().getWindow().getDecorView();

        // Units column: the problem's digits, three steps since it carries, results still hidden.
        assertEquals(t1 + "" + t0 + b0, cells(root, R.id.topDigit1, R.id.topDigit0, R.id.bottomDigit0));
        assertEquals("", cells(root, R.id.answerCell0, R.id.carryCell1));
        assertTrue(root.findViewById(R.id.topDigit0).isSelected());
        assertFalse(root.findViewById(R.id.voiceButton).getVisibility() == View.VISIBLE);
        assertEquals("*Add the digits in this column.|The numbers to add are " + t0 + " and " + b0 + ".|"
                + t0 + " + " + b0 + " = " + sum0 + "|", step(root, R.id.stepOneLayout));
        // The ones digit of the units sum is what gets written: 12 % 10 gives 2.
        assertEquals("The sum has two digits.|Its ones digit is " + sum0 % 10 + ".|Write down " + sum0 % 10 + ".|",
                step(root, R.id.stepTwoLayout));
        assertEquals("Carry the tens digit to the next column.|Its tens digit is 1.|Write down 1.|",
                step(root, R.id.stepThreeLayout));
        tap(root.findViewById(R.id.nextButton));
        assertTrue(step(root, R.id.stepTwoLayout).startsWith("*"));
        assertEquals(sum0 % 10 + "", cells(root, R.id.answerCell0, R.id.carryCell1));
        tap(root.findViewById(R.id.nextButton));
        assertTrue(step(root, R.id.stepThreeLayout).startsWith("*"));
        assertEquals("1", cells(root, R.id.carryCell1));

        // Tens column: the carry, the top digit and the blank bottom digit read as 0.
        tap(root.findViewById(R.id.nextButton));
        assertTrue(root.findViewById(R.id.topDigit1).isSelected());
        assertEquals("*Add the digits in this column.|The numbers to add are 1, " + t1 + " and 0.|1 + " + t1
                + " + 0 = " + sum1 + "|", step(root, R.id.stepOneLayout));
        // The carry cell is listed first, so with a units sum of 12 the string reads "12": the
        // carry 1 followed by the answer 2.
        assertEquals("1" + sum0 % 10, cells(root, R.id.carryCell1, R.id.answerCell0));
        tap(root.findViewById(R.id.nextButton));
        assertEquals(sum1 % 10 + "", cells(root, R.id.answerCell1));
        int lastStep = R.id.stepTwoLayout;
        // The tens column has a third step only when it carries. With sum1=10 that step writes 1
        // into answerCell2; otherwise step three is hidden and step two reads "Write down 8" (for
        // t1=7) with two blank lines.
        if (sum1 >= 10) {
            lastStep = R.id.stepThreeLayout;
            tap(root.findViewById(R.id.nextButton));
            assertEquals("1", cells(root, R.id.answerCell2));
        } else {
            assertEquals("hidden", step(root, R.id.stepThreeLayout));
            assertEquals("*Write down " + sum1 + ".|||", step(root, lastStep));
        }
        // The last step of the last column ends the walk; previous walks back over the columns.
        String last = step(root, lastStep);
        // On the last step of the last column, next changes nothing, so the step text must stay
        // the same.
        tap(root.findViewById(R.id.nextButton));
        assertEquals(last, step(root, lastStep));
        while (!root.findViewById(R.id.topDigit1).isSelected()) tap(root.findViewById(R.id.previousButton));
        tap(root.findViewById(R.id.previousButton));
        assertTrue(step(root, R.id.stepThreeLayout).startsWith("*Carry"));
        assertEquals("", cells(root, R.id.answerCell1));

        // Close cancels the help and reports a tap of type 3 to the interstitial controller.
        int events = store.getEventCounter();
        tap(root.findViewById(R.id.closeButton));
        assertNull(help(a));
        assertEquals(events + 3, store.getEventCounter());
        // With the flag now stored, the extra item opens the help directly and no alert fragment
        // is added.
        assertNotNull(tapExtra(a));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("DialogHelpAlert"));
    }

    @Test
    public void helpStartsAtTheColumnBeingAnsweredAndTheProblemStopsCounting() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        // Setting the flag up front makes the extra item open the help at once.
        store.setDoNotShowHelpAlert(true);
        startCarryProblem(a);
        int t0 = digit(a, R.id.topDigit0Text), b0 = digit(a, R.id.bottomDigit0Text), t1 = digit(a, R.id.topDigit1Text);
        // Types the units answer, which counts once toward column 0 of Level1 in the stored
        // totals.
        key(a, (t0 + b0) % 10);
        assertEquals(1, store.getAnswerTotal("Level1", 0));

        // The carry into the tens is being answered: help opens on the units column that makes it.
        View root = tapExtra(a);
        assertTrue(root.findViewById(R.id.topDigit0).isSelected());
        assertTrue(step(root, R.id.stepOneLayout).startsWith("*Add"));
        assertEquals("", cells(root, R.id.carryCell1));
        // Closes the dialog through its back handling; the idle lets the dismissal remove the
        // fragment before the check.
        help(a).getDialog().onBackPressed();
        AppHarness.idle();
        assertNull(help(a));

        // The tens answer is being answered: help opens on the tens column, the units shown done.
        key(a, 1);
        root = tapExtra(a);
        assertTrue(root.findViewById(R.id.topDigit1).isSelected());
        assertFalse(root.findViewById(R.id.topDigit0).isSelected());
        // answerCell1 is hidden, so only the carry and the units answer show; with a units sum of
        // 12 this reads "12".
        assertEquals("1" + (t0 + b0) % 10, cells(root, R.id.carryCell1, R.id.answerCell0, R.id.answerCell1));
        assertTrue(step(root, R.id.stepOneLayout).contains("1 + " + t1 + " + 0 = " + (t1 + 1)));
        help(a).getDialog().onBackPressed();
        AppHarness.idle();

        // Once help was opened, the rest of the problem leaves the stored totals alone.
        key(a, (t1 + 1) % 10);
        // A tens sum of 10 or more also asks for the hundreds digit 1 before the problem is done.
        if (t1 + 1 >= 10) key(a, 1);
        assertEquals(1, store.getAnswerTotal("Level1", 0));
        // The Level1 column 0 total stays at 1, column 1 stays at zero and the answer count stays
        // at 0, because help was opened during this problem.
        assertEquals(0, store.getCarryTotal("Level1", 1) + store.getAnswerTotal("Level1", 1));
        assertEquals(0, store.getAnswerCount("Level1"));
    }

    @Test
    public void voiceReadsEachStepUntilToggledAndHelpSurvivesRecreation() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        PreferenceStore store = new PreferenceStore(controller.get());
        // Turns on speech, marks TTS ready and skips the alert, then recreates the activity so
        // these preferences are in place when it is built again.
        store.setSpeechPraiseOn(true);
        store.setTtsReady(true);
        store.setDoNotShowHelpAlert(true);
        controller.recreate();
        AppHarness.idle();
        ActivityMain a = controller.get();
        startCarryProblem(a);
        // The shadow wraps the engine held by the activity's ttsHelper. The earlier count is kept
        // because speech may already have happened before the help opened.
        ShadowTextToSpeech tts = shadowOf(a.ttsHelper.getTextToSpeech());
        int spoken = tts.getSpokenTextList().size();
        View root = tapExtra(a);
        assertEquals(View.VISIBLE, root.findViewById(R.id.voiceButton).getVisibility());
        // Only the filled-in first step is spoken.
        assertEquals(spoken + 1, tts.getSpokenTextList().size());
        // The spoken text is the step with its "*" removed, each "|" turned into a space and the
        // ends trimmed, so "*A.|B.|C|" becomes "A. B. C".
        assertEquals(step(root, R.id.stepOneLayout).substring(1).replace("|", " ").trim(), tts.getLastSpokenText());
        tap(root.findViewById(R.id.nextButton));
        assertTrue(tts.getLastSpokenText().startsWith("The sum has two digits."));
        // The voice button turns reading off and stops the engine that is speaking.
        tap(root.findViewById(R.id.voiceButton));
        assertTrue(tts.isStopped());
        // Clearing the last text means a null afterwards shows that moving to the next step spoke
        // nothing.
        tts.clearLastSpokenText();
        tap(root.findViewById(R.id.nextButton));
        assertNull(tts.getLastSpokenText());
        String stepThree = step(root, R.id.stepThreeLayout);
        assertTrue(stepThree.startsWith("*Carry"));

        // After recreation the dialog must come back on the same step, with its carry cell still
        // filled in.
        controller.recreate();
        AppHarness.idle();
        a = controller.get();
        root = help(a).getDialog().getWindow().getDecorView();
        assertEquals(stepThree, step(root, R.id.stepThreeLayout));
        assertEquals("1", cells(root, R.id.carryCell1));
        // The recreated activity has its own engine, so the shadow is fetched again; this fresh
        // list must hold exactly one reading.
        tts = shadowOf(a.ttsHelper.getTextToSpeech());
        assertNull(tts.getLastSpokenText());
        // Voice on again: the next column is read once, with its own texts.
        tap(root.findViewById(R.id.voiceButton));
        tap(root.findViewById(R.id.nextButton));
        assertTrue(root.findViewById(R.id.topDigit1).isSelected());
        assertEquals(Collections.singletonList(step(root, R.id.stepOneLayout).substring(1).replace("|", " ").trim()),
                tts.getSpokenTextList());
        tap(root.findViewById(R.id.closeButton));
        assertNull(help(a));
    }
}
