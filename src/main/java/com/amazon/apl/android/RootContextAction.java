/*
 * Casts its target to RootContext and applies one fixed operation: 0 resumes the document, 1
 * passes it to APLController.h, 2 pauses it, and any other value cancels execution.
 */
package com.amazon.apl.android;

import functional.ResultConsumer;

public final class RootContextAction implements ResultConsumer {
    public final int operation;

    public RootContextAction(int operation) {
        this.operation = operation;
    }

    @Override
    public final void accept(Object target) {
        RootContext rootContext = (RootContext) target;
        switch (operation) {
            case 0:
                rootContext.resumeDocument();
                break;
            case 1:
                APLController.h(rootContext);
                break;
            case 2:
                rootContext.pauseDocument();
                break;
            default:
                rootContext.cancelExecution();
                break;
        }
    }
}
