/*
 * Implements four callback interfaces in one class whose behaviour is set by an action code and
 * three untyped argument slots given at construction. Content-retrieval failures go either to the
 * Rive adapter or to the media decorator, and successes always go to the media decorator. The
 * two-argument devtools execute passes its result to a set-document request, and invoke turns the
 * code into one call on a presentation, event, context, display or settings client. Each entry
 * point reads the slots in its own layout, so a callback must only be given to the interface its
 * creator filled the slots for.
 */
package com.amazon.apl.android.component;

import app.latency.CallbackHub;
import app.core.CallbackDispatcher;

import amazon.speech.simclient.context.ContextClient;
import amazon.speech.simclient.display.AlexaDisplayClient;
import amazon.speech.simclient.display.alexadisplaywindow.WindowInstance;
import amazon.speech.simclient.event.EventClient;
import amazon.speech.simclient.event.EventMetadata;
import amazon.speech.simclient.presentation.AlexaPresentationClient;
import amazon.speech.simclient.presentation.Presentation;
import amazon.speech.simclient.settings.SettingsClient;
import amazon.speech.simclient.settings.SettingsStatusCallback;

import android.net.Uri;

import com.amazon.aria.conversationalstate.Action2;
import com.amazon.aria.conversationalstate.DisplayClientHandle;
import com.amazon.aria.conversationalstate.PresentationClientWrapper;
import com.amazon.aria.conversationalstate.SettingsClientWrapper;
import com.amazon.aria.conversationalstate.WindowUpdateCallback;
import com.amazon.aria.utils.EmbeddedWindowDisplayHandler;
import com.amazon.apl.android.RiveAnimation;
import com.amazon.apl.android.content.MediaCallbackContentRetrieverDecorator;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.views.APLRiveAnimationView;
import com.amazon.apl.devtools.executers.ViewSetDocumentCommandRequest;
import com.amazon.apl.devtools.models.ViewTypeTarget;
import com.amazon.apl.devtools.util.IDTCallback;
import com.amazon.apl.devtools.util.RequestStatus;

/**
 * RequestCallback handles various callbacks. Callbacks are enumerated by
 * the integer action parameter.
 */
