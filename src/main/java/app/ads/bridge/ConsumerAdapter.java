package app.ads.bridge;

/**
 * Passes the stored payload to a listener; the kind of listener is chosen by the type.
 */
public final class ConsumerAdapter implements ListenerCallback {
    public final int type;
    public final EventPayload handler;

    public ConsumerAdapter(EventPayload handler, int type) {
        this.type = type;
        if (type != 1) {
            this.handler = handler;
            return;
        }
        this.handler = handler;
    }

    @Override
    public final void accept(Object value) {
        // Type 0 casts the value to PayloadListener; every other type, 1 included, casts it to
        // MediationPayloadListener, and a mismatched listener throws ClassCastException.
        switch (type) {
            case 0:
                {
                    EventPayload handler = this.handler;
                    ((PayloadListener) value).onPayload(handler);
                    return;
                }
            default:
                {
                    EventPayload handler = this.handler;
                    ((MediationPayloadListener) value).handlePayload(handler);
                    return;
                }
        }
    }
}
