// Stand-in for a support library's font request executor (androidx core): runs the runnables posted to its thread (what 1) and releases the thread (what 0).
package callbacks;

import android.os.Handler;
import android.os.Message;

public final class HandlerCallback implements Handler.Callback {
    public final Object owner;
    public final int kind;

    public HandlerCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            ((Runnable) msg.obj).run();
            return true;
        }
        return msg.what == 0;
    }
}
