package app.ads.bridge;

import java.lang.reflect.InvocationTargetException;

public final class ReflectiveTimestampTask extends ReflectiveTask {
    public ReflectiveTimestampTask(TaskEnvironment adView, SignalBuilder adLoader,
            int index) {
        super(adView,
                "haIuUvChZNHM9MeHv9WrHlihODeJsTzWhRoU3l/WedulIO/DPlHeipCgsdOhWEK6",
                "2q9SJ42xLZKaCbpMEBENFcJEqDDES1vvcaask6iD3co=",
                adLoader, index, 12);
    }

    @Override
    public final void execute() throws IllegalAccessException, InvocationTargetException {
        // Store a placeholder first, then the value returned by the reflective call
        MessageBuilder builderBeforeCall = builder;
        if (builderBeforeCall.isBuilt) {
            builderBeforeCall.copyOnWrite();
            builderBeforeCall.isBuilt = false;
        }
        SignalMessage.setTimestamp((SignalMessage) builderBeforeCall.instance, -1L);
        MessageBuilder builderAfterCall = builder;
        // Static method (null receiver) that must return a Long; a null return throws
        // NullPointerException on unboxing.
        long timestamp = ((Long) method
                .invoke(null, environment.context))
                .longValue();
        if (builderAfterCall.isBuilt) {
            builderAfterCall.copyOnWrite();
            builderAfterCall.isBuilt = false;
        }
        SignalMessage.setTimestamp((SignalMessage) builderAfterCall.instance, timestamp);
    }
}
