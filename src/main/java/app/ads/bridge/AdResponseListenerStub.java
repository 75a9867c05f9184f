package app.ads.bridge;

import android.os.IBinder;

public final class AdResponseListenerStub extends BinderProxyBase {
    /**
     * Wraps the binder under the IAdResponseListener interface descriptor and adds no methods of
     * its own.
     */
    public AdResponseListenerStub(IBinder impl) {
        super(impl, "com.google.android.gms.ads.internal.request.IAdResponseListener");
    }
}
