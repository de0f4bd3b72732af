/*
 * Serves one in-memory "foreground program" record through a single content URI. update replaces
 * the record and notifies observers, query returns it as a one-row cursor, and insert and delete
 * always throw. The record lives in a static AtomicReference, so every provider instance in the
 * process shares it. It starts with an empty name and timestamp 0 until the first non-empty
 * update.
 */
package com.amazon.aria.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicReference;

public class ProgramContentProvider extends ContentProvider {
    /**
     * Built from the same authority and path that URI_MATCHER registers, so this URI matches code
     * 1.
     */
    public static final Uri CONTENT_URI =
            new Uri.Builder().scheme("content").authority("com.amazon.apl.presentation").appendPath("foreground-program").build();
    private static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.amazon.apl.presentation.foreground-program";
    private static final String TAG = "ProgramContentProvider";
    private static final int CURRENT_PROGRAM_URI_INT = 1;
    public static final UriMatcher URI_MATCHER;
    public static final AtomicReference<ForegroundProgramData> currentProgram;

    static {
        // -1 is the code for unmatched URIs, and every method treats it as unknown.
        UriMatcher uriMatcher = new UriMatcher(-1);
        URI_MATCHER = uriMatcher;
        currentProgram = new AtomicReference<>(new ForegroundProgramData());
        uriMatcher.addURI("com.amazon.apl.presentation", "foreground-program", CURRENT_PROGRAM_URI_INT);
    }

    @Override
    public final boolean onCreate() {
        // No setup is needed because all state is static and initialized in the class initializer.
        return true;
    }

    @Override
    public final int delete(@NonNull Uri uri, String str, String[] strArr) {
        throw new UnsupportedOperationException("Delete not supported");
    }

    @Override
    public final String getType(@NonNull Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == CURRENT_PROGRAM_URI_INT) {
            return CONTENT_ITEM_TYPE;
        }
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    @Override
    public final Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("Insert not supported");
    }

    @Override
    public final Cursor query(@NonNull Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        int match = URI_MATCHER.match(uri);
        if (match != CURRENT_PROGRAM_URI_INT) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        ForegroundProgramData current = currentProgram.get();
        MatrixCursor cursor = new MatrixCursor(new String[]{"programName", "timestamp"});
        cursor.addRow(new Object[]{current.programName, current.timestamp});
        current.toString();
        return cursor;
    }

    @Override
    public final int update(
            @NonNull Uri uri,
            ContentValues contentValues,
            String str,
            String[] strArr) {
        if (URI_MATCHER.match(uri) != CURRENT_PROGRAM_URI_INT) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        } else if (contentValues == null || contentValues.size() == 0) {
            return 0;
        } else {
            // Any non-empty values replace the record, even without a "programName" key. In that
            // case getAsString gives null and the constructor stores "".
            ForegroundProgramData foregroundProgramData = new ForegroundProgramData(contentValues.getAsString("programName"));
            // The whole snapshot is swapped atomically, so concurrent queries see either the old
            // or the new record, never a mix.
            currentProgram.set(foregroundProgramData);
            foregroundProgramData.toString();
            Context context = getContext();
            // Observers are notified only when the provider has a context, but 1 is returned
            // either way.
            if (context != null) {
                context.getContentResolver().notifyChange(uri, null);
                Log.i(TAG, "Notification sent for program: " + foregroundProgramData.programName);
            }
            return 1;
        }
    }

    /**
     * Immutable snapshot; each update creates a fresh instance instead of mutating the shared one.
     */
    public static final class ForegroundProgramData {
        public final String programName;
        public final long timestamp;

        @Override
        public final String toString() {
            return "ForegroundProgramData{programName='" + this.programName + "', timestamp=" + this.timestamp + "}";
        }

        /**
         * Used only for the initial value, which gives an empty name and timestamp 0.
         */
        private ForegroundProgramData() {
            this.programName = "";
            this.timestamp = 0L;
        }

        public ForegroundProgramData(String str) {
            this.programName = str != null ? str : "";
            // Wall-clock milliseconds at the moment the update was applied.
            this.timestamp = System.currentTimeMillis();
        }
    }
}
