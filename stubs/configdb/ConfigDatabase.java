// Stand-in for the remote configuration library's local store: an SQLite table "configuration",
// one row per configuration id with its JSON text and entity tag.
package configdb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.config2.AppConfiguration;

import com.bumptech.glide.load.resource.bitmap.b_2;

import configerror.ConfigParseException;

import java.util.Date;

public class ConfigDatabase extends SQLiteOpenHelper {
    public ConfigDatabase(Context context) {
        super(context, "remoteConfiguration.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE configuration (id TEXT PRIMARY KEY, json TEXT, label TEXT, fetchedAt INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored configuration of this id, or null when none is stored. */
    public synchronized AppConfiguration readConfiguration(String configId) throws ConfigParseException {
        try (Cursor cursor = getReadableDatabase().query("configuration", new String[] {"json", "label", "fetchedAt"},
                "id = ?", new String[] {configId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            if (cursor.isNull(0)) {
                throw new ConfigParseException("Stored configuration " + configId + " has no content");
            }
            return new AppConfiguration(new b_2(cursor.getString(0), new Date(cursor.getLong(2))), configId, 2,
                    cursor.getString(1), false);
        }
    }

    public SQLiteDatabase openDatabase() {
        return getWritableDatabase();
    }

    public void closeDatabase() {
        close();
    }
}
