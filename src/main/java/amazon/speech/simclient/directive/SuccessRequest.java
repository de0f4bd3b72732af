package amazon.speech.simclient.directive;

import android.os.Bundle;

import java.util.Objects;

/**
 * A SuccessRequest is a POJO-style class to model a success event that can be submitted to the
 * DirectiveClient for sending to SpeechPal.
 *
 * This implementation inspects the bundle to determine the version of the object without
 * having to deserialize.
 *
 * <pre>
 * {
 *   "directive": [Directive],
 *   "version": [string]
 * }
 * </pre>
 */
public final class SuccessRequest {
    /**
     * fromBundle accepts only this exact string, and toBundle always writes it.
     */
    private static final String VERSION_0 = "0.0";
    private static final String LATEST_VERSION = VERSION_0;

    static final String DIRECTIVE_PROP = "directive";
    static final String VERSION_PROP = "version";

    private final Directive mDirective;

    // Users should create Success Request via Builder
    private SuccessRequest(Directive directive) {
        if (directive == null) {
            throw new IllegalArgumentException("Directive is not specified - cannot be null");
        }
        mDirective = directive;
    }

    /**
     * Creates a SuccessRequest from a Bundle object.
     * @throws IllegalArgumentException if the given bundle does not contain a non Null value
     *                                  associated with the key DIRECTIVE_PROP
     * @throws IncompatibleVersionException if the given bundle contains a value associated with
     *                                      VERSION_PROP that does not correspond to a supported
     *                                      version of SuccessRequest
     */
    public static SuccessRequest fromBundle(Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("Given bundle argument is null");
        }

        String version = bundle.getString(VERSION_PROP);
        // The version is checked before the directive. A bundle with no version (null) fails with
        // IncompatibleVersionException even if it holds a directive.
        if (!VERSION_0.equals(version)) {
            throw new IncompatibleVersionException(version);
        }
        Directive directive = bundle.getParcelable(DIRECTIVE_PROP);
        if (directive == null) {
            throw new IllegalArgumentException("Directive is null in given bundle");
        }

        SuccessRequest parsed = new SuccessRequest(
                (Directive) bundle.getParcelable(DIRECTIVE_PROP));

        return parsed;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SuccessRequest)) {
            return false;
        }
        final SuccessRequest request = (SuccessRequest) other;
        // mDirective is never null because the constructor rejects null.
        return mDirective.equals(request.getDirective());
    }

    public Directive getDirective() {
        return mDirective;
    }

    @Override
    public int hashCode() {
        // Uses only mDirective, matching equals.
        return Objects.hash(mDirective);
    }

    /**
     * Write this object to the given bundle.
     *
     * @param out the bundle to write to
     * @return the written bundle
     */
    public Bundle toBundle(Bundle out) {
        // Writes into and returns the caller's bundle. Existing values under these two keys are
        // replaced.
        out.putParcelable(DIRECTIVE_PROP, mDirective);
        out.putString(VERSION_PROP, LATEST_VERSION);
        return out;
    }

    /**
     * A SuccessRequest Builder to collect necessary information to build a new event of this type.
     */
    public static class Builder {
        private Directive mDirective;

        /**
         * Builds a final SuccessRequest object.
         */
        public SuccessRequest build() {
            // Throws IllegalArgumentException if directive() was never called or was given null.
            return new SuccessRequest(mDirective);
        }

        public Builder directive(Directive directive) {
            mDirective = directive;
            return this;
        }
    }
}
