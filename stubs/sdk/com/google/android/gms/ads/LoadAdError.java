/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.LoadAdError.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's code and message for a request that got no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
