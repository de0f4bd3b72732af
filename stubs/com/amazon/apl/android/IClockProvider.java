// Stand-in for the view library's IClockProvider.
package com.amazon.apl.android;

public interface IClockProvider {
    IClock create(IClock.IClockCallback callback);
}
