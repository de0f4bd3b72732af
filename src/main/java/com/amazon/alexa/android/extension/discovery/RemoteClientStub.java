/*
 * Receives RemoteClient transactions on a binder thread and turns each code back into a call on
 * the ExtensionConnection that subclasses this stub. asInterface serves callers in the other
 * direction, giving them either the local object or a RemoteClientProxy. onTransact first checks
 * the interface token and then reads the arguments in the sender's write order. It then either
 * calls the connection, relays the call to the connection's RemoteService tagged with the
 * clientId, or queues it on the connection's Handler. Every handled code writes the no-exception
 * header before any return value, which is the layout RemoteClientProxy reads.
 */
package com.amazon.alexa.android.extension.discovery;

import android.graphics.Rect;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;

import com.amazon.alexaext.ActivityDescriptor;
import com.amazon.alexaext.SessionDescriptor;

/**
 * Every case in onTransact casts this to ExtensionConnection and reads its service, handler or
 * clientId fields. The stub therefore works only when the concrete instance is an
 * ExtensionConnection; any other subclass gets a ClassCastException on its first incoming call.
 */
public abstract class RemoteClientStub extends Binder implements RemoteClient {
    /**
     * The stub is itself the binder. Callers in the same process use this object directly, and
     * remote callers reach it through transact.
     */
    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this;
    }

    /**
     * A null binder gives null. A binder created in this process under the client descriptor
     * yields the local RemoteClient, so calls run as plain Java calls. Any other binder gets a new
     * RemoteClientProxy wrapped around it on every call, with no caching.
     */
    public static RemoteClient asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
        if (queryLocalInterface != null && (queryLocalInterface instanceof RemoteClient)) {
            return (RemoteClient) queryLocalInterface;
        }
        RemoteClientProxy remoteClientProxy = new RemoteClientProxy();
        remoteClientProxy.remote = iBinder;
        return remoteClientProxy;
    }

    /**
     * Registers this object under the descriptor so that queryLocalInterface in asInterface finds
     * it for binders in the same process. Without this, even local callers would go through a
     * proxy.
     */
    public RemoteClientStub() {
        attachInterface(this, "com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
    }

    @Override // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Stays true for every code handled here. Only the fallback to Binder.onTransact at the
        // bottom can change it.
        boolean result = true;
        // 1 to 16777215 is the user call range from IBinder.FIRST_CALL_TRANSACTION to
        // LAST_CALL_TRANSACTION. enforceInterface throws SecurityException when the token differs,
        // so a caller using another descriptor fails before any argument is read. Framework codes
        // such as the interface query carry no token and skip this check.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION and is answered at the bottom. Each test
        // below hands its code to the else branch further down, so the handler for 11 sits last
        // and the handler for 232 sits just above the switch.
        if (code != 1598968902) {
            if (code != 11) {
                if (code != 21) {
                    if (code != 31) {
                        if (code != 41) {
                            if (code != 51) {
                                if (code != 71) {
                                    // Code 81 is handled in the else of this test and matches
                                    // RemoteClientProxy.notifyText: a single string passed to
                                    // notifyText.
                                    if (code != 81) {
                                        if (code != 201) {
                                            if (code != 271) {
                                                if (code != 291) {
                                                    // Code 203 is handled in the else of this test. It
                                                    // calls attachSurface with an int, an
                                                    // ActivityDescriptor, a Surface, a Rect and a
                                                    // string, read left to right in exactly that wire
                                                    // order.
                                                    if (code != 203) {
                                                        if (code != 204) {
                                                            if (code != 221) {
                                                                if (code != 222) {
                                                                    // Code 231 is handled in the else of this test. It
                                                                    // reads an int and then a SessionDescriptor and
                                                                    // passes them to endSession.
                                                                    if (code != 231) {
                                                                        // Code 232 is handled in the else of this test with
                                                                        // the same int-then-SessionDescriptor layout as 231,
                                                                        // but it calls startSession.
                                                                        if (code != 232) {
                                                                            // Codes that the if chain does not catch land here.
                                                                            // 91 to 95 are handled first, then 101 to 104 in the
                                                                            // nested switch, then 241 to 243, and anything else
                                                                            // goes to Binder.onTransact.
                                                                            switch (code) {
                                                                                case 91: {
                                                                                    // Code 91 carries an id and a message but no client
                                                                                    // id. The connection's clientId is added when the
                                                                                    // event is relayed to RemoteService.sendEvent, which
                                                                                    // makes a nested two-way binder call from this
                                                                                    // binder thread.
                                                                                    int id = data.readInt();
                                                                                    String message = data.readString();
                                                                                    ExtensionConnection connection = (ExtensionConnection) this;
                                                                                    try {
                                                                                        RemoteService service = connection.service;
                                                                                        // With no service connected, the event is dropped
                                                                                        // but the caller still gets a success reply.
                                                                                        if (service != null) {
                                                                                            service.sendEvent(connection.clientId, id, message);
                                                                                        }
                                                                                    } catch (RemoteException e) {
                                                                                        // The exception is rethrown, so it leaves onTransact
                                                                                        // before writeNoException and no success header is
                                                                                        // written.
                                                                                        Log.e("ExtensionMultiplexClnt", "calling send without service connection");
                                                                                        throw e;
                                                                                    }
                                                                                    reply.writeNoException();
                                                                                    break;
                                                                                }
                                                                                case 92:
                                                                                    // Codes 92 and 93 read their single int argument and
                                                                                    // acknowledge it without any further action.
                                                                                    data.readInt();
                                                                                    reply.writeNoException();
                                                                                    break;
                                                                                case 93:
                                                                                    data.readInt();
                                                                                    reply.writeNoException();
                                                                                    break;
                                                                                case 94: {
                                                                                    // Code 94 relays the mode to RemoteService.setMode
                                                                                    // under this connection's clientId. As with 91, a
                                                                                    // missing service means the value is dropped but
                                                                                    // still acknowledged.
                                                                                    int mode = data.readInt();
                                                                                    ExtensionConnection connection = (ExtensionConnection) this;
                                                                                    try {
                                                                                        RemoteService service = connection.service;
                                                                                        if (service != null) {
                                                                                            service.setMode(connection.clientId, mode);
                                                                                        }
                                                                                    } catch (RemoteException e) {
                                                                                        Log.e("ExtensionMultiplexClnt", "calling send without service connection");
                                                                                        throw e;
                                                                                    }
                                                                                    reply.writeNoException();
                                                                                    break;
                                                                                }
                                                                                case 95: {
                                                                                    // Code 95 follows the same pattern for
                                                                                    // RemoteService.setFlag.
                                                                                    int flag = data.readInt();
                                                                                    ExtensionConnection connection = (ExtensionConnection) this;
                                                                                    try {
                                                                                        RemoteService service = connection.service;
                                                                                        if (service != null) {
                                                                                            service.setFlag(connection.clientId, flag);
                                                                                        }
                                                                                    } catch (RemoteException e) {
                                                                                        Log.e("ExtensionMultiplexClnt", "calling send without service connection");
                                                                                        throw e;
                                                                                    }
                                                                                    reply.writeNoException();
                                                                                    break;
                                                                                }
                                                                                default:
                                                                                    switch (code) {
                                                                                        // Java evaluates arguments left to right, so the
                                                                                        // reads take id, type, message and extra in the
                                                                                        // order RemoteClientProxy.dispatchMessage writes
                                                                                        // them. Reordering these arguments would swap fields
                                                                                        // on the wire.
                                                                                        case 101:
                                                                                            ((ExtensionConnection) this).dispatchMessage(data.readInt(), data.readInt(), data.readString(), data.readString());
                                                                                            reply.writeNoException();
                                                                                            break;
                                                                                        // Code 102 matches RemoteClientProxy.notifyStatus:
                                                                                        // the status, then the message.
                                                                                        case 102:
                                                                                            ((ExtensionConnection) this).notifyStatus(data.readInt(), data.readString());
                                                                                            reply.writeNoException();
                                                                                            break;
                                                                                        case 103: {
                                                                                            // Code 103 reads resourceId, surface, rect and
                                                                                            // message in that order, with the two parcelables
                                                                                            // read through ParcelableHelper. It relays them to
                                                                                            // RemoteService.onResourceAvailable with the
                                                                                            // connection's clientId put in front.
                                                                                            int resourceId = data.readInt();
                                                                                            Surface surface = (Surface) ParcelableHelper.readParcelable(data, Surface.CREATOR);
                                                                                            Rect rect = (Rect) ParcelableHelper.readParcelable(data, Rect.CREATOR);
                                                                                            String message = data.readString();
                                                                                            ExtensionConnection connection = (ExtensionConnection) this;
                                                                                            try {
                                                                                                RemoteService service = connection.service;
                                                                                                if (service != null) {
                                                                                                    service.onResourceAvailable(connection.clientId, resourceId, surface, rect, message);
                                                                                                }
                                                                                            } catch (RemoteException e) {
                                                                                                Log.e("ExtensionMultiplexClnt", "calling resource available without service connection");
                                                                                                throw e;
                                                                                            }
                                                                                            reply.writeNoException();
                                                                                            break;
                                                                                        }
                                                                                        case 104: {
                                                                                            // Code 104 relays resourceId and message to
                                                                                            // RemoteService.onResourceUnavailable in the same
                                                                                            // way. Without a service it only acknowledges the
                                                                                            // call.
                                                                                            int resourceId = data.readInt();
                                                                                            String message = data.readString();
                                                                                            ExtensionConnection connection = (ExtensionConnection) this;
                                                                                            try {
                                                                                                RemoteService service = connection.service;
                                                                                                if (service != null) {
                                                                                                    service.onResourceUnavailable(connection.clientId, resourceId, message);
                                                                                                }
                                                                                            } catch (RemoteException e) {
                                                                                                Log.e("ExtensionMultiplexClnt", "calling resource unavailable without service connection");
                                                                                                throw e;
                                                                                            }
                                                                                            reply.writeNoException();
                                                                                            break;
                                                                                        }
                                                                                        default:
                                                                                            switch (code) {
                                                                                                // Codes 241, 242 and 243 share one layout, an id
                                                                                                // followed by an ActivityDescriptor. The connection
                                                                                                // methods take the descriptor first, so locals hold
                                                                                                // the wire order before the call.
                                                                                                case 241: {
                                                                                                    int id = data.readInt();
                                                                                                    ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                                                                    ((ExtensionConnection) this).startActivity(descriptor, id);
                                                                                                    reply.writeNoException();
                                                                                                    break;
                                                                                                }
                                                                                                case 242: {
                                                                                                    int id = data.readInt();
                                                                                                    ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                                                                    ((ExtensionConnection) this).resumeActivity(descriptor, id);
                                                                                                    reply.writeNoException();
                                                                                                    break;
                                                                                                }
                                                                                                case 243: {
                                                                                                    int id = data.readInt();
                                                                                                    ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                                                                    ((ExtensionConnection) this).stopActivity(descriptor, id);
                                                                                                    reply.writeNoException();
                                                                                                    break;
                                                                                                }
                                                                                                default:
                                                                                                    // Binder.onTransact handles the framework's own
                                                                                                    // codes and returns false for the rest, and that
                                                                                                    // value becomes result.
                                                                                                    result = super.onTransact(code, data, reply, flags);
                                                                                                    break;
                                                                                            }
                                                                                    }
                                                                            }
                                                                        } else {
                                                                            ((ExtensionConnection) this).startSession(data.readInt(), (SessionDescriptor) ParcelableHelper.readParcelable(data, SessionDescriptor.CREATOR));
                                                                            reply.writeNoException();
                                                                        }
                                                                    } else {
                                                                        ((ExtensionConnection) this).endSession(data.readInt(), (SessionDescriptor) ParcelableHelper.readParcelable(data, SessionDescriptor.CREATOR));
                                                                        reply.writeNoException();
                                                                    }
                                                                } else {
                                                                    // Code 222 calls focusActivity. The wire order is id
                                                                    // then descriptor, while the call order is
                                                                    // descriptor then id.
                                                                    int id = data.readInt();
                                                                    ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                                    ((ExtensionConnection) this).focusActivity(descriptor, id);
                                                                    reply.writeNoException();
                                                                }
                                                            } else {
                                                                // Code 221 calls unfocusActivity with the same
                                                                // layout as 222.
                                                                int id = data.readInt();
                                                                ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                                ((ExtensionConnection) this).unfocusActivity(descriptor, id);
                                                                reply.writeNoException();
                                                            }
                                                        } else {
                                                            // Code 204 adds a trailing string after the id and
                                                            // descriptor and passes all three to updateActivity.
                                                            int id = data.readInt();
                                                            ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                            String message = data.readString();
                                                            ((ExtensionConnection) this).updateActivity(descriptor, id, message);
                                                            reply.writeNoException();
                                                        }
                                                    } else {
                                                        ((ExtensionConnection) this).attachSurface(data.readInt(), (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR), (Surface) ParcelableHelper.readParcelable(data, Surface.CREATOR), (Rect) ParcelableHelper.readParcelable(data, Rect.CREATOR), data.readString());
                                                        reply.writeNoException();
                                                    }
                                                } else {
                                                    // Code 291 calls detachActivity with an id, a
                                                    // descriptor and a trailing message.
                                                    int id = data.readInt();
                                                    ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                    String message = data.readString();
                                                    ((ExtensionConnection) this).detachActivity(descriptor, id, message);
                                                    reply.writeNoException();
                                                }
                                            } else {
                                                // Code 271 carries an id, a descriptor and a
                                                // message. With a handler, they are wrapped in a
                                                // ConnectionRunnable with a final argument of 1 and
                                                // run later on the handler's thread, so the reply
                                                // confirms only receipt, not delivery.
                                                int id = data.readInt();
                                                ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                                String message = data.readString();
                                                ExtensionConnection connection = (ExtensionConnection) this;
                                                Handler handler = connection.handler;
                                                // Deliver on the connection's handler thread when one is set
                                                if (handler != null) {
                                                    handler.post(new ConnectionRunnable(connection, id, descriptor, message, 1));
                                                } else {
                                                    // Without a handler, postEvent runs synchronously on
                                                    // this binder thread before the reply is written.
                                                    connection.postEvent(descriptor, id, message);
                                                }
                                                reply.writeNoException();
                                            }
                                        } else {
                                            // Code 201 reads id, descriptor, type, message and
                                            // extra. The order of these reads is the wire layout
                                            // that the sender must follow.
                                            int id = data.readInt();
                                            ActivityDescriptor descriptor = (ActivityDescriptor) ParcelableHelper.readParcelable(data, ActivityDescriptor.CREATOR);
                                            int type = data.readInt();
                                            String message = data.readString();
                                            String extra = data.readString();
                                            ExtensionConnection connection = (ExtensionConnection) this;
                                            Handler handler = connection.handler;
                                            if (handler != null) {
                                                // Handler.post returns false when its looper has
                                                // quit. That case is reported to the caller as a
                                                // RemoteException, so the event is not lost without
                                                // notice.
                                                if (!handler.post(() -> connection.dispatchEvent(id, descriptor, type, message, extra))) {
                                                    throw new RemoteException("Remote message queue failed");
                                                }
                                            } else {
                                                // Without a handler, the event is dispatched inline,
                                                // so any exception from dispatchEvent escapes before
                                                // the success header is written.
                                                connection.dispatchEvent(id, descriptor, type, message, extra);
                                            }
                                            reply.writeNoException();
                                        }
                                    } else {
                                        ((ExtensionConnection) this).notifyText(data.readString());
                                        reply.writeNoException();
                                    }
                                } else {
                                    ((ExtensionConnection) this).onResult(data.readInt(), data.readString());
                                    // Code 71 matches onResult: the int result, then the message.
                                    reply.writeNoException();
                                }
                            } else {
                                ((ExtensionConnection) this).receiveText(data.readString());
                                // Code 51 matches receiveText: a single string.
                                reply.writeNoException();
                            }
                        } else {
                            ((ExtensionConnection) this).reportRejected(data.readInt(), data.readString());
                            // Code 41 matches reportRejected: the id, then the message.
                            reply.writeNoException();
                        }
                    } else {
                        ((ExtensionConnection) this).exit();
                        // Code 31 matches exit, and nothing follows the token.
                        reply.writeNoException();
                    }
                } else {
                    // State requests are answered with the connection's client id
                    ExtensionConnection connection = (ExtensionConnection) this;
                    // The header goes first and the int after it, which is the layout
                    // RemoteClientProxy.getState reads.
                    reply.writeNoException();
                    reply.writeInt(connection.clientId);
                }
            } else {
                // Code 11 sends the boolean as 1 or 0, which RemoteClientProxy.isSupported turns
                // back into a boolean with != 0.
                int supported = ((ExtensionConnection) this).isSupported(data.readInt()) ? 1 : 0;
                reply.writeNoException();
                reply.writeInt(supported);
            }
        } else {
            // The interface query gets the descriptor string with no exception header, which tells
            // a caller which interface this binder serves.
            reply.writeString("com.amazon.alexa.android.extension.discovery.L2_IRemoteClient");
        }
        // true tells the Binder framework that the code was handled, and the reply Parcel then
        // goes back to a two-way caller.
        return result;
    }
}
