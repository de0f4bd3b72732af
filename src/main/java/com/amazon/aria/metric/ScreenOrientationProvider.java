/*
 * Supplies screen orientation as an int; metrics treat 1 as portrait.
 */
package com.amazon.aria.metric;

public interface ScreenOrientationProvider {
   int get();
}
