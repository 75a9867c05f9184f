package com.google.android.gms.ads.search;

import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdapter;
import com.google.android.gms.ads.mediation.NetworkExtras;
import com.google.android.gms.ads.mediation.customevent.CustomEvent;

import app.ads.bridge.AdRequestParams;

/**
 * Collects the query and the network extras of a search ad request.
 */
public final class zzb {

    private final AdRequestParams zza = new AdRequestParams();

    private String zzb;

    public final zzb zzc(NetworkExtras networkExtras) {
        this.zza.setNetworkExtras(networkExtras);
        return this;
    }

    public final zzb zzd(
            Class<? extends MediationAdapter> adapterClass, Bundle networkExtras) {
        // Extras are keyed by the adapter's class name, so a second call for the same adapter
        // replaces the earlier bundle.
        zza.mediationExtras.putBundle(adapterClass.getName(), networkExtras);
        return this;
    }

    public final zzb zze(
            Class<? extends CustomEvent> adapterClass, Bundle networkExtras) {
        zza.addCustomEventExtras(adapterClass, networkExtras);
        return this;
    }

    /**
     * Lets code holding a finished builder read the collected parameters and the query.
     */
    public static AdRequestParams zza(zzb builder) {
        return builder.zza;
    }

    public static String zzb(zzb builder) {
        return builder.zzb;
    }

    public final zzb zzf(String query) {
        this.zzb = query;
        return this;
    }
}
