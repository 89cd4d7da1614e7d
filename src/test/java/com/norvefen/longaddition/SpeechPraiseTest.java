/*
 * Robolectric tests of the speech praise setting on ActivityMain, launched through AppHarness.
 * Ticking the box starts the system TTS data check for a result, and each test answers it with a
 * chosen result code. Each test then drives the TextToSpeech instance the activity built by
 * calling its registered OnInitListener directly. Outcomes are read from the checkbox, from
 * PreferenceStore flags and from the latest dialog, always with the check answered before the
 * engine's listener fires.
 */
package com.norvefen.longaddition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import app.quiz.PreferenceStore;

/** Speech praise: ticking it runs the TTS setup; its failures show their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPraiseTest {

    /**
     * Opens settings before tapping the speech praise box, and hands back the same activity so a
     * test can chain it onto launch or start.
     */
    private static ActivityMain openSettingsAndTick(ActivityMain activity) {
        AppHarness.tap(activity, R.id.settingsRow);
        AppHarness.tap(activity, R.id.speechPraiseCheck);
        return activity;
    }

    /** Answers the data check the box started, as the system would. */
    private static void answerDataCheck(ActivityMain activity, int result) {
        // Confirms the pending request is the TTS data check and delivers the result code with no
        // data; idling then runs what the activity posted in response.
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
        shadowOf(activity).receiveResult(check.intent, result, null);
        AppHarness.idle();
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static boolean speechBox(ActivityMain activity) {
        return ((CheckBox) activity.findViewById(R.id.speechPraiseCheck)).isChecked();
    }

    @Test
    public void tickingSpeechPraiseRunsTheCheckAndTheEngineThenStoresItOn() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        ActivityMain activity = openSettingsAndTick(controller.get());
        // The flag is still off after the tick: it is stored only once the check passes and the
        // engine reports success.
        PreferenceStore store = new PreferenceStore(activity);
        assertFalse(store.isSpeechPraiseOn());

        // The system's check covers the app while it runs.
        controller.pause().stop().restart();
        // The pass result arrives while the activity is stopped and before it resumes, the order
        // Android uses when the check activity closes.
        answerDataCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);
        controller.resume();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Marks the default locale available first, then fires success on the listener the
        // activity passed to the engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        AppHarness.idle();

        assertTrue(store.isSpeechPraiseOn());
        assertTrue(store.isTtsReady());
        assertTrue(speechBox(activity));

        // Unticking clears the flag and shuts down the same engine instance rather than leaving it
        // running.
        AppHarness.tap(activity, R.id.speechPraiseCheck);
        assertFalse(store.isSpeechPraiseOn());
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void declinedCheckAsksToCheckAndNoClearsTheBox() {
        ActivityMain activity = openSettingsAndTick(AppHarness.start());
        answerDataCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL);

        // A failed data check shows an install dialog with a Check button; its negative button
        // leaves the box clear and neither flag set.
        AlertDialog declined = latestDialog();
        assertEquals(activity.getString(R.string.install_tts), message(declined));
        assertEquals(activity.getString(R.string.check_title),
                declined.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        declined.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHarness.idle();
        assertFalse(speechBox(activity));
        assertFalse(new PreferenceStore(activity).isSpeechPraiseOn());
        assertFalse(new PreferenceStore(activity).isTtsReady());
    }

    /** The engine goes away before it reports in (the user left the app), then the user returns. */
    private static AlertDialog loseEngine(ActivityController<ActivityMain> controller) {
        // The listener is taken before the stop so it can fire while the activity is away; the
        // dialog appears only after restart, resume and idle.
        TextToSpeech.OnInitListener listener = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener();
        controller.pause().stop();
        listener.onInit(TextToSpeech.SUCCESS);
        controller.restart().resume();
        AppHarness.idle();
        return latestDialog();
    }

    @Test
    public void missingEngineOffersInstallWithSoundPraiseAndSkipWithRetryWithout() {
        ActivityController<ActivityMain> controller = AppHarness.launch();
        ActivityMain activity = openSettingsAndTick(controller.get());
        PreferenceStore store = new PreferenceStore(activity);
        // A passing check makes the activity build the engine that loseEngine then takes away.
        answerDataCheck(activity, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS);

        AlertDialog install = loseEngine(controller);
        // With sound praise on, the lost engine gives an install dialog with no neutral Skip
        // button, and clears the box and flag.
        assertTrue(message(install).startsWith(activity.getString(R.string.tts_not_found)));
        assertTrue(message(install).contains(activity.getString(R.string.tts_is_required_to_praise)));
        assertEquals(View.GONE, install.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertFalse(speechBox(activity));
        assertFalse(store.isSpeechPraiseOn());
        install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Without sound praise: Skip, whose retry builds the engine again and whose Next turns sound praise on.
        activity.findViewById(R.id.soundPraiseCheck).performClick();
        // Ticking again after sound praise was turned off, so the next lost engine gives the Skip
        // variant instead.
        AppHarness.tap(activity, R.id.speechPraiseCheck);
        assertFalse(store.isSoundPraiseOn());
        AlertDialog skip = loseEngine(controller);
        assertTrue(message(skip).contains(activity.getString(R.string.tts_is_praise_option_available)));
        TextToSpeech lost = ShadowTextToSpeech.getLastTextToSpeechInstance();
        skip.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHarness.idle();
        assertNotSame(lost, ShadowTextToSpeech.getLastTextToSpeechInstance());

        // A third loss, answered with the positive Next button, turns sound praise on in both
        // store and box while speech stays off.
        loseEngine(controller).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertTrue(store.isSoundPraiseOn());
        assertTrue(((CheckBox) activity.findViewById(R.id.soundPraiseCheck)).isChecked());
        assertFalse(speechBox(activity));
    }

    @Test
    public void storedSpeechPraiseBuildsTheEngineAtStartSpeaksAndFollowsStopAndRestart() {
        // A first start gives a context to seed both stored flags; the second launch reads them
        // and builds the engine without a data check.
        PreferenceStore store = new PreferenceStore(AppHarness.start());
        store.setSpeechPraiseOn(true);
        store.setTtsReady(true);
        ActivityController<ActivityMain> controller = AppHarness.launch();
        ActivityMain activity = controller.get();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // Feedback is spoken until the sound menu item is selected; after it the last spoken text
        // stays Well done, so Muted was never spoken.
        activity.showFeedback("Well done", TextToSpeech.QUEUE_FLUSH);
        assertEquals("Well done", shadowOf(tts).getLastSpokenText());
        activity.stopVoice();
        assertTrue(shadowOf(tts).isStopped());
        activity.onOptionsItemSelected(activity.menu.findItem(R.id.action_sound));
        activity.showFeedback("Muted", TextToSpeech.QUEUE_FLUSH);
        assertEquals("Well done", shadowOf(tts).getLastSpokenText());

        // Stopping the activity shuts this engine down, and restarting builds a fresh instance.
        controller.pause().stop();
        assertTrue(shadowOf(tts).isShutdown());
        controller.restart().resume();
        AppHarness.idle();
        TextToSpeech rebuilt = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotSame(tts, rebuilt);

        // Away from settings a failure turns sound praise on and says so.
        store.setSoundPraiseOn(false);
        // Sound praise was switched off just above so the ERROR init can be seen turning it on,
        // while speech praise is cleared and the engine shut down.
        shadowOf(rebuilt).getOnInitListener().onInit(TextToSpeech.ERROR);
        AppHarness.idle();
        assertTrue(message(latestDialog()).endsWith(activity.getString(R.string.tts_not_enabled)));
        assertFalse(store.isSpeechPraiseOn());
        assertTrue(store.isSoundPraiseOn());
        assertTrue(shadowOf(rebuilt).isShutdown());
    }
}
