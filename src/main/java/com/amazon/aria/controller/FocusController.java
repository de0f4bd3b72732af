package com.amazon.aria.controller;

import androidx.annotation.NonNull;

import com.amazon.aria.conversationalstate.DisplayClientHandle;

/**
 * A controller to manage focus on the display.
 */

public interface FocusController {

    /**
     * Grab visual focus on the display.
     */
    public void acquireFocus(@NonNull  DisplayClientHandle hostClientProxy);

    /**
     * Release visual focus on the display.
     */
    public void releaseFocus(@NonNull DisplayClientHandle hostClientProxy);
}
