package amazon.speech.simclient.directive;

import android.os.Bundle;

import java.util.Objects;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Request object for sending error events to the Alexa server.
 */
public final class ErrorRequest {
    /* Version 0.0 provides Directive, ErrorType, Message and Extras */
    private static final String VERSION_0 = "0.0";
    /**
     * fromBundle accepts only this exact version string. Change it whenever the bundle keys or
     * their types change.
     */
    private static final String LATEST_VERSION = VERSION_0;

    private final Directive mDirective;
    private final ErrorType mErrorType;
    private final String mMessage;
    private final Map<String, String> mExtras;

    /**
     * Keys for persisting fields of the {@link ErrorRequest} bundle.
     */
    /*package*/ static final String VERSION_PROP = "version";
    /*package*/ static final String DIRECTIVE_PROP = "directive";
    /*package*/ static final String ERROR_TYPE_PROP = "errorType";
    /*package*/ static final String MESSAGE_PROP = "message";
    /*package*/ static final String EXTRAS_PROP = "extras";

    /**
     * Reverse-converts a {@link Bundle} representation into an instance of
     * {@link ErrorRequest}
     *
     * @param bundle  A {@link Bundle} containing serialized information about the request
     * @return        Instance of {@link ErrorRequest}
     */
    public static ErrorRequest fromBundle(final Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("Give bundle argument is null");
        }

        final String version = bundle.getString(VERSION_PROP);
        // A missing version (null) is rejected the same way as a different version.
        if (!LATEST_VERSION.equals(version)) {
            throw new IncompatibleVersionException(version);
        }
        Directive directive = bundle.getParcelable(DIRECTIVE_PROP);
        String errorTypeStr = bundle.getString(ERROR_TYPE_PROP);
        String message = bundle.getString(MESSAGE_PROP);

        Serializable extras = bundle.getSerializable(EXTRAS_PROP);

        if (directive == null) {
            throw new IllegalArgumentException("Directive is null in given bundle");
        }

        if (message == null) {
            throw new IllegalArgumentException("Message is null in given bundle");
        }

        if (errorTypeStr == null) {
            throw new IllegalArgumentException("ErrorType is null in given bundle");
        }

        // Extras must be present even when empty. toBundle always writes them, so a bundle made by
        // toBundle passes this check.
        if (extras == null || !(extras instanceof Map)) {
            throw new IllegalArgumentException(
                    "Extras is null or not of valid type in given bundle");
        }

