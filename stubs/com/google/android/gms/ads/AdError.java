/*
 * Stand-in for the Google Mobile Ads SDK (the SDK itself is not available to this build).
 * Only the members the app calls; there is no ad network.
 */
package com.google.android.gms.ads;

/**
 * Lacks the SDK's getCode, getMessage and getDomain accessors.
 */
public class AdError
{
    private final int code;
    private final String message;
    private final String domain;

    public AdError(int code, String message, String domain)
    {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString()
    {
        return domain + " " + code + ": " + message;
    }
}
