/*
 * Base overlay view that holds the partial-screen settings and an optional presenter. It builds
 * the enter and exit animations from those settings and passes intercepted touches to the
 * presenter.
 */
package com.amazon.aria.partialscreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.amazon.apl.overlay.settings.OverlaySettings;
import com.amazon.aria.AriaPresenter;
import com.amazon.aria.OverlayDocumentCallback;

import java.util.Objects;

public abstract class PartialScreenView extends FrameLayout {
    public final OverlaySettings settings;
    public OverlayDocumentCallback presenter;

    public PartialScreenView(OverlaySettings overlaySettings, Context context) {
        super(context);
        // Both arguments are required and throw NullPointerException when null.
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(overlaySettings, "overlaySettings is marked non-null but is null");
        settings = overlaySettings;
    }

    public void setPresenter(OverlayDocumentCallback presenter) {
        this.presenter = presenter;
    }

    /**
     * Animates the first child, so that child must be added before this is called. It slides in
     * from the far edge and decelerates over the configured enter duration.
     */
    public Animator getEnterAnimator() {
        final View view = getChildAt(0);
        final ObjectAnimator animator;
        // settings narrower than tall mean portrait, otherwise landscape.
        if (settings.getWidth() < settings.getHeight()) {
            // portrait, then set the property X offset to (width)px
            animator =
                    ObjectAnimator.ofFloat(view, "translationX", settings.getWidth(), 0);
        } else {
            // landscape, then set the property Y offset to (height)px
            animator =
                    ObjectAnimator.ofFloat(view, "translationY", settings.getHeight(), 0);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(settings.getEnterAnimationDurationMillis());
        return animatorSet;
    }

    public Animator getExitAnimator() {
        // Fades the whole view, not just the child, from its current alpha to 0, at a constant
        // rate over the exit duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(settings.getExitAnimationDurationMillis());
        return animatorSet;
    }

    public OverlaySettings getPartialScreenSettings() {
        return settings;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // The touch is only observed. The superclass result is still returned, so interception
        // behaves like a plain FrameLayout, and a non-AriaPresenter presenter makes the cast throw
        // ClassCastException.
        if (presenter != null) ((AriaPresenter) presenter).handleTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }
}
