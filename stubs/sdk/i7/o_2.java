/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.OnCompleteListener (a = onComplete), under the
 * shrinker's name.
 */
package i7;

public interface o_2 {
    void a(v_2 resultCode);
}
