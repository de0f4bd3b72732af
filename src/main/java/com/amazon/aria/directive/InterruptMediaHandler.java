/*
 * Pauses or resumes the presenter's media on request, but only while the given lifecycle owner is
 * in the RESUMED state.
 */
package com.amazon.aria.directive;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.aria.AriaPresenter;

import java.util.Objects;

public final class InterruptMediaHandler extends DirectiveHandler {
    public final LifecycleOwner lifecycleOwner;

    public InterruptMediaHandler(@NonNull final LifecycleOwner lifecycleOwner) {
        super("InterruptMedia");
        Objects.requireNonNull(lifecycleOwner, "lifecycleOwner is marked non-null but is null");

        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public final boolean handleDirective(
            @Nullable String token,
            @Nullable String uri,
            @NonNull Intent intent,
            @NonNull AriaPresenter presentationManager) {
        // Outside RESUMED the intent is ignored and the directive is reported as unhandled.
        final boolean isActive =
                lifecycleOwner.getLifecycle().getCurrentState().equals(Lifecycle.State.RESUMED);
        if (isActive) {
            // The MediaIntentExtra string picks the action; any other value, or no value, changes
            // nothing.
            if ("PauseMedia".equals(intent.getStringExtra("MediaIntentExtra"))) {
                presentationManager.onPause(lifecycleOwner);
            } else if ("ResumeMedia".equals(intent.getStringExtra("MediaIntentExtra"))) {
                presentationManager.onResume(lifecycleOwner);
            }
        }

        // True whenever the owner is resumed, even if the extra matched neither action.
        return isActive;
    }
}
