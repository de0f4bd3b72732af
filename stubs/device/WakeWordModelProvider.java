// Stand-in for the device wake-word service's content providers: its wake-word models (name,
// name in the device's language, status: 1 when active) and their descriptions (name, type).
package device;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers queries on {@code content://amazon.speech.wakewordservice.provider/wakeword_model} and
 * {@code content://amazon.speech.wakewordservice.descriptionsprovider/wakeword_model_descriptions}
 * from the models it holds (none at first); it accepts no changes.
 */
public class WakeWordModelProvider extends ContentProvider {
    public static final String MODELS_AUTHORITY = "amazon.speech.wakewordservice.provider";
    public static final String DESCRIPTIONS_AUTHORITY = "amazon.speech.wakewordservice.descriptionsprovider";

    /** One installed model: {name, localeSpecificName, status, type}. */
    public static final List<String[]> models = new CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean descriptions = DESCRIPTIONS_AUTHORITY.equals(uri.getAuthority());
        String[] columns = descriptions
                ? new String[] {"model_name", "model_type"}
                : new String[] {"model_name", "model_locale_specific_name", "model_status"};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] model : models) {
            cursor.addRow(descriptions ? new Object[] {model[0], model[3]}
                    : new Object[] {model[0], model[1], Integer.valueOf(model[2])});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The wake-word models are read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The wake-word models are read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The wake-word models are read only");
    }
}
