/*
 * Mutable holder that ties one recovery attempt to its manager, recording session and presentation
 * session, with public flags that callers set directly.
 */
package com.amazon.aria.recovery;

import com.amazon.apl.payload.PresentationSession;

public final class RecoveryContext {
    public boolean completed;
    public boolean recovering;
    public PresentationSession presentationSession;
    public RecoverySession session;
    public final RecoveryManager manager;
    public boolean cancelled = false;

    public RecoveryContext(RecoveryManager aRM) {
        this.manager = aRM;
    }
}
