package app.factory;

import h7.a_2;

public final class SecondaryComponentProvider implements a_2 {

    /**
     * The holder class delays creating INSTANCE until it is first accessed.
     */
    public static final class Holder {
        public static final SecondaryComponentProvider INSTANCE = new SecondaryComponentProvider();
    }

    @Override
    public Object get() {
        // Returns a new SecondaryComponent on every call; only the provider is shared.
        return new SecondaryComponent();
    }
}
