// Stand-in for the view library's IClock: the frame clock that drives a document's time.
package com.amazon.apl.android;

public interface IClock {
    void start();

    void stop();

    interface IClockCallback {
        void onTick(long frameTimeNanos);
    }
}
