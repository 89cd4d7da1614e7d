/*
 * Stand-in for the Google Mobile Ads SDK (the SDK itself is not available to this build).
 * Only the members the app calls; there is no ad network.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Loaded only while MobileAds.setFill(true); shown, it has no screen of its own: it reports shown,
 * impression and dismissed on the main looper.
 */
public class InterstitialAd
{
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd()
    {
    }

    /**
     * Context, unit id and request are ignored; only the fill flag read at this moment matters.
     */
    public static void load(Context context, String adUnitId, AdRequest request,
                            final InterstitialAdLoadCallback callback)
    {
        final boolean filled = MobileAds.isFill();
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (filled)
                    callback.onAdLoaded(new InterstitialAd());
                else
                    callback.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity)
    {
        // Unlike the SDK, nothing happens without a callback, and dismissal follows at once with
        // no user action.
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
