package com.google.ads.interactivemedia.v3.impl.c;

import chars.BillingConstants;

/**
 * Utility class used for validating sets of characters.
 *
 */
public class b_2 {

    /**
     * Returns true for null or empty input; otherwise true only when every character satisfies the
     * holder's matcher.
     */
    public static boolean a(String str) {
        if (str != null) {
            int flags = BillingConstants.FLAGS;
            BillingConstants.CharMatcherHolder matcher = BillingConstants.CharMatcherHolder.INSTANCE;
            // every character, checked from the end, must match
            for (int i = str.length() - 1; i >= 0; i--) {
                if (!matcher.matches(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }
}
