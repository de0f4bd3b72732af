/*
 * Pairs a target object with an integer kind so one ResultConsumer class can route an accepted
 * value to one of several handlers. Kinds 0 to 3 cast the value to RootContext and pass it with
 * the target to a static APLController method. Kind 4 appends the value as a View to the target
 * list. Any other kind asks a presenter to lay out the value as a Component.
 */
package com.amazon.apl.android;

import android.view.View;

import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.InteractionType;

import java.util.ArrayList;

// Dispatches the accepted value according to kind
public final class ActionConsumer implements Consumers.ResultConsumer {
    public final Object target;
    public final int kind;
    public ActionConsumer(Object target,int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object context) {
        // The casts of target and context depend on kind, so a mismatched pair is not caught at
        // construction and only fails with ClassCastException when accept runs.
        switch(kind) {
            case 0:
                APLController.applyInteraction((InteractionType)target, (RootContext)context);
                return;
            case 1:
                APLController.runOnRootContext((Runnable)target, (RootContext)context);
                return;
            case 2:
                APLController.applyDisplayState((DisplayState)target, (RootContext)context);
                return;
            case 3:
                APLController.handleRootContext((APLController)target, (RootContext)context);
                return;
            case 4:
                ((ArrayList)target).add((View)context);
                return;
            // Reached for every kind outside 0 to 4, including negative values.
            default:
                ((IAPLViewPresenter)target).requestLayout((Component)context);
                return;
        }
    }
}
