/*
 * Stand-in for the Google Mobile Ads SDK (the SDK itself is not available to this build).
 * Only the members the app calls; there is no ad network.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback
{
    public void onAdClicked()
    {
    }

    public void onAdDismissedFullScreenContent()
    {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
    }

    public void onAdImpression()
    {
    }

    public void onAdShowedFullScreenContent()
    {
    }
}
