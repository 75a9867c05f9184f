package app.factory;

import h7.a_2;

public final class PrimaryComponentProvider implements a_2 {

    /**
     * The holder class delays creating INSTANCE until it is first accessed.
     */
    public static final class Holder {
        public static final PrimaryComponentProvider INSTANCE = new PrimaryComponentProvider();
    }

    /**
     * Returns a new PrimaryComponent on every call; only the provider is shared.
     */
    public Object get() {
        return new PrimaryComponent();
    }
}
