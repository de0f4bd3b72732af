/*
 * Handles the cancel directive by asking the presenter's view-host interactor to stop whatever it
 * is currently executing.
 */
package com.amazon.aria.directive;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.aria.AriaPresenter;
import com.amazon.aria.DocumentInteractor;

import java.util.Objects;

public class CancelDirectiveHandler extends DirectiveHandler {

    /** Name of the cancel directive. */
    private static final String CANCEL_DIRECTIVE = "com.amazon.speech.CANCEL_DIRECTIVE";

    public CancelDirectiveHandler() {
        super(CANCEL_DIRECTIVE);
    }

    @Override
    public final boolean handleDirective(
        @Nullable final String token,
        @Nullable final String uri,
        @NonNull final Intent intent,
        final AriaPresenter presentationManager) {
        Objects.requireNonNull(intent, "intent is marked non-null but is null");

        // With no interactor attached there is nothing to cancel, so the call is skipped without
        // any log.
        final DocumentInteractor documentInteractor = presentationManager.viewHostInteractor;
        if (documentInteractor != null) {
            documentInteractor.cancelExecution();
        }

        // Reports success on both paths, so a cancel with no interactor still counts as handled.
        return true;
    }
}
