// Stand-in for the device's event service, the speech service's side of EventClient.
package device;

import amazon.speech.simclient.event.AVSEventResult;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.IEventCallback;
import amazon.speech.simclient.event.ISimClientEventServer;

import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Records each event in the speech service's log and answers it as the voice service would:
 * SUCCESS with a new event id, or INVALID_EVENT / BAD_REQUEST when its payload is not a JSON
 * object.
 */
public class EventServer extends ISimClientEventServer.Stub {
    public static final String ACTION = "amazon.speech.simclient.event.BIND";

    private final List<String> mSent;
    private int mEventCount;

    public EventServer(List<String> sent) {
        mSent = sent;
    }

    @Override
    public void sendEvent(EventMetadata metadata, String payload, IEventCallback callback)
            throws RemoteException {
        mSent.add("sendEvent " + metadata.getNamespace() + "." + metadata.getName() + " "
                + payload);
        try {
            new JSONObject(payload);
        } catch (JSONException | NullPointerException e) {
            if (callback != null) {
                callback.onResult(EventResult.INVALID_EVENT.name(), AVSEventResult.BAD_REQUEST.name());
            }
            return;
        }
        final String eventId = "event-" + (++mEventCount);
        if (callback != null) {
            callback.onResultWithEventId(EventResult.SUCCESS.name(), AVSEventResult.SUCCESS.name(),
                    eventId);
        }
    }
}
