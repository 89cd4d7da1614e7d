/*
 * Stand-in for the Google Mobile Ads SDK (the SDK itself is not available to this build).
 * Only the members the app calls; there is no ad network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds
{
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    // Loads fail with no fill unless a test turns this on.
    private static boolean fill = false;

    private MobileAds()
    {
    }

    /** Stand-in test hook: loads started while this is true fill; otherwise they fail with no fill. */
    public static void setFill(boolean fill)
    {
        MobileAds.fill = fill;
    }

    /** Stand-in: read by AdView and InterstitialAd when a load starts. */
    public static boolean isFill()
    {
        return fill;
    }

    public static RequestConfiguration getRequestConfiguration()
    {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration)
    {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener)
    {
        // Completes at once with an empty status and ignores the context, unlike the SDK, which
        // sets up its adapters first.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onInitializationComplete(new InitializationStatus() { });
            }
        });
    }
}
