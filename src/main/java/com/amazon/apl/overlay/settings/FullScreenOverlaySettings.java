/*
 * Provides overlay settings for full-screen content with fixed values: a width and height of -1,
 * no scrim alpha, zero-length animations and no media pause or resume. The caller chooses only the
 * context-update, CSM registration, group type and layout resource. Window lookup, layout params,
 * animators and the portrait check are all delegated to OverlayAnimations, which receives this
 * object.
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

/**
 * OverlaySettings for full screen APL content.
 */
@Getter
@EqualsAndHashCode
public class FullScreenOverlaySettings implements OverlaySettings {

    private final int mWidth;
    private final int mHeight;
    private final int mBackgroundScrimAlpha;
    private final int mEnterAnimationDurationMillis;
    private final int mExitAnimationDurationMillis;
    private final boolean mShouldPauseResumeAplMedia;
    private final boolean mShouldUpdateAVSContext;
    private final boolean mShouldRegisterOverlayWithCSM;
    private final int mLayoutResource;
    private final OverlayGroupType mOverlayGroupType;

    private final WindowManager mWindowManager;
    private final FrameLayout.LayoutParams mLayoutParameters;

    public FullScreenOverlaySettings(Context context, final boolean shouldUpdateAvsContext,
                                     final boolean isRegisteredWithCSM,
                                     OverlayGroupType overlayGroupType, final int layoutResource) {
        mShouldUpdateAVSContext = shouldUpdateAvsContext;
        mShouldRegisterOverlayWithCSM = isRegisteredWithCSM;
        mOverlayGroupType = overlayGroupType;
        mLayoutResource = layoutResource;
        // This call passes this before mWidth and the fields below are assigned, so anything the
        // helper reads from them still sees zero or false.
        mWindowManager = OverlayAnimations.findWindowManager(this, context);
        // -1 is the value of Android's MATCH_PARENT layout constant.
        mWidth = -1;
        mHeight = -1;
        mBackgroundScrimAlpha = 0x00;
        mEnterAnimationDurationMillis = 0x00;
        mExitAnimationDurationMillis = 0x00;
        mShouldPauseResumeAplMedia = false;
        // This runs last, after every settings field is assigned.
        mLayoutParameters = OverlayAnimations.createLayoutParams(this);
    }

    @Override
    public final WindowManager getWindowManager(Context context) {
        return OverlayAnimations.findWindowManager(this, context);
    }

    /**
     * Fresh params are built on each call; the cached mLayoutParameters is not returned.
     */
    @Override
    public final FrameLayout.LayoutParams getLayoutParams() {
        return OverlayAnimations.createLayoutParams(this);
    }

    /**
     * Entry uses a slide-in animator built anew per call from this settings object and the given
     * scrim.
     */
    @Override
    public final Animator getEnterAnimator(View backgroundScrim) {
        return OverlayAnimations.createSlideInAnimator(this, backgroundScrim);
    }

    /**
     * Exit uses a fade-out animator, also built anew per call.
     */
    @Override
    public final Animator getExitAnimator(View backgroundScrim) {
        return OverlayAnimations.createFadeOutAnimator(this, backgroundScrim);
    }

    @Override
    public final boolean isPortraitMode() {
        return OverlayAnimations.isNarrowLayout(this);
    }
}
