/*
 * Stand-in for Prebid Mobile's org.prebid.mobile.ResultCode, under the shrinker's name.
 */
package i7;

public enum v_2 {
    /**
     * Only NO_BIDS here; Prebid's ResultCode also has SUCCESS and error codes.
     */
    NO_BIDS
}
