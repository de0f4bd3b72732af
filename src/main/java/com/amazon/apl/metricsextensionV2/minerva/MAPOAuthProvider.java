/*
 * Supplies an OAuth access token through the Broadcaster interface. It first reads the current
 * account from the account manager, then requests that account's access token from token
 * management, keyed by this app's package name. The token request blocks the caller until its
 * future completes. Any failure, including a missing account, leaves the method as an undeclared
 * exception.
 */
package com.amazon.apl.metricsextensionV2.minerva;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;

import oauth.Broadcaster;

import lombok.NonNull;
import lombok.SneakyThrows;

/**
 * OAuth provider implementation which obtains the access token from MAP.
 */
public class MAPOAuthProvider implements Broadcaster {

    private static final String TAG =
        MAPOAuthProvider.class.getSimpleName();

    private final Context mContext;
    private final MAPAccountManager mAccountManager;

    private final TokenManagement mTokenManagement;

    public MAPOAuthProvider(@NonNull Context context, @NonNull MAPAccountManager accountManager,
                            @NonNull TokenManagement tokenManagement) {
        this.mContext = context;
        this.mAccountManager = accountManager;
        this.mTokenManagement = tokenManagement;
    }

    @Override
    @SneakyThrows
    public String getAccessToken() {
        final Bundle result;

        final String accountIdentifier = mAccountManager.getAccount();

        // A null or empty identifier means there is no account, so the method logs and throws
        // instead of requesting a token.
        if (TextUtils.isEmpty(accountIdentifier)) {
            final String errorMsg = "Cannot get Access Token from MAPAccountManager, "
                + "will use Unauthenticated Metrics";
            Log.e(TAG, errorMsg);
            throw new Exception(errorMsg);
        }

        // The token type is looked up from this app's package name.
        final String mapAccountAccessTokenType = TokenKeys.getAccessTokenKeyForPackage(mContext.getPackageName());

        /* Blocking call to get the access token. */
        result = (Bundle) mTokenManagement.getToken(accountIdentifier, mapAccountAccessTokenType, null, null).get();
        Log.i(TAG, "Got Access Token for Authenticated Metrics");
        // The token is read from the result bundle's value_key entry; a bundle without that key
        // yields null.
        return result.getString("value_key");
    }
}
