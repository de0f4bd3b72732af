/*
 * Binds a RootContext to a kind so one ResultConsumer can either remove a pending Action from the
 * context (kind 0) or hand a Component to RootContext.processComponent (any other kind).
 */
package com.amazon.apl.android;

public final class RootContextConsumer implements Consumers.ResultConsumer {
    public final RootContext ctx;
    public final int kind;

    public RootContextConsumer(RootContext context,int kind) {
        this.ctx=context;
        this.kind=kind;
    }

    @Override
    public final void accept(Object element) {
        switch(kind) {
            case 0:
                ctx.removePending((Action)element);
                return;
            default:
                RootContext.processComponent(ctx,(Component)element);
                return;
        }
    }
}
