/*
 * Turns http(s) URLs into activity intents in one of two modes chosen at construction: mode 0
 * views the URL, and any other mode shares it as text.
 */
package com.amazon.aria.openurl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ViewOrShareUrlHandler extends ActivityUrlHandler {
    public final int mode;

    public ViewOrShareUrlHandler(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    @Override
    public final boolean canHandle(String url) {
        if (this.mode != 0) {
            if (url == null) {
                throw new IllegalArgumentException("url is marked non-null but is null");
            }
        } else if (url == null) {
            throw new IllegalArgumentException("url is marked non-null but is null");
        }

        // Mode 0 accepts only URLs starting with "https"; other modes accept any "http" prefix,
        // which also covers "https".
        switch(this.mode) {
            case 0:
                return url.startsWith("https");
            default:
                return url.startsWith("http");
        }
    }

    @Override
    public final Intent createIntent(String url) {
        Intent intent;
        switch(this.mode) {
            case 0:
                if (url == null) {
                    throw new IllegalArgumentException("url is marked non-null but is null");
                } else {
                    // Puts the URL in the intent's data, so the system picks the activity that
                    // views it.
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    intent.setFlags(268435456);
                    return intent;
                }
            default:
                if (url == null) {
                    throw new IllegalArgumentException("url is marked non-null but is null");
                } else {
                    // Sends the URL as plain text in the standard text extra, restricted to one
                    // fixed package, so only that app can receive it.
                    intent = new Intent("android.intent.action.SEND");
                    intent.setPackage("com.amazon.cloud9");
                    intent.putExtra("android.intent.extra.TEXT", url);
                    intent.setType("text/plain");
                    intent.addFlags(805306368);
                    return intent;
                }
        }
    }
}
