/*
 * Declares one callback, onFinish, for objects that can be finished.
 */
package com.amazon.aria;

public interface Finishable {
    void onFinish();
}
