/*
 * Runs one of three jobs on an untyped target and argument, chosen by the int kind. Kind 0 saves a
 * RecoverySession for a RecoveryManager, keeping at most three session bodies and an ordered index
 * of their ids. Kind 1 loads a stored configuration for a ConfigTask, clears the table if the
 * stored resource is not valid JSON, and hands the result to a callback. Any other kind passes the
 * pair to DTMetricsSink.a.
 */
package com.amazon.aria.recovery;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.apl.android.metrics.MetricsEvent;
import com.amazon.apl.devtools.models.performance.DTMetricsSink;
import com.amazon.aria.prefs.SharedPrefsWrapper;

import configclient.ConfigCallback;
import configclient.ConfigTask;
import configdb.ConfigDatabase;
import configerror.ConfigParseException;
import app.config2.AppConfiguration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecoveryTask implements Runnable {

    /**
     * 0 saves a session, 1 loads configuration, and any other value goes to the metrics sink.
     */
    public final int kind;

    /**
     * Both are cast according to kind, so a mismatched pair throws ClassCastException when run.
     */
    public final Object target;
    public final Object argument;

    public RecoveryTask(int aKind, Object aTarget, Object aArgument) {
        this.kind = aKind;
        this.target = aTarget;
        this.argument = aArgument;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                RecoveryManager rm = (RecoveryManager) target;
                SharedPrefsWrapper wrapper = rm.preferences;

                SystemClock.elapsedRealtime();
                RecoverySession session = (RecoverySession) argument;
                String sessionId = session.presentationSessionId;
                SharedPreferences sessionPrefs;
                SharedPreferences indexPrefs;
                String serialized;
                try {
                    // The session body goes to the encrypted preferences when the wrapper can
                    // provide them and falls back to the plain ones; the id index always uses the
                    // plain preferences.
                    sessionPrefs = wrapper.sharedPreferences;
                    try {
                        SharedPreferences encrypted = wrapper.getEncryptedPrefs();
                        if (encrypted != null) {
                            sessionPrefs = encrypted;
                        }
                    } catch (Exception e) {
                        Log.wtf("SharedPrefsWrapper", "Failed to get EncryptedSharedPreferences", e);
                    }
                    indexPrefs = wrapper.sharedPreferences;
                    if (indexPrefs == null || sessionPrefs == null) {
                        Log.wtf("RecoverySerializer",
                                "Failed to serialize recovery session due as SharedPreferences is null");
                        return;
                    }
                    // An empty or null serialization leaves both the stored bodies and the index
                    // untouched.
                    serialized = session.serialize();
                    if (TextUtils.isEmpty(serialized)) {
                        return;
                    }
                } catch (Exception e) {
                    SystemClock.elapsedRealtime();
                    return;
                }
                ArrayList<String> sessions = rm.sessions;
                try {
                    // An id already in the list is moved to the end. With four entries after the
                    // append, the oldest body and id are removed, leaving three.
                    sessions.remove(sessionId);
                    // Re-saving b while the list is a, b, c gives a, c, b and evicts nothing.
                    sessions.add(sessionId);
                    // Only the three most recent sessions are kept
                    if (sessions.size() > 3) {
                        // Eviction runs before the new body is written, so no more than three
                        // bodies are stored at once.
                        sessionPrefs.edit().remove(sessions.get(0)).apply();
                        sessions.remove(0);
                    }
                    // The body is keyed by the session id itself, while the id list below is
                    // stored as JSON array text under presentationSessions, oldest first.
                    sessionPrefs.edit().putString(sessionId, serialized).apply();
                    JSONArray array = new JSONArray();
                    for (String id : sessions) {
                        array.put(id);
                    }
                    indexPrefs.edit().putString("presentationSessions", array.toString()).apply();
                } catch (Exception e) {
                    // ignored
                }
                SystemClock.elapsedRealtime();
                break;
            }
            case 1: {
                ConfigTask task = (ConfigTask) target;
                ConfigCallback callback = (ConfigCallback) argument;

                AppConfiguration configuration = null;
                try {
                    if (task.database != null) {
                        // A stored configuration is accepted only if its resource string parses as
                        // a JSON object; the parsed value itself is discarded.
                        AppConfiguration stored = task.database.readConfiguration(task.request);
                        if (stored != null) {
                            new JSONObject((String) stored.resource.f);
                            configuration = stored;
                        }
                    }
                } catch (ConfigParseException e) {
                } catch (JSONException e) {
                    // Every row of the configuration table is deleted, not only this request's, so
                    // the next read starts empty; configuration stays null.
                    Log.w("c", "Removing corrupted configuration from local database.");
                    ConfigDatabase db = task.database;
                    // Locking on the database object orders this delete with other code that
                    // synchronizes on the same instance; endTransaction runs only if the database
                    // opened, and closeDatabase runs in every case.
                    synchronized (db) {
                        SQLiteDatabase database = null;
                        try {
                            database = db.openDatabase();
                            database.beginTransaction();
                            database.delete("configuration", null, null);
                            database.setTransactionSuccessful();
                        } finally {
                            if (database != null) {
                                database.endTransaction();
                            }
                            db.closeDatabase();
                        }
                    }
                }
                // Also reached after either catch, so configuration is null when nothing was
                // stored, reading failed to parse, or the table was just cleared.
                task.deliver(configuration, callback);
                break;
            }
            default:
                DTMetricsSink.a((DTMetricsSink) target, (MetricsEvent) argument);
        }
    }
}
