/*
 * Shows a banner ad in the view passed at construction and, once a failed load has used up its
 * retries, swaps in a card layout of local images, texts and store links instead. loadBanner
 * requests an ad, and its listener then either starts the long cooldown, schedules a delayed retry
 * that calls reloadBanner, or shows a random card and starts the long cooldown. The cooldown and
 * retry timers run on Handlers and, when they fire, set the flags exposed through the is* getters;
 * bannerPaused turns true only when a cooldown timer expires. Hosts forward onResume and suspend
 * so that an ad loaded in the background defers its cooldown.
 */
package com.norvefen.longaddition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.quiz.ArrayIds;
import app.quiz.DrawableIds;
import app.quiz.PreferenceStore;
import app.quiz.StringIds;
import app.quiz.ViewIds;

import java.util.Random;

public class BannerAdController
{
    /**
     * Root of the layout in which loadBanner looks up the AdView; the card views are instead
     * looked up through the context cast to an Activity.
     */
    private View rootView;
    public BannerAdController(Context context, View view)
    {
        this.context = context;
        rootView = view;
        settings  = new PreferenceStore(context);
        this.palette = new ColorPalette(context);

    }

    ColorPalette palette;
    Context context;

    // ADS //


    // custom card texts and link endings //
    private String[] cardTexts;
    private String[] cardLinks;

    /* View for ad banner AND custom ad banner */
    private AdView adView;
    private LinearLayout container;
    private ImageView cardImage;
    private TextView cardText;
    private Button linkButton;

    // taps on the card image so far
    private int tapCount = 0;

    // taps on the card image before the card starts changing
    private int tapsRequired = 7;


    // index of the card shown
    int cardIndex = 0;

    int pendingCardIndex = 0;

    // true while the custom card layout is shown
    boolean cardsVisible = false;

    // set when a cooldown has ended
    boolean bannerPaused = false;

    // true while the long cooldown is running
    boolean longCooldownActive = false;


    /**
     * Set while the short cooldown timer is pending and cleared by its runnable.
     */
    private boolean shortCooldownActive = false;

    // true while a retry of a failed load is scheduled
    private boolean retryPending = false;

    // whether banners are enabled
    boolean bannerEnabled = true;

    // cooldown lengths in seconds, in ActivityMain and in other activities
    long mainLongCooldownSeconds = 60L;
    long longCooldownSeconds = mainLongCooldownSeconds;
    long mainShortCooldownSeconds = 30L;
    long shortCooldownSeconds = mainShortCooldownSeconds;

    // seconds before a failed load is retried
    long retryDelaySeconds = 11L;

    // count up retries then reset
    int adRetryCount = 0;

    // retries of a failed load before the custom card is shown
    int maxAdRetries = 1;

    // long cooldown timer
    Handler bannerHandler;

    /**
     * Timer that posts retryRunnable after a failed load; it is replaced on each startRetryDelay,
     * so cancelRetryDelay removes only the latest one.
     */
    Handler retryHandler;

    Handler shortCooldownHandler;

    Runnable bannerRunnable;

    Runnable retryRunnable;

    Runnable shortCooldownRunnable;

    PreferenceStore settings;

    /**
     * Drawables indexed by cardIndex in step with cardTexts, cardLinks and
     * ColorPalette.cardColors, so the card resource arrays must have at most 13 entries.
     */
    private int[] cardImageIds = { DrawableIds.cardImage0, DrawableIds.cardImage1, DrawableIds.cardImage2, DrawableIds.cardImage3,
            DrawableIds.cardImage4, DrawableIds.cardImage5, DrawableIds.cardImage6, DrawableIds.cardImage7, DrawableIds.cardImage8, DrawableIds.cardImage9,
            DrawableIds.cardImage10, DrawableIds.cardImage11, DrawableIds.cardImage12
    };

    private boolean resumed = false;
    /**
     * Set when an ad loads while the host is not resumed, so onResume can start the long cooldown
     * later instead.
     */
    private boolean pendingAdLoad = false;

