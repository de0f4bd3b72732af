package com.amazon.aria.dagger.component;

import com.amazon.apl.viewhost.Viewhost;

import javax.inject.Named;

/**
 * Dagger component to provide instance of viewhost for rendering a document
 */
public interface DocumentViewhostProvider {

    /**
     * Returns viewhost that can be used to render a document
     * @return instance of Viewhost to use to render the document
     */
    @Named("getViewHostForDocumentRendering")
    Viewhost getDocumentRenderingViewhost();
}
