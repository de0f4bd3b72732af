/*
 * When given a target, sends the stored name and two untyped arguments to one static method chosen
 * by kind. Kind 0 treats the target as a RootContext, with a String and an
 * UpdateDataSourceCallback, for APLController.g. Kind 1 treats it as an IAPLView, with a
 * JSONObject and an IDTCallback. Any other kind passes the view first to ViewTypeTarget.c, with a
 * List. Every cast is deferred until accept runs.
 */
package com.amazon.apl.android;

import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.views.IAPLView;

import functional.ResultConsumer;

import java.util.List;

import org.json.JSONObject;

public final class DataSourceUpdateAction implements ResultConsumer {
    public final int kind;
    public final String name;
    public final Object first;
    public final Object second;

    public DataSourceUpdateAction(int kind, Object first, Object second, String name) {
        this.kind = kind;
        this.name = name;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object target) {
        switch (kind) {
            case 0:
                APLController.g(name, (String) first, (IAPLController.UpdateDataSourceCallback) second, (RootContext) target);
                return;
            case 1:
                ViewTypeTarget.u(name, (JSONObject) first, (IDTCallback) second, (IAPLView) target);
                return;
            default:
                ViewTypeTarget.c((IAPLView) target, name, (List) first, (IDTCallback) second);
                return;
        }
    }
}
