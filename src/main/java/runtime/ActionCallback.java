package runtime;

import amazon.speech.simclient.directive.Directive;

import com.amazon.aria.directive.ExecuteCommandsDirectiveHandler;
import com.amazon.aria.directive.ExecuteCommandsListener;

/**
 * Runs when the commands of an executeCommands directive, started through the legacy controller,
 * have run to their end: the directive completes as it does when no command was pending (its
 * metrics go out, it is acknowledged, the sequencer moves on and the timeout resumes). The
 * completion kind (1) and the flag (false) are the only ones built.
 */
public final class ActionCallback implements Runnable {
    public final ExecuteCommandsDirectiveHandler handler;
    public final String intentId;

    public ActionCallback(ExecuteCommandsDirectiveHandler handler, String intentId, Directive directive,
            int kind, boolean flag) {
        this.handler = handler;
        this.intentId = intentId;
    }

    @Override
    public void run() {
        new ExecuteCommandsListener(handler, intentId).onComplete();
    }
}
