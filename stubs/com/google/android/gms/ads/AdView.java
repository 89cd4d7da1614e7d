/*
 * Stand-in for the Google Mobile Ads SDK (the SDK itself is not available to this build).
 * Only the members the app calls; there is no ad network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain, empty view: a load answers on the main looper, with no fill unless MobileAds.setFill(true). */
public class AdView extends FrameLayout
{
    private AdListener adListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AdView(Context context)
    {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener)
    {
        adListener = listener;
    }

    /**
     * Unlike the SDK, no ad size or unit id is checked and the request is ignored; the fill flag
     * read here decides the answer.
     */
    public void loadAd(AdRequest request)
    {
        final boolean filled = MobileAds.isFill();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (adListener == null)
                    return;
                if (filled)
                {
                    adListener.onAdLoaded();
                    adListener.onAdImpression();
                }
                else
                    adListener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }

    /**
     * Empty here, as is resume; the SDK pauses and resumes the ad's refresh.
     */
    public void pause()
    {
    }

    public void resume()
    {
    }

    /** Drops answers still queued and the listener. */
    public void destroy()
    {
        handler.removeCallbacksAndMessages(null);
        adListener = null;
    }
}
