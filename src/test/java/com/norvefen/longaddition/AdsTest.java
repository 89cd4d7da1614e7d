/*
 * Robolectric tests that run ActivityMain through AppHarness in simulated time, advancing the main
 * looper to fire retry and cooldown timers. MobileAds.setFill decides whether ad loads fill. The
 * @After method sets it back to false, so each test begins with failing loads and the house-card
 * fallbacks. Ad state is read through the controllers' query methods and the views they show.
 */
package com.norvefen.longaddition;

import static com.norvefen.longaddition.AppHarness.tap;
import static com.norvefen.longaddition.AppHarness.back;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.quiz.PreferenceStore;

/** Banner and interstitial ads with their house-card fallbacks, and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void noFill() {
        MobileAds.setFill(false);
    }

    private static void advance(int seconds) {
        // Runs the main-looper tasks due within the next seconds, so delayed retries and cooldowns
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int visibility(ActivityMain a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Opens statistics and goes back home until the stored counter reaches the ad threshold. */
    private static void countPast24(ActivityMain a, PreferenceStore store) {
        // Each round trip to statistics raises the counter by an amount left to the app, so the
        // loop can end above 24.
        while (store.getEventCounter() < 24) {
            tap(a, R.id.practiceRow);
            back(a);
        }
    }

    @Test
    public void failedLoadsShowHouseCardThenHouseInterstitial() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        // Twelve seconds covers the first failure's single retry; when that retry fails too, the
        // house card comes up.
        advance(12);
        assertEquals(View.VISIBLE, visibility(a, R.id.cardLayout));
        assertEquals(View.GONE, visibility(a, R.id.adView));
        List<String> texts = Arrays.asList(a.getResources().getStringArray(R.array.cardTexts));
        // The card text is one of the cardTexts entries; which one is not fixed.
        assertTrue(texts.contains(((TextView) a.findViewById(R.id.cardText)).getText().toString()));

        countPast24(a, store);
        // Lets the interstitial load and its retry fail, so the next tap that would show an ad
        // opens ActivityMyInterstitial and resets the counter to 0.
        advance(12);
        tap(a, R.id.settingsRow);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMyInterstitial.class.getName(), started.getComponent().getClassName());
        assertEquals(0, store.getEventCounter());
    }

    @Test
    public void bannerRetryCooldownCardAndScreens() {
        ActivityController<ActivityMain> c = AppHarness.launch();
        ActivityMain a = c.get();
        BannerAdController banner = a.banner.adController;
        // the first failed load only schedules the one retry
        assertEquals(View.GONE, visibility(a, R.id.cardLayout));
        assertTrue(banner.isRetryPending());
        advance(12);
        assertEquals(View.VISIBLE, visibility(a, R.id.cardLayout));
        assertFalse(banner.isRetryPending());
        assertEquals(0, banner.adRetryCount);
        assertTrue(banner.isLongCooldownActive());

        // seven taps spin the card image; the link follows the card shown
        View image = a.findViewById(R.id.cardImage);
        // Six taps leave the image still; the seventh starts the spin animation.
        for (int i = 0; i < 6; i++) image.performClick();
        assertNull(image.getAnimation());
        image.performClick();
        assertNotNull(image.getAnimation());
        // Index of the shown text, so the opened link can be checked against cardLinks at the same
        // index.
        int index = Arrays.asList(a.getResources().getStringArray(R.array.cardTexts))
                .indexOf(((TextView) a.findViewById(R.id.cardText)).getText().toString());
        tap(a, R.id.cardLinkButton);
        assertEquals("market://details?id=" + a.getResources().getStringArray(R.array.cardLinks)[index],
                shadowOf(a).getNextStartedActivity().getDataString());

        // a refresh waits for the end of the 60 s cooldown
        a.onSettingsChanged();
        assertEquals(View.VISIBLE, visibility(a, R.id.cardLayout));
        advance(60);
        assertTrue(banner.isBannerPaused());
        assertFalse(banner.isLongCooldownActive());
        // Once the cooldown is over, the same call loads again, switching from the card back to
        // the AdView.
        a.onSettingsChanged();
        assertEquals(View.GONE, visibility(a, R.id.cardLayout));
        assertEquals(View.VISIBLE, visibility(a, R.id.adView));

        // hidden on statistics, also after recreation; shown again at home
        tap(a, R.id.practiceRow);
        assertEquals(View.GONE, visibility(a, R.id.frag_smart_banner));
        // recreate tears the activity down and builds it again; the banner must stay hidden
        // because the statistics screen comes back.
        c.recreate();
        a = c.get();
        AppHarness.idle();
        assertEquals(View.GONE, visibility(a, R.id.frag_smart_banner));
        back(a);
        assertEquals(View.VISIBLE, visibility(a, R.id.frag_smart_banner));

        // a filled load shows the AdView and starts the cooldown
        MobileAds.setFill(true);
        c.recreate();
        a = c.get();
        AppHarness.idle();
        assertEquals(View.VISIBLE, visibility(a, R.id.adView));
        assertEquals(View.GONE, visibility(a, R.id.cardLayout));
        assertTrue(a.banner.adController.isLongCooldownActive());
    }

    @Test
    public void interstitialRetryStopResumeRecreationAndFill() {
        ActivityController<ActivityMain> c = AppHarness.launch();
        ActivityMain a = c.get();
        PreferenceStore store = new PreferenceStore(a);
        countPast24(a, store);
        // failed once: a retry waits, nothing opens yet
        assertTrue(a.adController.isDelayPending());
        // Nothing starts from this tap while the ad is still only a retry waiting to run.
        tap(a, R.id.resetRow);
        assertNull(shadowOf(a).getNextStartedActivity());
        back(a);

        // stop cancels the retry, resume schedules it again
        c.pause().stop();
        // The retry is cancelled while stopped, so the 12 seconds pass without a load.
        advance(12);
        assertFalse(a.adController.hasPendingAd());
        c.restart().start().resume();
        advance(12);
        assertTrue(a.adController.hasPendingAd());

        // the pending ad is requested again after recreation; filled, it is shown on the next tap
        MobileAds.setFill(true);
        c.recreate();
        a = c.get();
        AppHarness.idle();
        assertTrue(a.adController.hasPendingAd());
        tap(a, R.id.settingsRow);
        // The filled ad starts no activity, unlike the house fallback, yet the counter still drops
        // to 0 and the pending ad is used up.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, store.getEventCounter());
        assertFalse(a.adController.hasPendingAd());
    }

    private static DialogFragment ratePrompt(ActivityMain a) {
        // Null when the rate prompt is not showing.
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("DialogRatePrompt");
    }

    private static void press(DialogFragment d, int button) {
        ((AlertDialog) d.getDialog()).getButton(button).performClick();
        // Idles so the button's listener and the dialog's removal finish before the caller
        // asserts.
        AppHarness.idle();
    }

    @Test
    public void ratePromptFromFifthStartUntilTurnedOff() {
        ActivityMain a = AppHarness.start();
        PreferenceStore store = new PreferenceStore(a);
        // With the count set to 3, the next start makes 4 and shows no prompt; the start after
        // that makes 5 and shows it.
        store.setStartupCount(3);
        assertNull(ratePrompt(AppHarness.start()));
        a = AppHarness.start();
        assertEquals(5, store.getStartupCount());
        press(ratePrompt(a), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(store.isOkToPromptForReview());

        a = AppHarness.start();
        press(ratePrompt(a), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.norvefen.longaddition",
                shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(store.isOkToPromptForReview());
        assertNull(ratePrompt(AppHarness.start()));
        // Still 6: once prompting is off, a start no longer raises the count.
        assertEquals(6, store.getStartupCount());

        // Turned back on, the prompt shows on the next start, and Never turns it off again.
        store.setOkToPromptForReview(true);
        a = AppHarness.start();
        press(ratePrompt(a), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(store.isOkToPromptForReview());
    }
}
