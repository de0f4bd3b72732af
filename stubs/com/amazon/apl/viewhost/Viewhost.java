// Stand-in for the view library's Viewhost (a renderer, not rebuilt): prepares documents, renders
// them into the APLLayout it is bound to, and reports what they do to the config's message
// handlers.
package com.amazon.apl.viewhost;

import com.amazon.apl.android.APLLayout;
import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.InteractionType;
import com.amazon.apl.viewhost.config.ViewhostConfig;
import com.amazon.apl.viewhost.internal.SavedDocument;
import com.amazon.apl.viewhost.internal.ViewhostImpl;
import com.amazon.apl.viewhost.request.PrepareDocumentRequest;
import com.amazon.apl.viewhost.request.UpdateViewStateRequest;

import java.util.Objects;

public abstract class Viewhost {

    public static Viewhost create(ViewhostConfig config) {
        Objects.requireNonNull(config, "config is marked non-null but is null");
        return new ViewhostImpl(config);
    }

    /** Starts loading the document's packages; it may be rendered before they arrive. */
    public abstract PreparedDocument prepare(PrepareDocumentRequest request);

    /** Shows the document in the bound layout (or once one is bound). */
    public abstract DocumentHandle render(PreparedDocument preparedDocument);

    /** Shows a document saved from this viewhost again. */
    public abstract void restoreDocument(SavedDocument savedDocument);

    public abstract void bind(APLLayout layout);

    public abstract void unBind();

    public abstract boolean isBound();

    public abstract void cancelExecution();

    public abstract void reportInteraction(InteractionType type);

    public abstract void updateDisplayState(DisplayState state);

    public abstract void updateViewState(UpdateViewStateRequest request);
}