        // valueOf throws IllegalArgumentException for an error type name this side does not know.
        // That name came from name() in toBundle, so renaming an ErrorType constant breaks bundles
        // made by the other side.
        return new ErrorRequest(directive, ErrorType.valueOf(errorTypeStr),
                message, (HashMap<String, String>)extras);
    }

    /**
     * Object equality check.
     *
     * @param other Instance to match equality against.
     */
    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof ErrorRequest)) {
            return false;
        }

        final ErrorRequest that = (ErrorRequest) other;

        // Fields can be dereferenced without null checks. The constructor rejects null directive,
        // type and message, and both creation paths supply a non-null extras map.
        return this.mDirective.equals(that.getDirective())
                    && this.mErrorType.equals(that.getErrorType())
                    && this.mMessage.equals(that.getMessage())
                    && this.mExtras.equals(that.getExtras());
    }

    /**
     * Get Directive instance associated with to this request.
     *
     * @return An instance of {@link Directive}.
     */
    public Directive getDirective() {
        return mDirective;
    }

    /**
     *  Get {@link ErrorType} instance associated with to this request.
     *
     *  @return An instance of {@link ErrorType}.
     */
    public ErrorType getErrorType() {
        return mErrorType;
    }

    /**
     * Get a map of extensible extras associated with the request.

     * @return  An instance of {@link Map} containing key-value pairs.
     */
    public Map<String, String> getExtras() {
        return mExtras;
    }

    /**
     *  Get message instance associated with to this request.
     *
     *  @return A {@link String} for diagnostic message.
     */
    public String getMessage() {
        return mMessage;
    }

    /**
     * Computes the object hash code for the request object using
     * the fields comprising it.
     *
     * @return Object hash code for this request.
     */
    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the equals/hashCode
        // contract.
        return Objects.hash(mDirective, mErrorType, mMessage, mExtras);
    }

    /**
     * Serializes the request instance into a {@link Bundle} instance.
     *
     * @param  bundle   An empty {@link Bundle} instance that must be filled
     *                  in with the serialized instances fields.
     * @return          A filled {@link Bundle} instance.
     */
    public Bundle toBundle(final Bundle bundle) {
        bundle.putParcelable(DIRECTIVE_PROP, mDirective);
        // Stored by enum name so that fromBundle can restore it with valueOf.
        bundle.putString(ERROR_TYPE_PROP, mErrorType.name());
        bundle.putString(MESSAGE_PROP, mMessage);
        // Extras must be a HashMap. The builder always supplies one, and fromBundle casts to one.
        bundle.putSerializable(EXTRAS_PROP, (HashMap<String, String>) mExtras);

        // The version is always written as LATEST_VERSION, so fromBundle on the same code accepts
        // the bundle.
        bundle.putString(VERSION_PROP, LATEST_VERSION);
        return bundle;
    }

    /** Private constructor to instantiate a request object. */
    private ErrorRequest(final Directive directive, final ErrorType type, final String message,
            final Map<String, String> extras) {

        // Extras are not checked here. They are never null in practice, because the builder starts
        // with an empty map and fromBundle rejects null.
        if (directive == null) {
            throw new IllegalArgumentException("Directive is not specified - cannot be null");
        } else if (type == null) {
            throw new IllegalArgumentException("ErrorType is not specified - cannot be null");
        } else if (message == null) {
            throw new IllegalArgumentException("Message is not specified");
        }

        this.mDirective = directive;
        this.mErrorType = type;
        this.mMessage = message;
        this.mExtras = extras;
    }

    /**
     * A conventional builder class for an {@link ErrorRequest} instance.
     */
    public static class Builder {
        private Directive mDirective;
        private ErrorType mErrorType;
        private String mMessage;
        /**
         * Starts empty, so a request built without extras still serialises an empty map that
         * fromBundle accepts.
         */
        private Map<String, String> mExtras = new HashMap<>();

        public Builder () {
        }

        /**
         * Provide a {@link Directive} object to associate with the request.
         */
        public Builder directive(final Directive directive) {
            this.mDirective = directive;
            return this;
        }

        /**
         * Provide a {@link ErrorType} object to associate with the request.
         */
        public Builder errorType(final ErrorType type) {
            this.mErrorType = type;
            return this;
        }

        /**
         * Provide an additional diagnostic {@link String} message
         * to associate with the request.
         */
        public Builder message(final String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Add a map of extensible key-value extras to the request.
         */
        public Builder addExtras(final Map<String, String> extras) {
            // A null map is ignored. Existing keys are overwritten by the new values.
            if (extras != null) {
                mExtras.putAll(extras);
            }
            return this;
        }

        /**
         * Add an extra as a {@link String} key-value pair to the request builder.
         */
        public Builder addExtra(final String key, final String value) {
            // Adding a key that is already present replaces its earlier value.
            this.mExtras.put(key, value);
            return this;
        }

        /**
         * Clear all previously added extras from the request builder.
         */
        public Builder clearExtras() {
            this.mExtras.clear();
            return this;
        }

        /**
         * Build instance of {@link ErrorRequest} from the builder.
         *
         * @return an instance of {@link ErrorRequest} from the builder
         */
        public ErrorRequest build() {
            // Throws IllegalArgumentException if the directive, error type or message was never
            // set. Extras are optional.
            return new ErrorRequest(mDirective, mErrorType, mMessage, new HashMap<>(mExtras));
        }
    }
}
