package util.provider;

import inject.Provider;

/**
 * Stateless provider whose get always returns null; share INSTANCE.
 */
public final class EmptyProvider implements Provider {

    public static final EmptyProvider INSTANCE = new EmptyProvider();

    @Override
    public final Object get() {
        com.google.android.exoplayer2.extractor.mp3.b_2<Object> handler = DelegatingProvider.UNINITIALIZED;
        return null;
    }
}
