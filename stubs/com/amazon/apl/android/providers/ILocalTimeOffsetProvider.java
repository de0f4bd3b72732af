// Stand-in for the view library's ILocalTimeOffsetProvider: the offset of local time from UTC.
package com.amazon.apl.android.providers;

public interface ILocalTimeOffsetProvider {
    long getLocalTimeOffset();
}
