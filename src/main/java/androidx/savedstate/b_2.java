package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.g_2;
import androidx.lifecycle.l_2;

import java.util.Map;
import java.util.Objects;

public final class b_2 {
    public final c_2 a;
    public final a_2 b;

    public b_2(c_2 owner) {
        this.a = owner;
        this.b = new a_2();
    }

    /**
     * Must run while the owner's lifecycle is still INITIALIZED, and only once. A second call
     * throws because the registry's c flag is set at the end.
     */
    public void a(Bundle savedState) {
        g_2 lifecycle = this.a.a();
        if (((l_2) lifecycle).b != g_2.c_2.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }
        lifecycle.a(new Recreator(this.a));
        a_2 registry = this.b;
        if (registry.c) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        // A null savedState leaves the registry's b unchanged.
        if (savedState != null) {
            registry.b = savedState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }
        lifecycle.a(new SavedStateRegistry$1(registry));
        registry.c = true;
    }

    public void b(Bundle outBundle) {
        a_2 savedStateRegistry = this.b;
        Objects.requireNonNull(savedStateRegistry);
        Bundle collector = new Bundle();
        Bundle savedValues = savedStateRegistry.b;
        if (savedValues != null) {
            // Values restored earlier go in first, so a key also present in a is replaced by that
            // entry's fresh bundle.
            collector.putAll(savedValues);
        }

        n.b_2.d_2 iterator = savedStateRegistry.a.d();
        while (iterator.hasNext()) {
            Map.Entry<String, a_2.b_2> next = (Map.Entry<String, a_2.b_2>) iterator.next();
            collector.putBundle(next.getKey(), next.getValue().a());
        }

        outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", collector);
    }
}
