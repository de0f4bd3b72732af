/*
 * Holds the fixed settings for a partial-screen overlay: the caller's size, scrim alpha, animation
 * durations and layout resource, with the media, context and registration flags set to true and
 * the group set to SWIM_OR_PARTIAL. Window manager lookup, layout parameters, animators and the
 * portrait check are all delegated to OverlayAnimations, each time passing this object so the
 * helper can read these fields.
 */
package com.amazon.apl.overlay.settings;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import app.overlay.OverlayAnimations;

@EqualsAndHashCode
public class PartialScreenOverlaySettings implements OverlaySettings {
    @Getter
    private final int mWidth;
    @Getter
    private final int mHeight;
    @Getter
    private final int mBackgroundScrimAlpha;
    @Getter
    private final int mEnterAnimationDurationMillis;
    @Getter
    private final int mExitAnimationDurationMillis;
    @Getter
    private final int mLayoutResource;
    @Getter
    private final WindowManager mWindowManager;

    @Getter
    private final boolean mShouldPauseResumeAplMedia;
    @Getter
    private final boolean mShouldUpdateAVSContext;
    @Getter
    private final boolean mShouldRegisterOverlayWithCSM;
    @Getter
    private final OverlayGroupType mOverlayGroupType;
    @Getter
    private final FrameLayout.LayoutParams mLayoutParameters;

    /**
     * Width and height are stored as given, with no range check; the wrapper's getOverlaySettings
     * passes them straight from the payload extras.
     */
    public PartialScreenOverlaySettings(Context context, int width, int height, int backgroundScrimAlpha, int enterAnimationDurationMillis, int exitAnimationDurationMillis, int layoutResourceId) {
        mWidth = width;
        mHeight = height;
        mBackgroundScrimAlpha = backgroundScrimAlpha;
        mEnterAnimationDurationMillis = enterAnimationDurationMillis;
        mExitAnimationDurationMillis = exitAnimationDurationMillis;
        mLayoutResource = layoutResourceId;
        // At this point the size, scrim, durations and layout resource are already assigned, but
        // the flags and group type are not yet.
        mWindowManager = OverlayAnimations.findWindowManager(this, context);

        // Partial Screen Viewports will pause/ resume the APL Media
        mShouldPauseResumeAplMedia = true;
        mShouldUpdateAVSContext = true;
        mShouldRegisterOverlayWithCSM = true;

        // Layout parameters are built last, so the helper sees every other field already assigned.
        mOverlayGroupType = OverlayGroupType.SWIM_OR_PARTIAL;
        // Create and cache LayoutParams
        mLayoutParameters = OverlayAnimations.createLayoutParams(this);
    }

    @Override
    public final Animator getEnterAnimator(final View overlayView) {
        return OverlayAnimations.createSlideInAnimator(this, overlayView);
    }

    @Override
    public final Animator getExitAnimator(final View overlayView) {
        return OverlayAnimations.createFadeOutAnimator(this, overlayView);
    }

    /**
     * This asks OverlayAnimations for a new result on each call rather than returning the
     * mLayoutParameters field built in the constructor.
     */
    @Override
    public final FrameLayout.LayoutParams getLayoutParams() {
        return OverlayAnimations.createLayoutParams(this);
    }

    @Override
    public final boolean isPortraitMode() {
        return OverlayAnimations.isNarrowLayout(this);
    }

    /**
     * The context argument is passed to the lookup here, while the constructor used the context it
     * was given.
     */
    @Override
    public final WindowManager getWindowManager(Context context) {
        return OverlayAnimations.findWindowManager(this, context);
    }
}
