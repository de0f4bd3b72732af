/*
 * Checks that key registration is supported only when the module has an input manager and the
 * device reports the television feature set below.
 */
package com.amazon.aria.dagger.module;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.amazon.android.hardware.input.AmazonInputManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputManagerModuleTest {
    private final InputManagerModule module = new InputManagerModule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keysAreInterceptedOnlyWithTheInputManagerOnATelevision() {
        // No input manager service on this device.
        assertFalse(module.provideKeyRegistrationSupport(module.provideAmazonInputManager(app), app));
        // An input manager alone is not enough without the feature.
        assertFalse(module.provideKeyRegistrationSupport(new AmazonInputManager(), app));

        // With the feature added, the same kind of input manager now gives support.
        shadowOf(app.getPackageManager()).setSystemFeature("amazon.hardware.fire_tv", true);
        assertTrue(module.provideKeyRegistrationSupport(new AmazonInputManager(), app));
    }
}
