/*
 * Stand-in for the Google Mobile Ads SDK (the SDK itself is not available to this build).
 * Only the members the app calls; there is no ad network.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError
{
    // The stand-in's only load error: nothing to show.
    static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Lacks the SDK constructor's cause and response-info arguments.
     */
    public LoadAdError(int code, String message, String domain)
    {
        super(code, message, domain);
    }

    /** Stand-in: the error every load gets while MobileAds.setFill(true) has not been called. */
    public static LoadAdError noFill()
    {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "stand-in");
    }
}
