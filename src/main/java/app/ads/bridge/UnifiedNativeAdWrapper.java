package app.ads.bridge;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import wrapper.ObjectHolder;
import wrapper.WrappedObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Adapts a UnifiedNativeAdMapper to NativeAdMapperBase. Views arrive as WrappedObject and are
 * unwrapped before each mapper call; views returned are wrapped again.
 */
public final class UnifiedNativeAdWrapper extends NativeAdMapperBase {
    public final UnifiedNativeAdMapper mapper;

    public UnifiedNativeAdWrapper(UnifiedNativeAdMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public final void untrackView(WrappedObject view) {
        this.mapper.untrackView((View) ObjectHolder.unwrap(view));
    }

    @Override
    public final void trackViews(WrappedObject view, WrappedObject clickableViews, WrappedObject nonClickableViews) {
        // Both wrapped maps must hold HashMap instances; any other type throws ClassCastException
        // here.
        HashMap clickableMap = (HashMap) ObjectHolder.unwrap(clickableViews);
        HashMap nonClickableMap = (HashMap) ObjectHolder.unwrap(nonClickableViews);
        this.mapper.trackViews((View) ObjectHolder.unwrap(view), clickableMap, nonClickableMap);
    }

    @Override
    public final void handleClick(WrappedObject view) {
        this.mapper.handleClick((View) ObjectHolder.unwrap(view));
    }

    @Override
    public final float getDuration() {
        return this.mapper.getDuration();
    }

    @Override
    public final float getCurrentTime() {
        return this.mapper.getCurrentTime();
    }

    @Override
    public final String getHeadline() {
        return this.mapper.getHeadline();
    }

    @Override
    public final List getImages() {
        // Never returns null: a null list from the mapper yields an empty list. Each image is
        // copied into an AdImageImpl with its drawable, uri, scale and the two zza/zzb values.
        List<NativeAd.Image> images = this.mapper.getImages();
        List images2 = new ArrayList();
        if (images != null) {
            Iterator<NativeAd.Image> iterator = images.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    NativeAd.Image image = iterator.next();
                    AdImageImpl imageWrapper = new AdImageImpl(image.getDrawable(), image.getUri(), image.getScale(), image.zza(), image.zzb());
                    images2.add(imageWrapper);
                } else {
                    break;
                }
            }
            return images2;
        }
        return images2;
    }

    @Override
    public final String getBody() {
        return this.mapper.getBody();
    }

    @Override
    public final AdImage getIcon() {
        NativeAd.Image icon = this.mapper.getIcon();
        // A missing icon stays null rather than becoming an empty image.
        if (icon != null) {
            return new AdImageImpl(icon.getDrawable(), icon.getUri(), icon.getScale(), icon.zza(), icon.zzb());
        }
        return null;
    }

    @Override
    public final String getCallToAction() {
        return this.mapper.getCallToAction();
    }

    @Override
    public final String getAdvertiser() {
        return this.mapper.getAdvertiser();
    }

    @Override
    public final double getStarRating() {
        // -1.0 marks "no rating", since a primitive double cannot carry the mapper's null.
        return this.mapper.getStarRating() != null
                ? this.mapper.getStarRating()
                : -1.0d;
    }

    @Override
    public final String getStore() {
        return this.mapper.getStore();
    }

    @Override
    public final String getPrice() {
        return this.mapper.getPrice();
    }

    @Override
    public final VideoControllerHandle getVideoController() {
        // Null when the mapper has no zzc() value; otherwise its zzb() handle.
        return this.mapper.zzc() != null
                ? this.mapper.zzc().zzb()
                : null;
    }

    @Override
    public final WrappedObject getAdChoicesContent() {
        View adChoicesView = this.mapper.getAdChoicesContent();
        // A null view stays null rather than an empty holder, so callers can test for absence;
        // media view and overlay follow the same rule.
        return adChoicesView == null
                ? null
                : new ObjectHolder<>(adChoicesView);
    }

    @Override
    public final WrappedObject getMediaView() {
        View mediaView = this.mapper.zzd();
        return mediaView == null
                ? null
                : new ObjectHolder<>(mediaView);
    }

    @Override
    public final boolean isOverrideClickHandling() {
        return this.mapper.getOverrideClickHandling();
    }

    @Override
    public final void recordImpression() {
        this.mapper.recordImpression();
    }

    @Override
    public final AttributionInfo getAttributionInfo() {
        // Always null; this mapper supplies no attribution.
        return null;
    }

    @Override
    public final float getMediaContentAspectRatio() {
        return this.mapper.getMediaContentAspectRatio();
    }

    @Override
    public final WrappedObject getOverlay() {
        Object overlayView = this.mapper.zze();
        return overlayView == null
                ? null
                : new ObjectHolder<>(overlayView);
    }

    @Override
    public final Bundle getExtras() {
        return this.mapper.getExtras();
    }

    @Override
    public final boolean isOverrideImpressionRecording() {
        return this.mapper.getOverrideImpressionRecording();
    }
}
