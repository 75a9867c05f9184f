/*
 * Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest: the base of Ad Manager's
 * request, holding its content URL.
 */
package com.google.android.gms.ads;

public class AdRequest {
    protected String contentUrl;

    public String getContentUrl() {
        return contentUrl;
    }

    /**
     * The stand-in's rule for "the request decides": only Google's published example ad units
     * ("/6499/example/banner" and the like) are filled; any other unit gets no fill, as no ad
     * server can be reached here.
     */
    public static boolean isFilled(String adUnitId) {
        return adUnitId != null && adUnitId.contains("/example/");
    }
}
