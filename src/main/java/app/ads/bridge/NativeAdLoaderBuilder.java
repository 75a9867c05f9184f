package app.ads.bridge;

import android.content.Context;

import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;

import collection.IndexedMap;
import registry.ListenerRegistry;

import java.util.ArrayList;

/**
 * Stores listeners and request options, then build() turns them into a NativeAdLoader. Call order
 * matters only where two setters write the same field.
 */
public final class NativeAdLoaderBuilder extends BaseAdLoaderBuilder {
    public final Context context;
    public final com.google.android.gms.internal.ads.m2_2 builderOptions;
    public final AdRequestParams2 requestParams = new AdRequestParams2();
    public AdEventListener adListener;
    public final ListenerRegistry listenerRegistry = new ListenerRegistry();

    public NativeAdLoaderBuilder(com.google.android.gms.internal.ads.m2_2 builderOptions, Context context, String adUnitId) {
        this.builderOptions = builderOptions;
        this.requestParams.adUnitId = adUnitId;
        this.context = context;
    }

    @Override
    public final void setListener(AdEventListener listener) {
        this.adListener = listener;
    }

    @Override
    public final void setAdListener(RequestCallback listener) {
        this.requestParams.callbackListener = listener;
    }

    /**
     * This and setAdManagerAdViewOptions both write manualImpressions, so the later call wins.
     * Null options clear the stored options but keep earlier manualImpressions and publisherFlag.
     */
    @Override
    public final void setPublisherAdViewOptions(PublisherAdViewOptions options) {
        this.requestParams.publisherAdViewOptions = options;
        if (options != null) {
            this.requestParams.manualImpressions = options.zza();
            this.requestParams.publisherFlag = options.zzb();
        }
    }

    @Override
    public final void setOnCustomClickListener(CustomClickListener listener) {
        this.listenerRegistry.onCustomClickListener = listener;
    }

    @Override
    public final void setNativeAdOptions(com.google.android.gms.internal.ads.t0_2 options) {
        this.requestParams.nativeAdOptions = options;
        // Each call resets mediaOptions to the fixed (false, true, false) set, discarding any
        // earlier media options.
        this.requestParams.mediaOptions = new MediaOptions(false, true, false);
    }

    @Override
    public final void setAdManagerAdViewOptions(AdManagerAdViewOptions options) {
        this.requestParams.adManagerViewOptions = options;
        if (options != null) {
            this.requestParams.manualImpressions = options.getManualImpressionsEnabled();
        }
    }

    @Override
    public final void setAdOptions(AdOptionsParcel options) {
        this.requestParams.adOptions = options;
    }

    @Override
    public final void setOnAppInstallAdListener(AppInstallAdListener listener) {
        this.listenerRegistry.onAppInstallAdListener = listener;
    }

    @Override
    public final void setOnContentAdListener(ContentAdListener listener) {
        this.listenerRegistry.contentAdListener = listener;
    }

    @Override
    public final void addCustomTemplateAdListener(String templateId, CustomTemplateAdListener listener, CustomTemplateClickListener clickListener) {
        ListenerRegistry registry = this.listenerRegistry;
        ((IndexedMap) registry.customTemplateListeners).put(templateId, listener);
        // With a null click listener the template still gets a key in build(), but no click entry.
        if (clickListener != null) {
            ((IndexedMap) registry.customTemplateClickListeners).put(templateId, clickListener);
        }
    }

    @Override
    public final void setOnAdListener(NativeAdListener listener) {
        this.listenerRegistry.adListener = listener;
    }

    @Override
    public final void setOnUnifiedListener(UnifiedAdListener listener, AdSizeParcel nativeListener) {
        this.listenerRegistry.onUnifiedListener = listener;
        this.requestParams.nativeListener = nativeListener;
    }

    @Override
    public final AdLoaderHandle build() {
        NativeListenerSet options = new NativeListenerSet(this.listenerRegistry);

        // Compute tag identifiers from the registered listeners and store them as a list
        ArrayList<String> tags = new ArrayList<>();
        if (options.onAppInstallAdListener != null) {
            tags.add(Integer.toString(6));
        }
        if (options.contentAdListener != null) {
            tags.add(Integer.toString(1));
        }
        if (options.adListener != null) {
            tags.add(Integer.toString(2));
        }
        // One "3" tag covers every custom template, however many are registered.
        if (options.customTemplateListeners.size > 0) {
            tags.add(Integer.toString(3));
        }
        if (options.onCustomClickListener != null) {
            tags.add(Integer.toString(7));
        }
        this.requestParams.tags = tags;

        // Collect custom template listener keys
        ArrayList<String> keys = new ArrayList<>(options.customTemplateListeners.size);
        // Keys are read by index from 0 to size - 1, so their order follows the map's index order.
        int i = 0;
        while (true) {
            IndexedMap templates = options.customTemplateListeners;
            if (i >= templates.size) {
                break;
            }
            keys.add((String) templates.keyAt(i));
            i++;
        }
        this.requestParams.keys = keys;

        // Set default native listener if not set
        if (this.requestParams.nativeListener == null) {
            this.requestParams.nativeListener = AdSizeParcel.createDefault();
        }

        // Build the ad loader
        return new NativeAdLoader(this.context, this.builderOptions, this.requestParams, options, this.adListener);
    }
}
