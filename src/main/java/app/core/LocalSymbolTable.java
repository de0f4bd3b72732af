/*
 * Builds an Ion local symbol table from a reader. The reader's local names are copied once,
 * numbered directly after the imported table's highest id, and indexed in a name-to-id map.
 * Lookups by text try the imported table first and fall back to the local map, while lookups by id
 * split at the imported maxId. The system table is derived from the reader's system source and
 * reported as the parent, and snapshot and writeTo wrap this table in other types.
 */
package app.core;

import app.ion.IonNode;
import app.ion.SymbolTable;
import app.iter.SymbolIterator;
import app.state.PresentationState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public final class LocalSymbolTable implements SymbolTableView {
   public final OpenUrlComponents reader;
   public final SystemSymbolTable systemTable;
   public final PresentationState importedTable;
   public final String[] names;
   public final HashMap idByName;
   public final int maxId;

   public LocalSymbolTable(OpenUrlComponents reader) {
      this.reader = reader;
      this.systemTable = SystemSymbolTable.of(reader.systemSource);
      PresentationState imported = reader.importedState;
      this.importedTable = imported;
      int importedMaxId = imported.maxId;
      // Worked example: imported maxId 9 and reader lastId 2 give count 3, local ids 10 to 12 and
      // maxId 12. reader.names must hold at least count entries or arraycopy throws.
      int count = reader.lastId + 1;
      this.maxId = importedMaxId + count;
      this.names = new String[count];
      String[] sourceNames = reader.names;
      System.arraycopy(sourceNames, 0, this.names, 0, count);
      // Sized as count / 0.75 rounded up, so count entries fit under the 0.75 load factor without
      // resizing.
      this.idByName = new HashMap((int)Math.ceil((double)count / 0.75D), 0.75F);

      // local symbol ids continue after the imported ones
      for(int i = 0; i < count; ++i) {
         String name = this.names[i];
         // A null slot keeps its id but gets no map entry. A repeated name is overwritten, so it
         // resolves to its highest id.
         if (name != null) {
            this.idByName.put(name, i + importedMaxId + 1);
         }
      }

   }

   @Override
   public String getPrefix() {
      this.systemTable.getClass();
      return "$ion_1_0";
   }

   @Override
   public SymbolTable[] getImports() {
      SymbolTable[] tables = (SymbolTable[])this.importedTable.tables;
      // The first entry of the imported state's tables is left out, so a state holding one table
      // yields an empty array.
      int length = tables.length - 1;
      SymbolTable[] imports = new SymbolTable[length];
      if (length > 0) {
         System.arraycopy(tables, 1, imports, 0, length);
      }

      return imports;
   }

   @Override
   public int findSymbol(String text) {
      // Imported ids win: a name present both in the imports and locally returns the imported id,
      // and -1 means it was found nowhere.
      SymbolToken token = this.importedTable.findSymbol(text);
      int sid = token == null ? -1 : token.sid;
      if (sid > -1) {
         return sid;
      } else {
         Integer id = (Integer)this.idByName.get(text);
         return id == null ? -1 : id;
      }
   }

   @Override
   public IonNode getSymbol(String text) {
      IonNode token = this.importedTable.findSymbol(text);
      if (token != null) {
         return token;
      } else {
         Integer id = (Integer)this.idByName.get(text);
         // A new token is built on each local hit rather than cached.
         return id == null ? null : new SymbolToken(text, id);
      }
   }

   @Override
   public SymbolTable getParent() {
      return this.systemTable;
   }

   @Override
   public boolean isLocal() {
      return true;
   }

   @Override
   public boolean isShared() {
      return false;
   }

   @Override
   public String getName() {
      return null;
   }

   @Override
   public int getVersion() {
      return 0;
   }

   @Override
   public int getImportCount() {
      // Builds a fresh imports array on every call just to count it.
      return this.getImports().length;
   }

   @Override
   public int getMaxId() {
      return this.maxId;
   }

   @Override
   public boolean isSystem() {
      return false;
   }

   @Override
   public Iterator iterateSymbols() {
      return new SymbolIterator(this);
   }

   @Override
   public void writeTo(ImportSpec writer) {
      writer.writeValues(new SymbolTableSource(this));
   }

   @Override
   public String getSymbolText(int sid) {
      if (sid < 0) {
         throw new IllegalArgumentException("Symbol IDs must be at least 0.");
      } else if (sid > this.maxId) {
         return null;
      } else {
         this.reader.getClass();
         PresentationState imported = this.importedTable;
         int importedMaxId = imported.maxId;
         // With imported maxId 9, sid 11 reads names[1]; a slot that was null in the reader
         // returns null.
         if (sid <= importedMaxId) {
            return imported.getSymbolText(sid);
         } else {
            return this.names[sid - (importedMaxId + 1)];
         }
      }
   }

   @Override
   public SymbolTableView snapshot() {
      // Arrays.asList gives a fixed-size list view backed by names, not a copy.
      return new PresentationHelper(this.importedTable, Arrays.asList(this.names));
   }

   @Override
   public String toString() {
      return "(LocalSymbolTable max_id:" + this.maxId + ")";
   }
}
