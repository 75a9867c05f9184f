package app.service;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import s3.a1_2;
import s3.b1_2;
import s3.c1_2;
import s3.e1_2;
import s3.f1_2;
import s3.m0_2;
import s3.p1_2;

import w3.y4_2;

/**
 * Forwards each y4_2 call to the p1_2 given at construction and keeps no other state.
 */
public final class ServiceBridge implements y4_2 {
    public final p1_2 delegate;

    public ServiceBridge(p1_2 delegate) {
        this.delegate = delegate;
    }

    @Override // w3.y4_2
    public final int zza(String str) {
        return this.delegate.c(str);
    }

    @Override // w3.y4_2
    public final long zzb() {
        return this.delegate.d();
    }

    @Override // w3.y4_2
    public final String zzh() {
        p1_2 target = this.delegate;
        // Throws NullPointerException here when delegate is null, before any task object is built
        // or handed to a_4.
        Objects.requireNonNull(target);
        m0_2 result = new m0_2();
        // The same m0_2 instance goes to the task and is read on the next line, so the returned
        // string comes through that object.
        target.a_4.execute(new c1_2(target, result));
        return result.E(50L);
    }

    @Override // w3.y4_2
    public final String zzi() {
        return this.delegate.g();
    }

    @Override // w3.y4_2
    public final String zzj() {
        p1_2 target = this.delegate;
        Objects.requireNonNull(target);
        m0_2 result = new m0_2();
        target.a_4.execute(new f1_2(target, result));
        // zzh passes 50L and zzj passes 500L to E; keep each value with its own method.
        return result.E(500L);
    }

    @Override // w3.y4_2
    public final String zzk() {
        return this.delegate.h();
    }

    @Override // w3.y4_2
    public final void a(String str) {
        p1_2 target = this.delegate;
        Objects.requireNonNull(target);
        target.a_4.execute(new e1_2(target, str));
    }

    @Override // w3.y4_2
    public final void b(String str, String str2, Bundle bundle) {
        p1_2 target = this.delegate;
        Objects.requireNonNull(target);
        target.a_4.execute(new b1_2(target, str, str2, bundle));
    }

    @Override // w3.y4_2
    public final List<Bundle> c(String str, String str2) {
        return this.delegate.i(str, str2);
    }

    @Override // w3.y4_2
    public final Map<String, Object> d(String str, String str2, boolean z) {
        return this.delegate.j(str, str2, z);
    }

    @Override // w3.y4_2
    public final void e(String str) {
        p1_2 target = this.delegate;
        Objects.requireNonNull(target);
        target.a_4.execute(new f1_2(target, str));
    }

    @Override // w3.y4_2
    public final void f(Bundle bundle) {
        p1_2 target = this.delegate;
        Objects.requireNonNull(target);
        target.a_4.execute(new a1_2(target, bundle));
    }

    @Override // w3.y4_2
    public final void g(String str, String str2, Bundle bundle) {
        // Calls the delegate directly with two fixed true flags and null, unlike b, which goes
        // through a_4.
        this.delegate.b(str, str2, bundle, true, true, null);
    }
}
