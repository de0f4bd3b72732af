// Stand-in for the view library's BroadcastLocalTimeOffsetProvider: reads the device's time zone.
package com.amazon.apl.android.providers.impl;

import android.content.Context;

import com.amazon.apl.android.providers.ILocalTimeOffsetProvider;

import java.util.TimeZone;

public class BroadcastLocalTimeOffsetProvider implements ILocalTimeOffsetProvider {

    public BroadcastLocalTimeOffsetProvider(Context context) {
    }

    @Override
    public long getLocalTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }
}
