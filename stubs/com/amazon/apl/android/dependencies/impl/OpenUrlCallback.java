// Stand-in for the view library's OpenUrlCallback: opens a URL with the activity that views it.
package com.amazon.apl.android.dependencies.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.apl.android.dependencies.IOpenUrlCallback;

public class OpenUrlCallback implements IOpenUrlCallback {

    private final Context mContext;

    public OpenUrlCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onOpenUrl(String url, IOpenUrlCallbackResult result) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            result.onResult(true);
        } catch (ActivityNotFoundException e) {
            result.onResult(false);
        }
    }
}
