/*
 * Keeps two preference stores: a plain shared-preferences file opened at construction, and an
 * encrypted store that is built lazily on first request and then cached. On SDK levels above 28
 * both use device-protected storage when it is available. The constructor also reads the package
 * version name once, replacing "AriaRuntime" with "APL". getVersionName falls back to a fixed
 * default when that read failed. getEncryptedPrefs uses double-checked locking on the volatile
 * field, so concurrent first callers build the store at most once.
 */
package com.amazon.aria.prefs;

import keys.PresentationState;

import crypto.KeyEncryptionScheme;
import crypto.SecurePreferences;
import crypto.ValueEncryptionScheme;

import keyset.KeyHandle;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Objects;

import java.util.concurrent.ExecutorService;

public final class SharedPrefsWrapper {
    private static final String ARIA_SHARED_PREFERENCES_NAME = "com.amazon.aria.sharedprefers";
    private static final String TAG = "SharedPrefsWrapper";
    public final Context context;
    public volatile SecurePreferences encryptedPrefs;
    public final SharedPreferences sharedPreferences;
    public final String versionName;

    public SharedPrefsWrapper(@NonNull Context context, @NonNull ExecutorService executorService) {
        Objects.requireNonNull(executorService, "executorService is marked non-null but is null");
        // Device-protected storage can be read before the user unlocks the device; if the call
        // returns null, the caller's context is kept.
        if (Build.VERSION.SDK_INT > 28) {
            Context deviceContext = context.createDeviceProtectedStorageContext();
            if (deviceContext != null) {
                context = deviceContext;
            }
        }
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences(ARIA_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        String temp = null;
        // Any failure leaves versionName null, including a null versionName that throws on
        // replace. Every occurrence of the word is replaced, so "2.1-AriaRuntime" becomes
        // "2.1-APL".
        try {
            temp = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES)
                    .versionName
                    .replace("AriaRuntime", "APL");
        } catch (Exception e) {
            Log.e(TAG, "Failed to get AplVersionName", e);
        }
        this.versionName = temp;
    }

    public String getVersionName() {
        String str = this.versionName;
        // A failed version lookup in the constructor yields this fixed default rather than null.
        return str != null ? str : "APLVersionDefault";
    }

    public SharedPreferences getEncryptedPrefs() {
        // The fast path reads the volatile field once without locking; most calls after the first
        // return here.
        final SecurePreferences current = this.encryptedPrefs;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            // The second check under the lock keeps two threads that both saw null from each
            // building a store.
            if (this.encryptedPrefs != null) {
                return this.encryptedPrefs;
            }
            // The key handle must be built with defaults applied before the store is created,
            // because create takes the finished handle.
            try {
                PresentationState keyBuilder = new PresentationState(this.context);
                keyBuilder.applyDefaults();
                KeyHandle masterKey = keyBuilder.build();
                return (this.encryptedPrefs = SecurePreferences.create(
                        this.context,
                        masterKey,
                        KeyEncryptionScheme.AES256_SIV,
                        ValueEncryptionScheme.AES256_GCM));
            } catch (Exception e) {
                // On failure the field stays null and the method returns null, so the next call
                // tries again rather than caching the error.
                Log.wtf(TAG, "Failed to create EncryptedSharedPreferences", e);
                return null;
            }
        }
    }
}
