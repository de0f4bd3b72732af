package com.amazon.apl.rive.extension;

import org.json.JSONObject;

/**
 * Runnable for RiveExtension commands that carry a single JSON payload.
 *
 * Action constants:
 *   0 = runCommand
 *   any other value = runQueuedCommand
 */
public final class RiveJsonTask implements Runnable {

    public final int action;
    public final RiveExtension extension;
    public final RiveComponentState state;
    public final JSONObject json;

    /**
     * json is held by reference, so changes made to it before run are seen by the task.
     */
    public RiveJsonTask(RiveExtension extension, RiveComponentState state, JSONObject json, int action) {
        this.action = action;
        this.extension = extension;
        this.state = state;
        this.json = json;
    }

    @Override
    public final void run() {
        // Any action other than 0 runs runQueuedCommand.
        switch (action) {
            case 0: RiveExtension.runCommand(extension, state, json); break;
            default: RiveExtension.runQueuedCommand(extension, state, json); break;
        }
    }
}
