/*
 * Holds the parse position for one OpenUrlComponents reader: the current field name, nesting and
 * annotation depths that start at -1, and annotation and child lists that start null. isContainer
 * asks the reader whether its current type code is 1 or 2.
 */
package app.core;

import java.util.ArrayList;

public final class ParserState {
   public final OpenUrlComponents reader;
   public String fieldName;
   public int depth;
   public int annotationDepth;
   public ArrayList annotations;
   public ArrayList children;
   public boolean closed;
   public boolean hasContainer;

   public ParserState(OpenUrlComponents reader) {
      this.reader = reader;
      this.fieldName = null;
      this.annotations = null;
      this.children = null;
      this.depth = -1;
      this.annotationDepth = -1;
   }

   public final boolean isContainer() {
      int type = this.reader.currentType();
      return type == 1 || type == 2;
   }
}
