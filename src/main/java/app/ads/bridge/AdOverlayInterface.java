/*
 * Extends IInterface, so it can be carried over Binder; a host activity forwards its lifecycle
 * events, results, state bundles and back presses to an ad overlay, plus ad open/close notices and
 * a readiness query.
 */
package app.ads.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.IInterface;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface AdOverlayInterface extends IInterface {
    void onAdOpened();

    void onAdClosed();

    boolean isReady();

    void onCreateState(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The view arrives wrapped in IObjectWrapper, not as a View.
     */
    void onWrappedView(IObjectWrapper view);

    void onSaveState(Bundle outState);

    void onDestroy();

    void onBackPressed();

    void onRestart();
}
