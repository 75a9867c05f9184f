package app.tabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsService;

import com.google.android.gms.internal.ads.o0_2;

import app.ads.bridge.AdsTabsConnection;
import app.ads.bridge.SessionCallback;

public abstract class TabsConnection implements ServiceConnection {

    /**
     * Only AdsTabsConnection subclasses work here; any other subclass throws ClassCastException
     * when the service connects.
     */
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        TabsSession session = new TabsSession(ICustomTabsService.Stub.asInterface(binder), name) {
        };
        o0_2 sessionHolder = ((AdsTabsConnection) this).reference.get();
        // If the holder is gone, the session is dropped with no warmup and no callback.
        if (sessionHolder != null) {
            sessionHolder.b = session;

            try {
                // A failed warmup is ignored so the connected callback still runs.
                session.service.warmup(0);
            } catch (RemoteException ignored) {
            }

            SessionCallback cb = sessionHolder.d;
            if (cb != null) {
                cb.onConnected();
            }
        }

    }
}
