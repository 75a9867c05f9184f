package com.google.android.gms.internal.gtm;

/** Stand-in for Google Analytics' helper writing a boolean parameter. */
public class zzfs {
    public static String zzc(boolean value) {
        return value ? "1" : "0";
    }
}
