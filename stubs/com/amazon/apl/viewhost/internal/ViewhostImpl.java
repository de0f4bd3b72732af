// Stand-in for the view library's ViewhostImpl: the viewhost's documents and the layout it shows
// one of them in.
package com.amazon.apl.viewhost.internal;

import com.amazon.apl.android.APLLayout;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.InteractionType;
import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.PreparedDocument;
import com.amazon.apl.viewhost.Viewhost;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.message.Message;
import com.amazon.apl.viewhost.message.MessageHandler;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;

import java.util.ArrayList;
import java.util.List;

public class ViewhostImpl extends Viewhost {
    private final ViewhostConfig mConfig;
    private APLLayout mLayout;
    private DocumentHandleImpl mShown;

    public ViewhostImpl(ViewhostConfig config) {
        mConfig = config;
    }

    ViewhostConfig getConfig() {
        return mConfig;
    }

    /** Hands the message to the config's handlers in turn until one takes it; false if none does. */
    boolean publish(Message message) {
        List<MessageHandler> handlers = new ArrayList<>();
        if (mConfig.getMessageHandler() != null) {
            handlers.add(mConfig.getMessageHandler());
        }
        if (mConfig.getMessageHandlers() != null) {
            handlers.addAll(mConfig.getMessageHandlers());
        }
        for (MessageHandler handler : handlers) {
            if (handler.handle(message)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public PreparedDocument prepare(PrepareDocumentRequest request) {
        DocumentHandleImpl handle = new DocumentHandleImpl(this, request);
        handle.prepare();
        return handle.getPreparedDocument();
    }

    @Override
    public DocumentHandle render(PreparedDocument preparedDocument) {
        DocumentHandleImpl handle = (DocumentHandleImpl) preparedDocument.getHandle();
        show(handle);
        return handle;
    }

    @Override
    public void restoreDocument(SavedDocument savedDocument) {
        show((DocumentHandleImpl) savedDocument.getDocumentHandle());
    }

    private void show(DocumentHandleImpl handle) {
        mShown = handle;
        if (mLayout != null) {
            handle.showIn(mLayout);
        }
    }

    /** Documents shown after this appear in the layout; one already shown appears at once. */
    @Override
    public void bind(APLLayout layout) {
        mLayout = layout;
        if (mShown != null) {
            mShown.showIn(layout);
        }
    }

    @Override
    public void unBind() {
        if (mShown != null) {
            mShown.hide();
        }
        mLayout = null;
    }

    @Override
    public boolean isBound() {
        return mLayout != null;
    }

    void onFinished(DocumentHandleImpl handle) {
        if (mShown == handle) {
            mShown = null;
        }
    }

    @Override
    public void cancelExecution() {
        if (mShown != null) {
            mShown.cancelExecution();
        }
    }

    /** The stand-in keeps no idle timers for interactions to reset. */
    @Override
    public void reportInteraction(InteractionType type) {
    }

    @Override
    public void updateDisplayState(DisplayState state) {
        if (mShown != null) {
            mShown.setShown(state == DisplayState.kDisplayStateForeground, state != DisplayState.kDisplayStateHidden);
        }
    }

    /** Pauses the shown document unless it comes to the foreground. */
    @Override
    public void updateViewState(UpdateViewStateRequest request) {
        if (mShown != null && request.getDisplayState() != null) {
            mShown.setShown(request.getDisplayState() == com.amazon.apl.viewhost.primitives.DisplayState.FOREGROUND,
                    request.getDisplayState() != com.amazon.apl.viewhost.primitives.DisplayState.HIDDEN);
        }
        if (request.getCallback() != null) {
            request.getCallback().onComplete();
        }
    }

    /** The engine's task for a view state update, named by the app's merged task classes. */
    public static void h(ViewhostImpl viewhost, UpdateViewStateRequest request,
            UpdateViewStateRequest.UpdateViewStateCallback callback) {
        viewhost.updateViewState(request);
    }
}
