/*
 * Supplies AmazonInputManager from the system service and decides whether this device can register
 * a key-event interceptor. The flag is true only if all three checks pass: the manager is
 * non-null, the device reports one of two Fire TV feature flags, and reflection finds
 * registerKeyEventInterceptor with the expected signature. Every failure path logs a warning or
 * returns early and leaves the flag false, so callers can fall back instead of crashing.
 */
package com.amazon.aria.dagger.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.amazon.android.hardware.input.AmazonInputManager;
import com.amazon.android.hardware.input.KeyEventCallback;

import dagger.Provides;

import java.lang.reflect.Method;

import javax.inject.Named;

public class InputManagerModule {

    @Provides
    @Named("isDeviceSupportKeyRegistration")
    public boolean provideKeyRegistrationSupport(AmazonInputManager amazonInputManager, Context context) {
        boolean isKeyInterceptorSupported = false;
        // provideAmazonInputManager returns null when the service is missing or of another type,
        // and this check covers that case.
        if (amazonInputManager == null) {
            return isKeyInterceptorSupported;
        }

        final PackageManager pm = context.getPackageManager();
        // Either feature flag is enough; only when both are absent does the method log and return
        // false.
        if (!pm.hasSystemFeature("amazon.hardware.fire_tv") && !pm.hasSystemFeature(
                "com.amazon.feature.multimodal_ftv")) {
            Log.w("InputManagerModule", "Device does not support AmazonInputManager key event interceptor");
            return isKeyInterceptorSupported;
        }

        try {
            // The lookup needs the exact parameter list (KeyEventCallback, int[], View, boolean);
            // a platform with a different signature throws NoSuchMethodException.
            Method method =
                    AmazonInputManager.class.getMethod("registerKeyEventInterceptor", KeyEventCallback.class,
                            int[].class, View.class, boolean.class);

            if (method != null && method.toString().contains("registerKeyEventInterceptor")) {
                isKeyInterceptorSupported = true;
            }
        } catch (NoSuchMethodException | SecurityException e) {
            // A missing method or a security denial is only logged, so the flag stays false.
            Log.w("InputManagerModule", "Exception in getting registerKeyEventInterceptor method, falling back to full "
                    + "screen ");
        }
        return isKeyInterceptorSupported;
    }

    @Provides
    @SuppressLint("WrongConstant")
    public AmazonInputManager provideAmazonInputManager(Context context) {
        // The "amazon_input" service name is not a Context constant, hence the lint suppression; a
        // null or wrongly typed result makes this method return null.
        Object object = context.getSystemService("amazon_input");
        if (object instanceof AmazonInputManager) {
            return (AmazonInputManager) object;
        }
        return null;
    }
}
