/*
 * Reads the active wake word from a system content provider and falls back to "Alexa" when the
 * query gives null, no rows or no matching row. fetchWakeWord first loads a model-name-to-type map
 * through getWakeWordDescriptions. It then walks the wake word model rows and takes the
 * locale-specific name of the first row whose status is 1 and whose type is absent from the map or
 * equals "PRIMARY" ignoring case. Rows lacking any needed column are skipped, and each cursor is
 * closed before returning.
 */
package com.amazon.apl.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ContentResolverWakewordRetriever implements IWakeWordRetriever {
    private static final String TAG = "ContentResolverWW";
    private static final String WW_DEFAULT = "Alexa";
    private static final String WW_PRIMARY = "PRIMARY";
    private static final String COLUMN_MODEL_NAME = "model_name";
    private static final String COLUMN_MODEL_LOCALE_SPECIFIC_NAME = "model_locale_specific_name";
    private static final String COLUMN_MODEL_STATUS = "model_status";
    private static final String COLUMN_MODEL_TYPE = "model_type";

    private static final Uri WAKEWORD_DESCRIPTIONS_CONTENT_URI = Uri.parse(
            "content://amazon.speech.wakewordservice.descriptionsprovider/wakeword_model_descriptions");

    private static final Uri WAKEWORD_CONTENT_URI =
            Uri.parse(
                    "content://amazon.speech.wakewordservice.provider/wakeword_model");

    @Override
    public String fetchWakeWord(Context context) {
        String[] columns = new String[] {COLUMN_MODEL_LOCALE_SPECIFIC_NAME, COLUMN_MODEL_NAME,
                COLUMN_MODEL_STATUS};
        Cursor cursor =
                context.getContentResolver().query(WAKEWORD_CONTENT_URI, columns, null, null, null);

        // Returned unchanged when the cursor is null or no row qualifies.
        String wakeWordName = WW_DEFAULT;

        if (cursor != null) {
            // An empty cursor returns the default before the descriptions provider is ever
            // queried.
            if (!cursor.moveToFirst()) {
                Log.w(TAG, "Unable to find wakeword, received empty cursor");
                cursor.close();
                return wakeWordName;
            }
            // Models missing from this map are treated as primary by the check below.
            Map<String, String> wakeWords = getWakeWordDescriptions(context);
            // Each pass checks the current row and then advances, and the loop ends when
            // moveToNext reports no further row.
            while (true) {
                final int modelIndex = cursor.getColumnIndex(COLUMN_MODEL_NAME);
                if (modelIndex >= 0) {
                    final int nameIndex = cursor.getColumnIndex(COLUMN_MODEL_LOCALE_SPECIFIC_NAME);
                    if (nameIndex >= 0) {
                        final int statusIndex = cursor.getColumnIndex(COLUMN_MODEL_STATUS);
                        if (statusIndex >= 0) {
                            String modelName = cursor.getString(modelIndex);
                            String wwType = wakeWords.get(modelName);
                            String tmpName = cursor.getString(nameIndex);
                            int status = cursor.getInt(statusIndex);
                            // Example: a row with status 0 is skipped, a status-1 row typed
                            // "primary" matches case-insensitively, and a status-1 row with any
                            // other listed type is skipped.
                            if (status == 1 && (wwType == null || wwType.equalsIgnoreCase(WW_PRIMARY))) {
                                wakeWordName = tmpName;
                                break;
                            }
                        }
                    }
                }
                if (!cursor.moveToNext()) {
                    break;
                }

            }
            cursor.close();
        }

        return wakeWordName;
    }

    @Override
    public Map<String, String> getWakeWordDescriptions(Context context) {
        final String[] columns = new String[] {COLUMN_MODEL_NAME, COLUMN_MODEL_TYPE};
        final Map<String, String> wwMap = new HashMap<>();
        Cursor cursor =
                context.getContentResolver()
                        .query(WAKEWORD_DESCRIPTIONS_CONTENT_URI, columns, null, null, null);
        if (cursor != null) {
            if (!cursor.moveToFirst()) {
                Log.w(TAG, "Unable to find wakeword descriptions, received null cursor");
                cursor.close();
                return wwMap;
            }
            while (true) {
                final int modelIndex = cursor.getColumnIndex(COLUMN_MODEL_NAME);
                if (modelIndex >= 0) {
                    final int wwIndex = cursor.getColumnIndex(COLUMN_MODEL_TYPE);
                    if (wwIndex >= 0) {
                        // If a model name appears more than once, the later row's type overwrites
                        // the earlier one.
                        wwMap.put(cursor.getString(modelIndex), cursor.getString(wwIndex));
                    }
                }
                if (!cursor.moveToNext()) {
                    break;
                }
            }
            cursor.close();
        }
        return wwMap;
    }
}
