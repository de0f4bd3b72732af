/*
 * Reads and writes boolean and string-set values in the app's default SharedPreferences, looked up
 * from the stored Context on each call.
 */
package amazon.speech.util;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

public class SharedPreferencesWrapper {

    private Context mContext;

    public SharedPreferencesWrapper(@NonNull Context context) {
        mContext = context;
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent.
        return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, defaultValue);
    }

    public Set<String> getStringSet(@NonNull String key, @Nullable Set<String> defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getStringSet(key, defaultValue);
    }

    public void setBoolean(@NonNull String key, boolean value) {
        // apply() updates the in-memory value at once, so a getBoolean right after sees it. The
        // write to disk happens asynchronously, and any failure is not reported back.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putBoolean(key, value).apply();
    }

    public void setStringSet(@NonNull String key, Set<String> value) {
        // Saved with apply(), like setBoolean, so the write to disk is asynchronous.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putStringSet(key, value).apply();
    }
}
