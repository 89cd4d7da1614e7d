package com.norvefen.longaddition;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.quiz.PreferenceStore;
import app.quiz.StringIds;

/* Interstitial ad manager logic */

public class InterstitialAdController
{
    // This class manages the display of Interstitial Ads.


    private ColorPalette palette;



    private Activity activity;

    private InterstitialAd interstitialAd;

    // Minimum counted events before an ad is requested
    public static int minTapsForAd = 24;
    private final int primaryThreshold = 82;
    private final int secondaryThreshold = 64;
    private final int tertiaryThreshold = 40;
    private final int quaternaryThreshold = 20;
    private final int quinaryThreshold = 10;
    private final int senaryThreshold = 30;

    private boolean adLoaded = false;

    private boolean adRequested = false;

    // Pause after a request with no result, before reattempting the request.
    private boolean requestDelayed = false;

    private boolean adEnabled = true;

    // an ad (or the fallback activity) is ready to be shown
    private boolean pendingAdFlag = false;

    // true while an ad is loading
    private boolean adLoadPending = false;

    private int adInterval = 12;

    boolean adOpened = false;

    private PreferenceStore settings;

    // how long before loading a retry
    private long retryDelaySeconds = 11L;

    // how many fails in a row
    private int failedLoadCount = 0;

    // how many fails before override
    private int maxLoadRetries = 1;

    // paired with delayRunnable to post retry of a request
    private Handler delayHandler;

    // paired with delayHandler to post retry of a request
    private Runnable delayRunnable;

    public InterstitialAdController(Activity activity)
    {
        this.activity = activity;
        palette = new ColorPalette(activity);
        settings = new PreferenceStore(activity);
    }

    public void startDelay()
    {
        scheduleRetry();
    }

    public boolean isDelayPending()
    {
        return requestDelayed;
    }

    public boolean hasPendingAd()
    {
        return pendingAdFlag;
    }

    /**
     * The counter is updated before anything else. A pending ad is shown right away. Otherwise an
     * ad is requested once the counter reaches minTapsForAd (24) and no load is in flight.
     */
    public void onTap(int screenId, int adEvents)
    {
        // adjust counter
        settings.setEventCounter(true, adEvents);

        // check if we have a pending ad, show it if so
        if(pendingAdFlag) {
            showAd();
        } else {  // nothing pending, should we request?
            if(!adLoadPending) {  // if not already requesting ...
                // if meets or exceeds minimum events before ad requested...
                if(settings.getEventCounter() >= minTapsForAd)
                    requestAd(screenId);
            }
        }
    }

    // request an ad if one isn't already loading or pending and enough events were counted
    void maybeRequestAd(int screenId)
    {
        // The same request rule as onTap, but without counting an event.
        if (!adLoadPending && !pendingAdFlag && (settings.getEventCounter() >= minTapsForAd) )
            requestAd(screenId);
    }


    void showIfPending()
    {
        if(pendingAdFlag)
            showAd();
    }

    public void requestAd(int screenId)
    {
        // The screenId is kept so that a scheduled retry can request again with it.
        pendingScreenId = screenId;

        // track state
        adLoadPending = true;

        // initiate load
        loadAd();
    }

    public void showAd()
    {
        // A loaded ad takes priority. Without one, the fallback activity opens only if
        // enableFallback armed it; otherwise the early return leaves the counter and pendingAdFlag
        // unchanged.
        if( adLoaded )
        {
            interstitialAd.show(activity);
            // Cleared so the same ad is not shown twice.
            adLoaded = false;
        }
        else
        {
            if( !showFallbackActivity )
                return;
            Intent fallbackActivity = new Intent(activity, ActivityMyInterstitial.class);
            activity.startActivity(fallbackActivity);
            showFallbackActivity = false;
        }

        // reset the event counter after an ad display
        settings.setEventCounter(false, 0);

        // clear state
        pendingAdFlag = false;
    }

    // Default fallback flag.
    private boolean showFallbackActivity = false;


    private int pendingScreenId = 2;


    private String getAdUnitId()
    {
        return activity.getString(StringIds.adUnitId);
    }

    private void loadAd()
    {
        // Cleared first so showAd does not use a previous ad while this load is in progress.
        adLoaded = false;

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(activity, getAdUnitId(), adRequest,
                new InterstitialAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(InterstitialAd ad)
                    {
                        interstitialAd = ad;

                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdClicked()
                            {
                                // code to be executed when the user clicks on an ad.
                                super.onAdClicked();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent()
                            {
                                // Called when fullscreen content is dismissed.
                                // Set the ad reference to null so you don't show the ad a second time.
                                interstitialAd = null;

                                super.onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError)
                            {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;

                                super.onAdFailedToShowFullScreenContent(adError);
                            }

                            @Override
                            public void onAdImpression()
                            {
                                // Called when an impression is recorded for an ad.
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent()
                            {
                                // Called when fullscreen content is shown.
                                super.onAdShowedFullScreenContent();
                            }
                        });


                        // pendingAdFlag makes the next onTap or showIfPending show this ad.
                        // Clearing adLoadPending allows later requests.
                        adLoaded = true;
                        pendingAdFlag = true;
                        adLoadPending = false;
                        failedLoadCount = 0;

                        // Code to execute when an ad finishes loading.
                        super.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError)
                    {
                        interstitialAd = null;

                        // Called when an ad request failed.
                        if (failedLoadCount < maxLoadRetries)
                            scheduleRetry();
                        else {
                            failedLoadCount = 0;
                            enableFallback();
                        }

                        adLoaded = false;

                        super.onAdFailedToLoad(loadAdError);
                    }
                });
    }

    private void scheduleRetry()
    {
        requestDelayed = true;
        delayHandler = new Handler();
        delayRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Counted when the retry runs, so onAdFailedToLoad compares retries actually made.
                failedLoadCount += 1;
                requestDelayed = false;
                requestAd(pendingScreenId);
            }
        };
        // For example, 11 * 1000 = 11000 ms.
        delayHandler.postDelayed(delayRunnable, retryDelaySeconds * 1000L);
    }

    public void cancelDelay() {
        if (delayHandler != null && delayRunnable != null)
            delayHandler.removeCallbacks(delayRunnable);
    }

    /**
     * Marks a display as pending whatever the event counter says, so the next onTap or
     * showIfPending opens ActivityMyInterstitial.
     */
    private void enableFallback()
    {
        /* Prepare an ad display for the next opportunity regardless of launch threshold. */
        pendingAdFlag = true;
        adLoadPending = false;
        showFallbackActivity = true;
    }
}
