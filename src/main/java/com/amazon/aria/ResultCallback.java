package com.amazon.aria;

/**
 * @brief Callback used to propagate the results of an operation.
 */
public interface ResultCallback {

    /**
     * @brief Notifies that requested work completed and returned a result.
     * @param interactor the results interactor.
     */
    void onResult(final DocumentInteractor interactor);
}
