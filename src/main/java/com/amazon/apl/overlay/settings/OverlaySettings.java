package com.amazon.apl.overlay.settings;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

/**
 * Implementations of this interface are used to customize the appearance and behavior of an APLOverlay.
 */
public interface OverlaySettings {
    /**
     * Provide a WindowManager that will be used for this APLOverlay.
     * @param context The context to obtain the WindowManager from
     * @return WindowManager that will be used to deliver and manage the overlay window
     */
    @Nullable WindowManager getWindowManager(Context context);

    /**
     * Provide a LayoutParams that will determine the placement of this APLOverlay.
     * @return LayoutParams for the overlay
     */
    FrameLayout.LayoutParams getLayoutParams();

    /**
     * Provide a resource id for the overlay layout.
     * @return layoutResourceId that will be used to inflate the layout
     */
    int getLayoutResource();

    /**
     * Provide the animation that will be played when the overlay appears.
     * @param backgroundScrim the view background scrim that the animator will start with
     * @return Animation that the backgroundScrim with start on.
     */
    Animator getEnterAnimator(View backgroundScrim);

    /**
     * Provide the animation that will be played when the overlay disappears.
     * @param backgroundScrim the view background scrim that the animator will start with
     * @return Animation that the backgroundScrim with start on.
     */
    Animator getExitAnimator(View backgroundScrim);

    /**
     * Provide the layout width
     * @return layoutWidth
     */
    int getWidth();

    /*
     * @return layout height
     */
    int getHeight();

    /**
     * Full-screen settings return 0x00 here; payload extras default to 0xA6.
     */
    int getBackgroundScrimAlpha();

    /**
     * Values are in milliseconds; full-screen settings use 0, payload extras default to 667.
     */
    int getEnterAnimationDurationMillis();

    /**
     * Values are in milliseconds; full-screen settings use 0, payload extras default to 167.
     */
    int getExitAnimationDurationMillis();

    /**
     * In FullScreenOverlaySettings this returns the manager resolved at construction, while the
     * Context overload resolves it again.
     */
    WindowManager getWindowManager();

    OverlayGroupType getOverlayGroupType();

    /** Indicates whether the overlay should trigger Pause() Or Resume() */
    boolean getShouldPauseResumeAplMedia();

    /** Indicates whether the overlay should update AVS context. */
    boolean getShouldUpdateAVSContext();

    /** Indicates whether the overlay should be registered with CSM. */
    boolean getShouldRegisterOverlayWithCSM();

    /**
     * Full-screen settings answer this from OverlayAnimations.isNarrowLayout.
     */
    boolean isPortraitMode();
}
