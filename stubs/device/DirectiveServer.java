// Stand-in for the device's directive service, the speech service's side of DirectiveClient.
package device;

import amazon.speech.simclient.directive.AttachmentError;
import amazon.speech.simclient.directive.DeferredRequest;
import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.ErrorRequest;
import amazon.speech.simclient.directive.IAttachmentCallback;
import amazon.speech.simclient.directive.ISimClientDirectiveServer;
import amazon.speech.simclient.directive.SuccessRequest;
import amazon.speech.simclient.event.AVSEventResult;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.IEventCallback;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;

/**
 * Records each call in the speech service's log. Events are read as the client wrote them and
 * answered SUCCESS, or INVALID_EVENT when their bundle can't be read; it holds no attachments.
 */
public class DirectiveServer extends ISimClientDirectiveServer.Stub {
    public static final String ACTION = "amazon.speech.simclient.directive.BIND";

    private final List<String> mSent;

    public DirectiveServer(List<String> sent) {
        mSent = sent;
    }

    @Override
    public void attachClientInstance(IBinder client) {
        mSent.add("attachClientInstance");
    }

    @Override
    public void acknowledgeDirective(String directiveId) {
        mSent.add("acknowledgeDirective " + directiveId);
    }

    @Override
    public void cancelDirectiveSequence(String sequenceId) {
        mSent.add("cancelDirectiveSequence " + sequenceId);
    }

    @Override
    public void rejectSequence(String sequenceId) {
        mSent.add("rejectSequence " + sequenceId);
    }

    @Override
    public void cancelCurrentVoiceInteraction() {
        mSent.add("cancelCurrentVoiceInteraction");
    }

    @Override
    public void routeProxy(Directive directive) {
        mSent.add("routeProxy " + directive.getNamespace() + "." + directive.getName());
    }

    @Override
    public void fetchAttachment(String contentId, IAttachmentCallback callback)
            throws RemoteException {
        mSent.add("fetchAttachment " + contentId);
        callback.onError(AttachmentError.NOT_FOUND.name());
    }

    @Override
    public void sendSuccessEvent(Bundle request, IEventCallback callback) throws RemoteException {
        answer(callback, () -> "sendSuccessEvent "
                + SuccessRequest.fromBundle(readable(request)).getDirective().getDirectiveId());
    }

    @Override
    public void sendErrorEvent(Bundle request, IEventCallback callback) throws RemoteException {
        answer(callback, () -> {
            final ErrorRequest error = ErrorRequest.fromBundle(readable(request));
            return "sendErrorEvent " + error.getDirective().getDirectiveId() + " "
                    + error.getErrorType() + " " + error.getMessage();
        });
    }

    @Override
    public void sendDeferredEvent(Bundle request, IEventCallback callback) throws RemoteException {
        answer(callback, () -> {
            final DeferredRequest deferred = DeferredRequest.fromBundle(readable(request));
            return "sendDeferredEvent " + deferred.getDirective().getDirectiveId() + " "
                    + deferred.getDeferralSeconds();
        });
    }

    @Override
    public void sendExceptionEvent(Directive directive, String errorCode, String errorMessage,
            IEventCallback callback) throws RemoteException {
        answer(callback, () -> "sendExceptionEvent " + directive.getDirectiveId() + " "
                + errorCode + " " + errorMessage);
    }

    /** A bundle from another process needs this side's class loader to read its directive. */
    private static Bundle readable(Bundle request) {
        request.setClassLoader(Directive.class.getClassLoader());
        return request;
    }

    private interface EventReader {
        String read();
    }

    /** Records the event that {@code reader} reads and tells the callback, if any, how it went. */
    private void answer(IEventCallback callback, EventReader reader) throws RemoteException {
        EventResult result = EventResult.SUCCESS;
        AVSEventResult avsResult = AVSEventResult.SUCCESS;
        try {
            mSent.add(reader.read());
        } catch (RuntimeException e) {
            mSent.add("unreadable event: " + e.getMessage());
            result = EventResult.INVALID_EVENT;
            avsResult = AVSEventResult.BAD_REQUEST;
        }
        if (callback != null) {
            callback.onResult(result.name(), avsResult.name());
        }
    }
}
