// Stand-in for the view library's ITimer (a metrics timer; no timers are kept here).
package com.amazon.apl.android.metrics;

public interface ITimer {
}
