/*
 * Stand-in for the shrinker's enum-unboxing helper that the inlined Prebid code calls: enum
 * values stand as their ordinal + 1, and a(x, y) is their equality.
 */
package t;

public class f_2 {
    public static boolean a(int x, int y) {
        return x == y;
    }
}