public final class RequestCallback implements
        IContentRetriever.FailureCallbackV2,
        IContentRetriever.SuccessCallback,
        IDTCallback,
        Action2 {

    /**
     * Forwards a failed content request to the Rive adapter or to the media decorator.
     */
    @Override
    public void onFailure(Object sourceUri, String source, int errorMessage) {
        // The URI cast runs before the switch, so a non-Uri sourceUri fails for every action.
        Uri uri = (Uri) sourceUri;
        switch (action) {
            // Only action 0 takes the Rive path; arg0 to arg2 then hold the adapter, the view and
            // the component.
            case RIVE_ASSET_SOURCE_OPEN_ERROR:
                RiveAnimationViewAdapter riveAdapter = (RiveAnimationViewAdapter)arg0;
                APLRiveAnimationView riveView = (APLRiveAnimationView)arg1;
                RiveAnimation riveComponent = (RiveAnimation)arg2;
                RiveAnimationViewAdapter.reportSourceOpenFailure(riveAdapter, riveView, riveComponent, uri, source, errorMessage);
                break;

            // Every other action assumes the decorator layout: arg0 is the decorator, arg1 the URI
            // it was asked for and arg2 the caller's own failure callback. reportFailure receives
            // all three along with the reported URI, source and error code.
            default:
                MediaCallbackContentRetrieverDecorator contentRetriever =
                        (MediaCallbackContentRetrieverDecorator)arg0;
                Uri actualUri = (Uri)arg1;
                IContentRetriever.FailureCallbackV2 failureCallback =
                        (IContentRetriever.FailureCallbackV2)arg2;
                MediaCallbackContentRetrieverDecorator.reportFailure(contentRetriever, actualUri, failureCallback, uri, source, errorMessage);
                break;
        }
    }

    /**
     * Forwards a successful content request to the media decorator.
     * @param uri Source URI of the request.
     * @param mediaProvider Retrieved content.
     */
    @Override
    public void onSuccess(Object uri, Object mediaProvider) {
        // The action is not consulted here; the slots are always read in the decorator layout, so
        // a callback set up for Rive must not receive a success.
        MediaCallbackContentRetrieverDecorator contentRetriever =
                (MediaCallbackContentRetrieverDecorator)arg0;
        Uri actualUri = (Uri)arg1;
        IContentRetriever.SuccessCallback successCallback =
                (IContentRetriever.SuccessCallback)arg2;
        MediaCallbackContentRetrieverDecorator.reportSuccess(contentRetriever, actualUri, successCallback, (Uri)uri, mediaProvider);
    }

    /**
     * Executes desired IDT callback.
     */
    @Override
    public void execute(RequestStatus status) {
        // Defers entirely to the IDTCallback default method, so the slots and the action play no
        // part.
        IDTCallback.super.execute(status);
    }

    /**
     * Passes the result of a set-document request on to the request.
     */
    @Override
    public void execute(Object responseType, RequestStatus status) {
        // responseType is cast to Boolean, so the caller must pass a Boolean; the slots hold the
        // request, the callback to answer and the view target.
        ViewSetDocumentCommandRequest.onResult((ViewSetDocumentCommandRequest)arg0, (IDTCallback)arg1,
                (ViewTypeTarget)arg2, (Boolean)responseType, status);
    }

    @Override
    public void invoke() {
        // Codes 4 to 12 have cases; any other value, including 0 and 1 to 3, runs the default
        // branch, which performs a window put.
        switch (action) {
            case PUT_PRESENTATION:
                PresentationClientWrapper presentationClientWrapper =
                        (PresentationClientWrapper)arg0;
                Presentation presentation = (Presentation)arg1;
                CallbackHub reportPutPresentation = (CallbackHub)arg2;
                // The wrapper's client field is cast to the concrete client each case needs. The
                // three presentation cases share this step and differ only in the client method
                // and in whether arg1 is a Presentation or a token.
                AlexaPresentationClient client = (AlexaPresentationClient)presentationClientWrapper.client;
                client.putPresentation(presentation, reportPutPresentation);
                break;
            case REMOVE_PRESENTATION:
                presentationClientWrapper =
                        (PresentationClientWrapper)arg0;
                String presentationToken = (String)arg1;
                CallbackHub reportRemovePresentation = (CallbackHub)arg2;
                client = (AlexaPresentationClient)presentationClientWrapper.client;
                client.removePresentation(presentationToken, reportRemovePresentation);
                break;
            case DISMISS_PRESENTATION:
                presentationClientWrapper =
                        (PresentationClientWrapper)arg0;
                presentationToken = (String)arg1;
                CallbackHub reportDismissPresentation = (CallbackHub)arg2;
                client = (AlexaPresentationClient)presentationClientWrapper.client;
                client.dismissPresentation(presentationToken, reportDismissPresentation);
                break;
            // For the event and context cases, arg0 is a DisplayClientHandle whose client field
            // holds an EventClient or a ContextClient rather than a display client.
            case EVENT_SEND_EVENT_ACTIVITY:
                DisplayClientHandle clientHandle = (DisplayClientHandle)arg0;
                EventMetadata eventMetadata = (EventMetadata)arg1;
                String payload = (String) arg2;
                EventClient eventClient =
                        (EventClient)clientHandle.client;
                eventClient.sendEvent(eventMetadata, payload);
                break;
            case CONTEXT_PUBLISH_CONTEXT_ACTIVITY:
                clientHandle = (DisplayClientHandle)arg0;
                String contextToken = (String) arg1;
                String contextPayload = (String) arg2;
                ContextClient contextClient =
                        (ContextClient)clientHandle.client;
                // Publishes the payload under the fixed namespace and name shown, with the context
                // token taken from arg1.
                contextClient.addDeviceContext("Alexa.Presentation.APL", "RenderedDocumentState",
                        contextToken, contextPayload, false);
                break;
            // The three display cases share one slot layout (handle, window token and
            // WindowUpdateCallback); only the client method differs.
            case DISPLAY_REGISTER_INTERACTION_ACTIVITY:
                DisplayClientHandle handle = (DisplayClientHandle) arg0;
                String token = (String)arg1;
                WindowUpdateCallback callback = (WindowUpdateCallback)arg2;

                AlexaDisplayClient displayClient =
                        (AlexaDisplayClient)handle.client;
                displayClient.windowInstanceRegisterInteraction(token, callback);
                break;
            case DISPLAY_SHOW_SESSION:
                handle = (DisplayClientHandle) arg0;
                token = (String)arg1;
                callback = (WindowUpdateCallback)arg2;

                displayClient =
                        (AlexaDisplayClient)handle.client;
                // Unlike the other two display calls, show takes a middle argument, which is
                // passed here as null.
                displayClient.windowInstanceShow(token, null, callback);
                break;
            case DISPLAY_HIDE_SESSION:
                handle = (DisplayClientHandle) arg0;
                token = (String)arg1;
                callback = (WindowUpdateCallback)arg2;

                displayClient =
                        (AlexaDisplayClient)handle.client;
                displayClient.windowInstanceHide(token, callback);
                break;
            // Here arg0 is a SettingsClientWrapper, and its client unregisters the callback in
            // arg2 under the token in arg1.
            case UNREGISTER_SETTINGS_CALLBACK_ACTIVITY:
                SettingsClientWrapper settingsClientWrapper =
                        (SettingsClientWrapper)arg0;
                token = (String)arg1;
                SettingsStatusCallback settingsStatusCallback =
                        (SettingsStatusCallback)arg2;
                SettingsClient settingsClient =
                        (SettingsClient)settingsClientWrapper.client;
                settingsClient.unregisterCallback(token, settingsStatusCallback);
                break;
            // The default branch changes the slot layout: arg1 is the display client itself rather
            // than a handle. The window instance in arg2 goes both into the CallbackDispatcher,
            // alongside the handler from arg0, and into windowInstancePut.
            default:
                EmbeddedWindowDisplayHandler receiver = (EmbeddedWindowDisplayHandler)arg0;
                displayClient = (AlexaDisplayClient)arg1;
                WindowInstance windowInstance = (WindowInstance)arg2;

                CallbackDispatcher dispatcherBridge =
                        new CallbackDispatcher(
                        17,
                        receiver,
                        windowInstance);
                displayClient.windowInstancePut(windowInstance, dispatcherBridge);
                break;
        }
    }

    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    /**
     * RIVE_ASSET_SOURCE_OPEN_ERROR is read only by onFailure; the remaining codes are read only by
     * invoke.
     */
    private static final int RIVE_ASSET_SOURCE_OPEN_ERROR = 0;
    private static final int DISPLAY_REGISTER_INTERACTION_ACTIVITY = 4;
    private static final int DISPLAY_SHOW_SESSION = 5;
    private static final int DISPLAY_HIDE_SESSION = 6;
    private static final int CONTEXT_PUBLISH_CONTEXT_ACTIVITY = 7;
    private static final int EVENT_SEND_EVENT_ACTIVITY = 8;
    private static final int DISMISS_PRESENTATION = 9;
    private static final int REMOVE_PRESENTATION = 10;
    private static final int PUT_PRESENTATION = 11;
    private static final int UNREGISTER_SETTINGS_CALLBACK_ACTIVITY = 12;

    /**
     * Selects the branch in onFailure and invoke; onSuccess and both execute methods ignore it.
     */
    public final int action;

    /**
     * @param arg0 First argument of the callback's call
     * @param arg1 Second argument of the callback's call
     * @param arg2 Third argument of the callback's call
     * @param type Action that selects the call
     */
    public RequestCallback(Object arg0, Object arg1, Object arg2, int type) {
        // The parameter named type becomes the action field; arg0 to arg2 are stored as given and
        // read back by position.
        action = type;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
