/*
 * Checks that the wrapper's encrypted preferences keep a value readable by a second wrapper on the
 * same context, that a removal persists, and that the backing preferences file holds neither key
 * nor value in plain text.
 */
package com.amazon.aria.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsWrapperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void encryptedPreferencesKeepValuesEncryptedAcrossInstances() {
        SharedPrefsWrapper wrapper = new SharedPrefsWrapper(app, Executors.newSingleThreadExecutor());
        // commit writes synchronously, so the second wrapper below reads the stored value without
        // racing an asynchronous write.
        wrapper.getEncryptedPrefs().edit().putString("session-1", "{\"document\":\"secret\"}").commit();

        SharedPrefsWrapper later = new SharedPrefsWrapper(app, Executors.newSingleThreadExecutor());
        SharedPreferences encrypted = later.getEncryptedPrefs();

        assertEquals("{\"document\":\"secret\"}", encrypted.getString("session-1", null));
        encrypted.edit().remove("session-1").commit();
        assertNull(later.getEncryptedPrefs().getString("session-1", null));
        // Neither the key nor the value is stored in plain text.
        SharedPreferences file = later.context.getSharedPreferences(
                app.getPackageName() + "_secure_preferences", Context.MODE_PRIVATE);
        wrapper.getEncryptedPrefs().edit().putString("session-2", "secret").commit();
        // The raw map's text is searched for both the value and the key; finding either would mean
        // it was stored unencrypted.
        assertFalse(file.getAll().toString().contains("secret"));
        assertFalse(file.getAll().toString().contains("session-2"));
    }
}
