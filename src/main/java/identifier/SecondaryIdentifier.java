/*
 * Identifier tagged with the secondary marker type; id, timestamp and contribution come from
 * BaseIdentifier.
 */
package identifier;

import androidx.annotation.NonNull;

/** A secondary identifier. */
public final class SecondaryIdentifier extends BaseIdentifier implements SecondaryIdentifierType {
    public SecondaryIdentifier(@NonNull String id, long timestamp) {
        super(id, timestamp);
    }
}
