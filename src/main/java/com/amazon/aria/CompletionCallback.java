package com.amazon.aria;

/**
 * @brief Callback notified when an operation completes.
 */
public interface CompletionCallback {
    /**
     * @brief Notifies the completion of an operation.
     */
    void onComplete();
}
