/*
 * Stand-in for Google Analytics' tracker config: the values read from the xml resource.
 */
package com.google.android.gms.internal.gtm;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Analytics' tracker config: the values read from the xml resource. */
public class zzfr {
    public final Map<String, String> values = new HashMap<>();
}
