package com.amazon.aria.dagger.module;

import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.recovery.RecoveryManager;

import dagger.Provides;

import java.util.concurrent.ExecutorService;

public class RecoveryModule {
    /**
     * Provide a RecoveryManager.
     *
     * @param mainExecutorService the executor service.
     * @param sharedPrefsWrapper  the shared preferences wrapper.
     * @return a @{@link RecoveryManager}
     */
    @Provides
    public RecoveryManager provideRecoveryManager(
            final ExecutorService mainExecutorService,
            final SharedPrefsWrapper sharedPrefsWrapper) {

        // Takes the same ExecutorService binding that PrefsModule passes to SharedPrefsWrapper.
        return new RecoveryManager(mainExecutorService, sharedPrefsWrapper);
    }
}
