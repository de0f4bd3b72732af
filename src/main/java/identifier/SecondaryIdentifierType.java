package identifier;

/** Marker type for secondary identifiers. */
public interface SecondaryIdentifierType extends Identifier {
}
