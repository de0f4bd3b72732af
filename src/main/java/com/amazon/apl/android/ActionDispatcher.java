/*
 * Holds a kind code and two untyped arguments. On accept it casts the received target and both
 * arguments to the types that kind expects, then forwards them to one static method on
 * APLController or ViewTypeTarget. Kinds 0 to 2 treat the target as a RootContext, and every other
 * kind treats it as an IAPLView. Casts happen only inside accept, so a kind paired with the wrong
 * argument types fails there with a ClassCastException.
 */
package com.amazon.apl.android;

import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.views.IAPLView;

import functional.ResultConsumer;

import java.util.List;

public final class ActionDispatcher implements ResultConsumer {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object target) {
        switch (kind) {
            case 0:
                APLController.k((String) first, (IAPLController.ExecuteCommandsCallback) second, (RootContext) target);
                return;
            case 1:
                APLController.c((APLController) first, (ResultConsumer) second, (RootContext) target);
                return;
            case 2:
                APLController.e((String) first, (String) second, (RootContext) target);
                return;
            case 3:
                ViewTypeTarget.B((IAPLView) target, (List) first, (IDTCallback) second);
                return;
            case 4:
                ViewTypeTarget.t((ViewTypeTarget) first, (IDTCallback) second, (IAPLView) target);
                return;
            case 5:
                ViewTypeTarget.p((String) first, (IDTCallback) second, (IAPLView) target);
                return;
            // Any kind outside 0 to 5, including negative values, lands here.
            default:
                ViewTypeTarget.n((String) first, (LiveData) second, (IAPLView) target);
                return;
        }
    }
}
