// Stand-in for the view library's EmbeddedDocumentFactory (documents a host document embeds).
package com.amazon.apl.viewhost.config;

public interface EmbeddedDocumentFactory {
}
