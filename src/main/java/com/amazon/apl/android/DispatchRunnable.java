/*
 * Runnable whose kind decides how its single target is cast and which static method receives it: a
 * PresentationTask for kind 0, an APLController for 1, an ExtensionMediator for 2, and an
 * APLViewPresenterImpl for any other value.
 */
package com.amazon.apl.android;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                APLController$1$1.a((PresentationTask) target);
                return;
            case 1:
                APLController.i((APLController) target);
                return;
            case 2:
                APLController.o((ExtensionMediator) target);
                return;
            default:
                APLLayout.APLViewPresenterImpl.a((APLLayout.APLViewPresenterImpl) target);
                return;
        }
    }
}
