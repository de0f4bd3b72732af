package amazon.speech.simclient.context;

import android.util.Log;

import org.json.JSONException;

/**
 * Helper class that collects device context and publishes it through an {@link IContextManager}.
 */
@Deprecated
public abstract class ContextCollector {
    private static final boolean DEBUG = false;
    private static final String TAG = ContextCollector.class.getSimpleName();

    protected final IContextManager mContextManager;

    private final BackCompatContextPayload mBackCompatContextPayload =
            new BackCompatContextPayload();

    private ContextPayload mLastAcceptedPayload;

    @Deprecated
    public interface IContextManager {
        boolean addDeviceContext(DeviceContext deviceContext, boolean isHardUpdate);
        boolean addDeviceContext(DeviceContext deviceContext);
        void removeDeviceContext(DeviceContext deviceContextWithoutPayload);
        String getCallerId();
    }

    public enum Type {
        DYNAMIC, @Deprecated STATIC
    }

    /**
     * Constructs one collector.
     *
     * @param contextManager an {@link IContextManager} for adding and removing device context.
     */
    public ContextCollector(IContextManager contextManager) {
        // Rejected up front because publishContext calls the manager on every publish, for both
        // adds and removals.
        if (contextManager == null) {
            throw new IllegalArgumentException();
        }

        mContextManager = contextManager;
    }

    /**
     * Gets the namespace for this ContextCollector.
     *
     * @return the namespace for this ContextCollector. Should not be null.
     */
    public abstract String getContextNamespace();

    /**
     * Gets the context name for this ContextCollector.
     *
     * @return the context name for this ContextCollector. Should not be null.
     */
    public abstract String getContextName();

    /**
     * Generates the context payload for this collector.
     *
     * @param timestampMillis the timestamp in milliseconds since the epoch.
     * @return the context payload for the given timestamp for this collector, or null to remove
     *     the device context.
     * @throws JSONException when JSON packaging fails building the payload.
     */
    public abstract String constructPayload(long timestampMillis) throws JSONException;

    /**
     * Returns the payload object for the given timestamp. By default this is a wrapper that
     * delegates to {@link #constructPayload(long)}.
     */
    public ContextPayload constructContextPayload(long timestampMillis) throws JSONException {
        // Default returns the one shared back-compat instance; publishContext detects it by
        // identity and calls constructPayload with the same timestamp.
        return mBackCompatContextPayload;
    }

    /**
     * Performs clean up for collector before being unregistered.
     */
    public abstract void onDestroy();

    /**
     * Gets the type of this collector.
     *
     * @return a {@link ContextCollector.Type} describing the type of this collector. Defaults to
     *     {@link ContextCollector.Type#STATIC}.
     */
    public Type getType() {
        return Type.STATIC;
    }

    /**
     * Collects the context payload and publishes it through the context manager. A null payload
     * removes the device context instead.
     */
    public void publishContext() {
        try {
            final long timestampMillis = System.currentTimeMillis();
            final ContextPayload contextPayload = constructContextPayload(timestampMillis);
            final String payload;
            // Identity check, not equals: the back-compat getValue() without a timestamp throws,
            // so this instance needs the timestamp overload.
            if (contextPayload == mBackCompatContextPayload) {
                payload = mBackCompatContextPayload.getValue(timestampMillis);
            } else if (contextPayload != null) {
                payload = contextPayload.getValue();
            } else {
                payload = null;
            }

            final String namespace = getContextNamespace();
            final String name = getContextName();

            // A null payload removes the context and forgets the last accepted payload, so the
            // next add compares against null.
            if (payload == null) {
                // No payload provided
                final DeviceContext deviceContext = new DeviceContext(namespace, name)
                        .withCaller(mContextManager.getCallerId());
                mContextManager.removeDeviceContext(deviceContext);
                mLastAcceptedPayload = null;

                return;
            }

            final DeviceContext currentDeviceContext = (new DeviceContext(namespace, name))
                    .withPayload(payload).withCaller(mContextManager.getCallerId());
            // Compared against the last payload the manager accepted, which is null after a
            // removal or before the first accepted add.
            final boolean isHardUpdate = contextPayload.isHardUpdate(mLastAcceptedPayload);
            // If the manager refuses the add, the previously accepted payload is kept for the next
            // comparison.
            if (!mContextManager.addDeviceContext(currentDeviceContext, isHardUpdate)) {
                return;
            }
            mLastAcceptedPayload = contextPayload;
        } catch (JSONException e) {
            Log.e(TAG, "Failed constructing Audio Focus Device Context Payload", e);
            return;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only namespace and name, so collectors of different subclasses with the
        // same pair are equal; hashCode follows the same fields.
        if (o == null || !(o instanceof ContextCollector)) {
            return false;
        }

        final ContextCollector otherCollector = (ContextCollector) o;
        final boolean namespaceMatch = getContextNamespace().equals(otherCollector.getContextNamespace());
        final boolean contextNameMatch = getContextName().equals(otherCollector.getContextName());

        return namespaceMatch && contextNameMatch;
    }

    @Override
    public int hashCode() {
        // Example: namespace hash 2 and name hash 5 give 2 * 33 + 5 = 71; overflow wraps silently.
        return getContextNamespace().hashCode() * 33 + getContextName().hashCode();
    }

    public static abstract class ContextPayload<T extends ContextPayload> {
        /**
         * Decides whether this payload differs from the previously accepted one.
         *
         * @param otherPayload The previous ContextPayload instance, null the first time.
         * @return true, if the payload has changed, otherwise false.
         */
        public abstract boolean isHardUpdateImpl(T otherPayload);

        /**
         * @return the payload as a JSON encoded String.
         */
        public abstract String getValue();

        public boolean isHardUpdate(ContextPayload otherPayload) {
            try {
                // The cast to T is unchecked; a type mismatch surfaces inside the subclass
                // override and is rethrown as IllegalArgumentException. Null passes through.
                return isHardUpdateImpl((T) otherPayload);
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("Incorrect usage of ContextPayload.", e);
            }
        }
    }

    /**
     * Inner class so getValue(long) can call the enclosing collector's constructPayload.
     */
    public class BackCompatContextPayload extends ContextPayload {
        private BackCompatContextPayload() {
        }

        @Override
        public String getValue() {
            throw new IllegalStateException("Not Implemented for BackCompatContextPayload.");
        }

        @Override
        public boolean isHardUpdateImpl(ContextPayload otherPayload) {
            // Always true, so each accepted back-compat publish is treated as a hard update.
            return allowProactiveReporting();
        }

        public String getValue(long timestampMillis) throws JSONException {
            return constructPayload(timestampMillis);
        }

        private boolean allowProactiveReporting() {
            return true;
        }
    }
}
