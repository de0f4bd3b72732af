/*
 * A ConfigTask marked as the secondary identifier type, built from a request and its timestamp.
 */
package app.latency;

import app.config.ConfigTask;
import identifier.Identifier;
import identifier.SecondaryIdentifierType;

public final class SecondarySegmentImpl extends ConfigTask implements SecondaryIdentifierType {

    public SecondarySegmentImpl(final Identifier request, final Long timestampInMs) {
        super(request, timestampInMs);
    }
}
