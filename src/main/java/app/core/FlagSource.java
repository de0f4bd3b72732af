/*
 * An IonWriter that can also report a boolean flag through isFlagged.
 */
package app.core;

import app.ion.IonWriter;

public interface FlagSource extends IonWriter {
   boolean isFlagged();
}
