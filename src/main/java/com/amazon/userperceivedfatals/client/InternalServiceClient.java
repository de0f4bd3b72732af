/*
 * Public subclass that passes both constructors of the fatals client through unchanged and adds no
 * behavior of its own.
 */
package com.amazon.userperceivedfatals.client;

import amazon.speech.simclient.common.ServiceConnectionManager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InternalServiceClient extends UserPerceivedFatalsClient {
    /**
     * Lets callers supply their own connection manager and service-existence check in place of the
     * defaults.
     */
    public InternalServiceClient(@Nullable final Context context,
            @NonNull final ServiceConnectionManager serviceConnectionManager,
            @NonNull final ServiceExistsWrapper serviceExistsWrapper) {
        super(context, serviceConnectionManager, serviceExistsWrapper);
    }

    public InternalServiceClient(@NonNull final Context context) {
        super(context);
    }
}
