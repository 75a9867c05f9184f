package util.provider;

import inject.Provider;

public class DelegatingProvider<T>
        implements Provider<T> {

    public static final com.google.android.exoplayer2.extractor.mp3.b_2<Object> UNINITIALIZED = com.google.android.exoplayer2.extractor.mp3.b_2.b;

    public com.google.android.exoplayer2.extractor.mp3.b_2 sentinel;

    /**
     * Volatile so a delegate swapped in on another thread is seen by later get calls.
     */
    public volatile Provider<T> delegate;

    public DelegatingProvider(com.google.android.exoplayer2.extractor.mp3.b_2 sentinel, Provider<T> delegate) {
        this.sentinel = sentinel;
        this.delegate = delegate;
    }

    @Override
    public T get() {
        return delegate.get();
    }
}
