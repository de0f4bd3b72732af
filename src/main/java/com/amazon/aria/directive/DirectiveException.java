package com.amazon.aria.directive;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Unchecked, so directive failures need no throws clauses. Subclasses such as
 * DirectiveExtractionException let callers catch one case on its own.
 */
public class DirectiveException extends RuntimeException {

    /**
     * Constructs a {@link DirectiveException} with the given message.
     *
     * @param message exception message
     */
    public DirectiveException(@NonNull final String message) {
        super(message);
    }

    /**
     * Constructs a {@link DirectiveException} with the given message and cause.
     *
     * @param message exception message
     * @param t throwable exception cause
     */
    public DirectiveException(@NonNull final String message, @Nullable final Throwable t) {
        super(message, t);
    }
}
