/*
 * Pairs a RiveAnimationViewAdapter with one action code, so that, as a BiConsumer over a Rive
 * component and its view, it applies one property (source, artboard, scale, alignment or
 * parameters) through the adapter's static dispatch methods.
 */
package com.amazon.apl.android.component;

import com.amazon.apl.android.RiveAnimation;
import com.amazon.apl.android.functional.BiConsumer;
import com.amazon.apl.android.views.APLRiveAnimationView;

public final class RiveAnimationViewAction implements BiConsumer<RiveAnimation, APLRiveAnimationView> {
    @Override
    public void accept(RiveAnimation component, APLRiveAnimationView view) {
        // Parameters is code 4 and also the fallback, so any unmatched code, such as 8, applies
        // parameters rather than failing.
        switch (action) {
            case APPLY_ALIGN:
                RiveAnimationViewAdapter.dispatchApplyAlign(adapter, component, view);
                break;
            case APPLY_SCALE:
                RiveAnimationViewAdapter.dispatchApplyScale(adapter, component, view);
                break;
            case APPLY_ARTBOARD:
                RiveAnimationViewAdapter.dispatchApplyArtboard(adapter, component, view);
                break;
            case APPLY_SOURCE:
                RiveAnimationViewAdapter.dispatchApplySource(adapter, component, view);
                break;
            case APPLY_PARAMETERS:
            default:
                RiveAnimationViewAdapter.dispatchApplyParameters(adapter, component, view);
                break;
        }
    }

    /**
     * The codes run in a fixed order from source 0 to parameters 4; changing a value changes which
     * step existing callers get.
     */
    private static final int APPLY_SOURCE = 0;
    private static final int APPLY_ARTBOARD = 1;
    private static final int APPLY_SCALE = 2;
    private static final int APPLY_ALIGN = 3;
    private static final int APPLY_PARAMETERS = 4;

    public final int action;
    public final RiveAnimationViewAdapter adapter;

    public RiveAnimationViewAction(RiveAnimationViewAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
}
