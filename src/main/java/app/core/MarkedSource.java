/*
 * A ValueSource subtype that adds no members of its own.
 */
package app.core;

import app.ion.ValueSource;

public interface MarkedSource extends ValueSource {
}
