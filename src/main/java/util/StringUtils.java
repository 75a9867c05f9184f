/*
 * A holder of static helpers that cannot be instantiated.
 */
package util;

/**
 * String helpers shared by the loaders and binders.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Joins the two strings, e.g. concat("&idp=", "12") gives "&idp=12".
     */
    public static String concat(String first, String second) {
        // Plain concatenation, so a null argument shows up as "null" in the result.
        return first + second;
    }
}
