/*
 * Stand-in for Prebid Mobile's app-info holder (not served by a registry), under the shrinker's
 * name the code uses: c = the WebView user agent, e = the app version, f = the app name.
 */
package i7;

public class t_2 {
    public static volatile String c;
    public static String e;
    public static String f;
}
