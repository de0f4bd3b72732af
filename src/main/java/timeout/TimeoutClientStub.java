/*
 * Receiving end of the client-side Binder interface. The timeout service calls into it with
 * transaction codes 1 to 5, and each one acts on the TimeoutClient held by the subclass. Code 1
 * brings the client's activity to the front and reports that to the service, 2 schedules the
 * timeout again, 3 cancels the pending one, 4 finishes the activity and 5 triggers a refresh. None
 * of these calls reads arguments or writes a reply beyond the interface check.
 */
package timeout;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;

import java.util.Objects;

import java.lang.ref.WeakReference;

import sampling.AriaCallbackHandler;
import timeout2.TimeoutCallbackHolder;
import timeout2.TimeoutClient;

public abstract class TimeoutClientStub extends Binder implements TimeoutCallback {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    public TimeoutClientStub() {
        // Registers this object under the descriptor, so a caller in the same process gets it back
        // from queryLocalInterface instead of a proxy.
        attachInterface(this, "com.amazon.alexa.timeoutclient.ITimeoutClient");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutClient");
                // The stub is always cast to TimeoutCallbackHolder, so a concrete subclass must be
                // one, or every call fails with ClassCastException.
                TimeoutCallbackHolder timeoutCallbackHolder = (TimeoutCallbackHolder) this;
                TimeoutClient client = timeoutCallbackHolder.client;
                Objects.toString(client.uuid);
                AriaCallbackHandler listener = client.listener;
                ParcelUuid uuid = client.uuid;
                // The activity is held only weakly, so it is null here once it has been collected.
                Activity activity = (Activity) ((WeakReference) listener.delegate).get();
                if (activity != null) {
                    Intent intent = new Intent(activity, activity.getClass());
                    // Relaunching the activity's own class with REORDER_TO_FRONT moves the
                    // existing instance to the top rather than stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                } else {
                    Log.e("c", "Failed to launch clientId: " + uuid.toString() + ". Activity does not exist anymore.");
                }
                try {
                    // The service is told even when the activity was gone; with a null service
                    // there is no one to tell.
                    TimeoutService service = client.timeoutService;
                    if (service != null) {
                        ((TimeoutServiceProxy) service).notifyBroughtToFront(uuid);
                    }
                } catch (RemoteException e) {
                    Log.e("c", "Could not notify TimeoutManager that a client was brought to the front.");
                }
                return true;

            case 2:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutClient");
                TimeoutCallbackHolder timeoutCallbackHolder2 = (TimeoutCallbackHolder) this;
                TimeoutClient client2 = timeoutCallbackHolder2.client;
                // While the client is suspended, codes 2 and 3 are ignored; otherwise the stopped
                // flag is cleared before the timeout is scheduled again.
                if (!client2.suspended.get()) {
                    client2.stopped.set(false);
                    client2.scheduleTimeout();
                }
                return true;

            case 3:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutClient");
                TimeoutCallbackHolder timeoutCallbackHolder3 = (TimeoutCallbackHolder) this;
                TimeoutClient client3 = timeoutCallbackHolder3.client;
                if (!client3.suspended.get()) {
                    Handler handler = client3.handler;
                    if (handler != null) {
                        // Removes only the pending timeoutRunnable; with a null handler there is
                        // nothing to remove it from.
                        handler.removeCallbacks(client3.timeoutRunnable);
                    }
                }
                return true;

            case 4:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutClient");
                TimeoutCallbackHolder timeoutCallbackHolder4 = (TimeoutCallbackHolder) this;
                TimeoutClient client4 = timeoutCallbackHolder4.client;
                Objects.toString(client4.uuid);
                Activity activity2 = (Activity) ((WeakReference) client4.listener.delegate).get();
                if (activity2 != null) {
                    activity2.finish();
                }
                return true;

            case 5:
                data.enforceInterface("com.amazon.alexa.timeoutclient.ITimeoutClient");
                ((TimeoutCallbackHolder) this).client.onRefresh();
                return true;

            // Answers a query for the interface descriptor by writing it into the reply.
            case 1598968902:
                reply.writeString("com.amazon.alexa.timeoutclient.ITimeoutClient");
                return true;

            default:
                // Unknown codes fall back to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
        }
    }
}
