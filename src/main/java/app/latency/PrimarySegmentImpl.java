/*
 * A ConfigTask marked as the primary identifier type, built from a request and its timestamp.
 */
package app.latency;

import app.config.ConfigTask;
import identifier.Identifier;
import identifier.PrimaryIdentifierType;

public final class PrimarySegmentImpl extends ConfigTask implements PrimaryIdentifierType {

    public PrimarySegmentImpl(final Identifier request, final Long timestampInMs) {
        super(request, timestampInMs);
    }
}
