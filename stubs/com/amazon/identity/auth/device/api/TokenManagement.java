// Stand-in for the vendor's sign-in identity SDK: token management; this host issues no tokens.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class TokenManagement {
    public TokenManagement(Context context) {
    }

    /** Fails: no account holds tokens here. */
    public Future<Bundle> getToken(String account, String tokenType, Bundle options, Object callback) {
        CompletableFuture<Bundle> token = new CompletableFuture<>();
        token.completeExceptionally(new IllegalStateException("No account on this device"));
        return token;
    }
}
