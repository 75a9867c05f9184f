/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.AdSize, under the shrinker's name.
 */
package i7;

public class a_2 {
    public final int width;
    public final int height;

    public a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
