package com.amazon.aria.recovery;

import com.amazon.apl.android.DocumentState;
import com.amazon.apl.extension.back.BackStackDocument;

/**
 * Back stack document of the recovery package.
 */
public final class RecoveryBackStackDocument extends BackStackDocument {

    /*
     * Creates an instance of RecoveryBackStackDocument
     *
     * @param originToken Token that identifies the document.
     *
     * @param state The current document state.
     */
    public RecoveryBackStackDocument(String originToken,
            DocumentState state) {
        // Adds no state or behaviour beyond BackStackDocument; only the type differs.
        super(originToken, state);
    }
}
