/*
 * Requests or releases display focus by handing a FocusRequestTask to the display client handle's
 * runSimCall under the operation's name. The task's integer argument is 1 for acquire and 0 for
 * release.
 */
package com.amazon.aria.controller.impl;

import androidx.annotation.NonNull;

import com.amazon.aria.controller.FocusController;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.FocusRequestTask;

/**
 * {@link FocusController}
 */

public class FocusControllerImpl implements FocusController {

    @Override
    public final void acquireFocus(@NonNull DisplayClientHandle hostClientProxy) {
        hostClientProxy.runSimCall(
                "acquireFocus",
                new FocusRequestTask(hostClientProxy, 1));
    }

    @Override
    public final void releaseFocus(@NonNull DisplayClientHandle hostClientProxy) {
        hostClientProxy.runSimCall(
                "releaseFocus",
                new FocusRequestTask(hostClientProxy, 0));
    }
}
