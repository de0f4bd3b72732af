/*
 * Builds the enter and exit animators and the frame layout parameters for an overlay content view
 * from its OverlaySettings. Portrait mode picks both the slide axis and the edge the view rests
 * on: it slides in horizontally against the right edge, otherwise vertically against the bottom.
 * Each animator is returned unstarted inside an AnimatorSet, so starting it is left to the caller.
 */
package app.overlay;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.amazon.apl.overlay.settings.OverlaySettings;

@SuppressWarnings("unused")
public abstract class OverlayAnimations {
  public static Animator createSlideInAnimator(OverlaySettings overlaySettings,
      View contentView) {
    final Animator animator;
    // In portrait the view starts one full overlay width to the right and ends at its laid-out
    // position; otherwise it starts one full height below. For example, a width of 400 animates
    // translationX from 400 to 0.
    if (overlaySettings.isPortraitMode()) {
      animator = ObjectAnimator.ofFloat(
          contentView,
          "translationX",
          new float[]{overlaySettings.getWidth(), 0f});
    } else {
      animator = ObjectAnimator.ofFloat(
          contentView,
          "translationY",
          new float[]{overlaySettings.getHeight(), 0f});
    }
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(animator);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.setDuration(overlaySettings.getEnterAnimationDurationMillis());
    return animatorSet;
  }

  public static Animator createFadeOutAnimator(OverlaySettings overlaySettings,
      View contentView) {
    // With a single value, the animator runs from the view's current alpha to 0, so a view that is
    // already partly faded still ends fully transparent.
    final Animator fadeOutAnimator =
        ObjectAnimator.ofFloat(contentView, "alpha", new float[]{0f});
    final AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(fadeOutAnimator);
    animatorSet.setInterpolator(new LinearInterpolator());
    animatorSet.setDuration(overlaySettings.getExitAnimationDurationMillis());
    return animatorSet;
  }

  public static FrameLayout.LayoutParams createLayoutParams(OverlaySettings overlaySettings) {
    final FrameLayout.LayoutParams layoutParams =
        new FrameLayout.LayoutParams(overlaySettings.getWidth(), overlaySettings.getHeight());
    // This gravity matches the slide axis chosen in createSlideInAnimator, so the view slides in
    // from the edge it is anchored to.
    if (overlaySettings.isPortraitMode()) {
      layoutParams.gravity = Gravity.RIGHT;
    } else {
      layoutParams.gravity = Gravity.BOTTOM;
    }
    return layoutParams;
  }

  /** Returns the application's window manager, or null if none is available. */
  public static WindowManager findWindowManager(OverlaySettings overlaySettings,
      Context context) {
    Object systemService =
        context.getApplicationContext().
            getSystemService(Context.WINDOW_SERVICE);
    // The instanceof test also turns a null service into a null result.
    if (systemService instanceof WindowManager) {
      return (WindowManager) systemService;
    }
    return null;
  }

  public static boolean isNarrowLayout(OverlaySettings overlaySettings) {
    // A square overlay, with equal width and height, is not narrow.
    return overlaySettings.getWidth() < overlaySettings.getHeight();
  }
}
