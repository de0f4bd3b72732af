package identifier;

/** Marker type for primary identifiers. */
public interface PrimaryIdentifierType extends Identifier {
}
