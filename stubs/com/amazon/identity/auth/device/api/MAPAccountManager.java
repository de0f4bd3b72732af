// Stand-in for the vendor's sign-in identity SDK: the device account manager; this host has no signed-in account.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class MAPAccountManager {
    public MAPAccountManager(Context context) {
    }

    /** The signed-in account: none here. */
    public String getAccount() {
        return null;
    }
}
