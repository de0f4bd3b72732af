/*
 * Identifier tagged with the primary marker type; id, timestamp and contribution come from
 * BaseIdentifier.
 */
package identifier;

import androidx.annotation.NonNull;

/** A primary identifier. */
public final class PrimaryIdentifier extends BaseIdentifier implements PrimaryIdentifierType {
    public PrimaryIdentifier(@NonNull String id, long timestamp) {
        super(id, timestamp);
    }
}