    /**
     * Hides any card layout, clears the paused flag and issues a fresh request into the same
     * AdView; the listener below decides what follows from the result.
     */
    private void loadBanner()
    {
        hideCardLayout();
        setBannerPaused(false);

        adView = rootView.findViewById(getAdViewId());
        adView.setVisibility(View.VISIBLE);

        final AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener()
        {
            @Override
            public void onAdClicked()
            {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdClosed()
            {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError)
            {
                // With maxAdRetries of 1, the first failure sees a count of 0 and schedules a
                // retry, whose runnable raises the count to 1 before reloading; a second failure
                // then falls through to the card layout.
                if (adRetryCount < maxAdRetries)
                    startRetryDelay();
                else
                {
                    showCardLayout();
                    startLongCooldown();
                    // Resetting here gives the next loadBanner cycle its retry again.
                    adRetryCount = 0;
                }
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdImpression()
            {
                // Code to be executed when an impression is recorded
                // for an ad.
                super.onAdImpression();
            }

            // Starting the cooldown is deferred while the host is suspended; onResume picks it up
            // through pendingAdLoad.
            @Override
            public void onAdLoaded()
            {
                // Code to be executed when an ad finishes loading.
                if (resumed)
                    startLongCooldown();
                else
                    pendingAdLoad = true;

                // A success clears the failure count so that a later failure gets its full
                // retries.
                adRetryCount = 0;
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened()
            {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.

                super.onAdOpened();
            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * When it expires, the timer marks the banner paused and clears both cooldown flags, the long
     * one included; ActivityMain hosts use mainShortCooldownSeconds and others
     * shortCooldownSeconds, e.g. 30 s becomes 30000 ms.
     */
    private void startShortCooldown()
    {
        setBannerPaused(false);
        shortCooldownActive = true;
        long cooldownMillis;

        if (context instanceof ActivityMain)
            cooldownMillis = 1000L * mainShortCooldownSeconds;
        else
            cooldownMillis = 1000L * shortCooldownSeconds;

        // Handler() with no looper binds to the calling thread's looper, so these start methods
        // must run on a thread that has one, such as the main thread.
        shortCooldownHandler = new Handler();
        shortCooldownRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                setBannerPaused(true);
                longCooldownActive = false;
                shortCooldownActive = false;
            }
        };
        shortCooldownHandler.postDelayed(shortCooldownRunnable, cooldownMillis);
    }

    /**
     * Same pattern as the short cooldown, e.g. 60 s becomes 60000 ms, but its runnable leaves
     * shortCooldownActive untouched.
     */
    private void startLongCooldown() {
        setBannerPaused(false);
        longCooldownActive = true;
        long cooldownMillis;

        if (context instanceof ActivityMain)
            cooldownMillis = 1000L * mainLongCooldownSeconds;
        else
            cooldownMillis = 1000L * longCooldownSeconds;

        bannerHandler = new Handler();
        bannerRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                setBannerPaused(true);
                longCooldownActive = false;
            }
        };
        bannerHandler.postDelayed(bannerRunnable, cooldownMillis);
    }

    /**
     * Schedules one reload after retryDelaySeconds (11 s gives 11000 ms); the count is raised only
     * when the runnable runs, so cancelling the delay leaves adRetryCount unchanged.
     */
    private void startRetryDelay()
    {
        retryPending = true;
        long retryMillis = 1000L * retryDelaySeconds;

        retryHandler = new Handler();
        retryRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                adRetryCount = adRetryCount + 1;
                retryPending = false;
                reloadBanner();
            }
        };
        retryHandler.postDelayed(retryRunnable, retryMillis);
    }

    private int getAdViewId()
    {
        return ViewIds.adView;
    }


    private void spinView(View view)
    {
        final RotateAnimation rotateAnimation = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setDuration(450);
        rotateAnimation.setRepeatCount(0);
        view.startAnimation(rotateAnimation);
    }

