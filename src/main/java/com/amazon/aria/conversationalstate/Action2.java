package com.amazon.aria.conversationalstate;

/**
 * A single-method callback interfaces that represents an action with no arguments and no result.
 */
public interface Action2 {

    /**
     * Performs this operation.
     */
    public void invoke();

}
