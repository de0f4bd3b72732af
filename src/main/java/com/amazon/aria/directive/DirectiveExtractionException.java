/*
 * Marks a failed DirectiveUtils.getDirectiveFromIntent; the handlers catch it and return false.
 */
package com.amazon.aria.directive;

import androidx.annotation.NonNull;

public final class DirectiveExtractionException extends DirectiveException {

    public DirectiveExtractionException(@NonNull final String message) {
        super(message);
    }
}