    private void openUrl(String urlAddress)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(urlAddress));
        context.startActivity(i);
    }

    /**
     * Draws uniformly over the indices of cardTexts and draws again whenever an excluded index
     * comes up.
     */
    private void pickRandomCard()
    {
        Random random = new Random();
        do {
            cardIndex = random.nextInt(cardTexts.length);
        } while (cardIndex == 11 || cardIndex == 10);  // cards 10 and 11 are never picked
    }


    /**
     * Fills the card views for the current cardIndex and registers both listeners again, so the
     * link button opens the link of whichever card is shown when it is tapped.
     */
    private void showCard()
    {
        cardImage.setImageResource(cardImageIds[cardIndex]);
        cardText.setText(cardTexts[cardIndex]);
        linkButton.setBackgroundColor(context.getResources().getColor(ColorPalette.cardColors[cardIndex]));

        cardImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                tapCount++;
                // tapCount is reset only in showCardLayout, so after the seventh tap every further
                // tap spins the image and shows a new random card.
                if (tapCount >= tapsRequired)
                {
                    spinView(cardImage);
                    pickRandomCard();
                    showCard();
                }
            }
        });

        linkButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openUrl(context.getString(StringIds.storeUrlPrefix) + cardLinks[cardIndex]);
            }
        });
    }

    /**
     * Requires the context to be an Activity, since the card views are found through it; the
     * resource arrays are reloaded on each call.
     */
    private void showCardLayout()
    {
        hideBannerView();
        cardsVisible = true;
        tapCount = 0;

        container = ((Activity) context).findViewById(ViewIds.cardLayout);
        cardImage = ((Activity) context).findViewById(ViewIds.cardImage);
        cardText = ((Activity) context).findViewById(ViewIds.cardText);
        linkButton = ((Activity) context).findViewById(ViewIds.cardLinkButton);

        cardTexts = context.getResources().getStringArray(ArrayIds.cardTexts);
        cardLinks = context.getResources().getStringArray(ArrayIds.cardLinks);  // link endings appended to the store URL prefix

        pickRandomCard();
        showCard();

        container.setVisibility(View.VISIBLE);
}


    /**
     * container stays null until the card layout has been shown once, so earlier calls do nothing.
     */
    private void hideCardLayout() {
        if ((container!= null) && (container.getVisibility() == View.VISIBLE))
        {
            container.setVisibility(View.GONE);
            cardsVisible = false;
        }
    }


    /**
     * Resumes the AdView and starts any long cooldown deferred by an ad that loaded while
     * suspended.
     */
    public void onResume()
    {
        resumed = true;
        if (adView != null)
            adView.resume();

        if (pendingAdLoad)
        {
            pendingAdLoad = false;
            startLongCooldown();
        }

    }

    /**
     * Clearing resumed makes a load that completes from now on set pendingAdLoad instead of
     * starting the cooldown.
     */
    public void suspend()
    {
        resumed = false;
        if (adView != null)
            adView.pause();
    }

    /**
     * Unlike suspend, leaves resumed set, so a completed load still starts the cooldown at once.
     */
    public void pauseBanner()
    {
        if (adView != null)
            adView.pause();
    }

    public void reloadBanner()
    {
        loadBanner();
    }

    /**
     * Removes only the runnable held in the fields, the one from the latest startLongCooldown, and
     * leaves the active flag as it is.
     */
    public void cancelLongCooldown() {
        if (bannerHandler != null && bannerRunnable != null)
            bannerHandler.removeCallbacks(bannerRunnable);
    }

    public void cancelRetryDelay() {
        if (retryHandler != null && retryRunnable != null)
            retryHandler.removeCallbacks(retryRunnable);
    }

    public void cancelShortCooldown() {
        if (shortCooldownHandler != null && shortCooldownRunnable != null)
            shortCooldownHandler.removeCallbacks(shortCooldownRunnable);
    }

    public void restartShortCooldown() {
        startShortCooldown();
    }

    public void restartRetryDelay() {
        startRetryDelay();
    }

    public void resumeBanner()
    {
        if (adView != null)
            adView.resume();
    }

    public void setBannerPaused(boolean paused)
    {
        bannerPaused = paused;
    }

    public void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    public void setLongCooldownActive(boolean active) {
        longCooldownActive = active;
    }

    public void setShortCooldownActive(boolean active) {
        shortCooldownActive = active;
    }

    public void showBannerView()
    {
        if (adView != null)
            adView.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing the field turns the pause, resume, show and hide methods into no-ops until
     * loadBanner looks the view up again.
     */
    public void destroyBanner() {
        if (adView != null)
        {
            adView.destroy();
            adView = null;
        }
    }


    public boolean isBannerPaused() {
        return bannerPaused;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isLongCooldownActive() {
        return longCooldownActive;
    }

    public boolean isRetryPending() {
        return retryPending;
    }

    public boolean isShortCooldownActive() {
        return shortCooldownActive;
    }

    public void hideBannerView() {
        if (adView != null)
            adView.setVisibility(View.GONE);
    }
}
