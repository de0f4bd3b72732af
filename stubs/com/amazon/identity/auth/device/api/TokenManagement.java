// Stand-in for the vendor's sign-in identity SDK: token management; this host issues no tokens.
package com.amazon.identity.auth.device.api;

import android.content.Context;

public class TokenManagement {
    public TokenManagement(Context context) {
    }
}
