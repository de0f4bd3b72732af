// Stand-in for the device's presentation service: answers AlexaPresentationClient's binder calls and records what it is sent.
package device;

import amazon.speech.simclient.presentation.IAlexaPresentationCallback;
import amazon.speech.simclient.presentation.IAlexaPresentationService;
import amazon.speech.simclient.presentation.Presentation;
import amazon.speech.simclient.presentation.PresentationCallbackResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The device's presentation service, in process: it holds the presentations apps say they show,
 * by uri, and answers SUCCESS, INVALID_INPUT for a request without its presentation, or
 * NOT_FOUND for a uri it does not hold.
 */
public class PresentationService extends RecordingService {
    public static final String ACTION = "amazon.speech.simclient.presentation.BIND";
    public static final String PERMISSION = "amazon.speech.permission.ALEXA_DISPLAY";

    /** The presentations shown now, by uri. */
    public final Map<String, Presentation> presentations =
            Collections.synchronizedMap(new TreeMap<>());

    private final IAlexaPresentationService.Stub mBinder = new IAlexaPresentationService.Stub() {
        @Override
        public void putPresentation(Bundle presentation, IAlexaPresentationCallback callback,
                IBinder target) throws RemoteException {
            if (presentation == null) {
                sent.add("putPresentation null");
                answer(callback, PresentationCallbackResult.INVALID_INPUT);
                return;
            }
            presentation.setClassLoader(Presentation.class.getClassLoader());
            final Presentation shown = Presentation.fromBundle(presentation);
            sent.add("putPresentation " + shown.getUri());
            presentations.put(shown.getUri(), shown);
            answer(callback, PresentationCallbackResult.SUCCESS);
        }

        @Override
        public void removePresentation(String presentationId, IAlexaPresentationCallback callback,
                IBinder target) throws RemoteException {
            sent.add("removePresentation " + presentationId);
            answer(callback, presentations.remove(presentationId) != null
                    ? PresentationCallbackResult.SUCCESS : PresentationCallbackResult.NOT_FOUND);
        }

        @Override
        public void dismissPresentation(String presentationToken,
                IAlexaPresentationCallback callback, IBinder target) throws RemoteException {
            sent.add("dismissPresentation " + presentationToken);
            answer(callback, PresentationCallbackResult.SUCCESS);
        }

        @Override
        public void dismissPresentationWithUri(String presentationToken, String presentationUri,
                IAlexaPresentationCallback callback, IBinder target) throws RemoteException {
            sent.add("dismissPresentationWithUri " + presentationToken + " " + presentationUri);
            answer(callback, presentations.containsKey(presentationUri)
                    ? PresentationCallbackResult.SUCCESS : PresentationCallbackResult.NOT_FOUND);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private static void answer(IAlexaPresentationCallback callback,
            PresentationCallbackResult result) throws RemoteException {
        if (callback != null) {
            callback.onResult(result.name());
        }
    }
}
