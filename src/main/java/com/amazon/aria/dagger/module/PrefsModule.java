package com.amazon.aria.dagger.module;

import android.content.Context;

import com.amazon.aria.prefs.SharedPrefsWrapper;

import dagger.Provides;

import java.util.concurrent.ExecutorService;

public class PrefsModule {
    /**
     * Provide a SharedPrefsWrapper.
     *
     * @param context             the app/activity context.
     * @param mainExecutorService the executor service.
     * @return a @{@link SharedPrefsWrapper}
     */
    @Provides
    public SharedPrefsWrapper providePrefsStore(Context context, ExecutorService mainExecutorService) {
        // The context is passed on as given, without getApplicationContext, so an Activity context
        // stays referenced by the wrapper.
        return new SharedPrefsWrapper(context, mainExecutorService);
    }
}
