package app.ads.bridge;

import android.os.Bundle;

/**
 * Narrows SignalSource to Bundle values and declares nothing of its own.
 */
public interface BundleCallback extends SignalSource<Bundle> {
}
