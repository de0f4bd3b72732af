/*
 * Supplies directive handlers and the document-rendering objects they share through Dagger
 * @Provides methods, each of which builds a new instance from the collaborators Dagger passes in.
 * The two render handlers both take a JsonContentDataRetriever, an ImportTracker, a
 * DocumentHolder, a UnifiedDocumentRenderer and a LatencyRecorder. The renderer they receive can
 * itself come from provideConfiguredDocument. The three list handlers (session, token and context)
 * each get three fixed strings plus the IntentSequencer, and AriaDirectiveModuleFactory calls
 * exactly those three methods by index. No method here carries a scope annotation, so whether
 * handlers share one holder or renderer depends on how the component binds them.
 */
package com.amazon.aria.dagger.module;

import com.amazon.apl.DocumentManager;
import com.amazon.apl.viewhost.PreparedDocument;

import com.amazon.aria.conversationalstate.IntentSequencer;
import com.amazon.aria.conversationalstate.SimController;
import com.amazon.aria.content.JsonContentDataRetriever;
import com.amazon.aria.controller.TimeoutController;
import com.amazon.aria.directive.CancelDirectiveHandler;
import com.amazon.aria.directive.ContextDirectiveHandler;
import com.amazon.aria.directive.ExecuteCommandsDirectiveHandler;
import com.amazon.aria.directive.InterruptMediaHandler;
import com.amazon.aria.directive.LocalRenderDirectiveHandler;
import com.amazon.aria.directive.RenderDocumentHandler;
import com.amazon.aria.directive.SessionDirectiveHandler;
import com.amazon.aria.directive.TokenDirectiveHandler;
import com.amazon.aria.document.DocumentHolder;
import com.amazon.aria.document.UnifiedDocumentRenderer;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.network.ImportTracker;
import com.amazon.aria.settings.AriaConfiguration;
import com.amazon.aria.utils.ContextClientWrapper;
import com.amazon.aria.DomainMetricsBroadcaster;

import app.latency.LatencyRecorder;

import androidx.lifecycle.LifecycleOwner;

import dagger.Provides;

public class AriaDirectiveModule {

    /**
     * Needs no collaborators, so every call returns an independent handler.
     */
    @Provides
    public CancelDirectiveHandler provideBasicDirective() {
        return new CancelDirectiveHandler();
    }

    /**
     * Builds an empty holder with no arguments; it holds no state from other objects at creation.
     */
    @Provides
    public DocumentHolder provideBasicDocument() {
        return new DocumentHolder();
    }

    /**
     * The six collaborators are passed on in the same order as the parameters, so a change to the
     * handler's constructor signature must be mirrored here.
     */
    @Provides
    public ExecuteCommandsDirectiveHandler provideDirectiveWithServices(
            SimController simController,
            TimeoutController timeoutController,
            IntentSequencer intentSequencer,
            DomainMetricsBroadcaster domainMetricsBroadcaster,
            AriaConfiguration ariaConfiguration,
            AbstractAriaMetrics metrics) {

        return new ExecuteCommandsDirectiveHandler(
                simController, timeoutController, intentSequencer, domainMetricsBroadcaster, ariaConfiguration,
                metrics);
    }

    /**
     * Besides the injected collaborators, this handler receives a fixed handler name and directive
     * string as its first two constructor arguments.
     */
    @Provides
    public LocalRenderDirectiveHandler provideLocalDocumentDirective(
            IntentSequencer intentSequencer,
            JsonContentDataRetriever contentDataRetriever,
            ImportTracker importTracker,
            DocumentHolder documentHolder,
            UnifiedDocumentRenderer documentRenderer,
            LatencyRecorder latencyRecorder) {

        // The collaborator arguments follow the same order as in RenderDocumentHandler below,
        // after the two fixed strings.
        return new LocalRenderDirectiveHandler(
                "LocalDocumentHandler", "com.amazon.aria.Alexa.Presentation.APL_LocalDocument",
                contentDataRetriever, importTracker, documentHolder, documentRenderer, latencyRecorder);
    }

    /**
     * The handler gets the lifecycle owner so it can act on that owner's lifecycle.
     */
    @Provides
    public InterruptMediaHandler provideLifecycleDirective(LifecycleOwner lifecycleOwner) {
        return new InterruptMediaHandler(lifecycleOwner);
    }

    /**
     * Takes the same rendering collaborators as the local handler plus SimController and
     * IntentSequencer, and passes no fixed name strings.
     */
    @Provides
    public RenderDocumentHandler provideDocumentDirective(
            SimController simController,
            IntentSequencer intentSequencer,
            JsonContentDataRetriever contentDataRetriever,
            ImportTracker importTracker,
            DocumentHolder documentHolder,
            UnifiedDocumentRenderer documentRenderer,
            LatencyRecorder latencyRecorder) {

        return new RenderDocumentHandler(
                simController, intentSequencer, contentDataRetriever, importTracker, documentHolder, documentRenderer,
                latencyRecorder);
    }

    /**
     * Provide the session directive handler.
     *
     * @param intentSequencer the intent sequencer
     * @return @{@link SessionDirectiveHandler}
     */
    @Provides
    public SessionDirectiveHandler provideSendIndexListDirective(IntentSequencer intentSequencer) {

        // Index 0 in AriaDirectiveModuleFactory resolves to this method; the second string is the
        // same list-type value used by the context handler below.
        return new SessionDirectiveHandler(
                "com.amazon.speech.Alexa.Presentation.APL_SendIndexListData", "dynamicIndexList",
                "SendIndexListData", intentSequencer);
    }

    @Provides
    public TokenDirectiveHandler provideSendTokenListDirective(IntentSequencer intentSequencer) {
        // Index 1 in AriaDirectiveModuleFactory; unlike the session and context handlers, this one
        // gets "dynamicTokenList" as its list-type string.
        return new TokenDirectiveHandler(
                "com.amazon.speech.Alexa.Presentation.APL_SendTokenListData", "dynamicTokenList", "SendTokenListData",
                intentSequencer);
    }

    @Provides
    public UnifiedDocumentRenderer provideConfiguredDocument(DocumentManager<String, PreparedDocument> documentManager, AriaConfiguration ariaConfiguration, ContextClientWrapper contextClientWrapper, TimeoutController timeoutController) {
        // All four collaborators are set before the renderer is handed out; each call yields a new
        // renderer.
        UnifiedDocumentRenderer renderer = new UnifiedDocumentRenderer();
        // The renderer is built with a no-argument constructor and then filled through its fields,
        // so a renamed or added field in UnifiedDocumentRenderer needs a matching assignment here.
        renderer.documentManager = documentManager;
        renderer.settings = ariaConfiguration;
        renderer.utils = contextClientWrapper;
        renderer.controller = timeoutController;
        return renderer;
    }

    /**
     * Provide the context directive handler.
     *
     * @param intentSequencer the intent sequencer
     * @return @{@link ContextDirectiveHandler}
     */
    @Provides
    public ContextDirectiveHandler provideUpdateIndexListDirective(IntentSequencer intentSequencer) {
        // Any factory index other than 0 or 1 lands here; it shares "dynamicIndexList" with the
        // session handler but uses a different directive name.
        return new ContextDirectiveHandler(
                "com.amazon.speech.Alexa.Presentation.APL_UpdateIndexListData", "dynamicIndexList",
                "UpdateIndexListData", intentSequencer);
    }
}
