/*
 * Stand-in for the Google Mobile Ads SDK (the SDK itself is not available to this build).
 * Only the members the app calls; there is no ad network.
 */
package com.google.android.gms.ads;

public class AdRequest
{
    private AdRequest()
    {
    }

    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
