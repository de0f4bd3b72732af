/*
 * Pairs a FrameViewAdapter with one action code, so a single Frame styling step can be passed
 * around as a BiConsumer. accept calls the adapter's static method for corner radius, border,
 * outline, background or shadow on the given layout.
 */
package com.amazon.apl.android.component;

import com.amazon.apl.android.Frame;
import com.amazon.apl.android.functional.BiConsumer;
import com.amazon.apl.android.views.APLAbsoluteLayout;

/**
 * FrameViewAction used to apply frame properties to a provided view.
 */
public final class FrameViewAction implements BiConsumer<Frame, APLAbsoluteLayout> {

    @Override
    public void accept(Frame component, APLAbsoluteLayout layout) {
        // Border is both code 4 and the fallback, so an unmatched code such as 9 applies the
        // border. The default label placed before other cases does not stop those cases from
        // matching.
        switch (action) {
            case APPLY_CORNER_RADIUS:
                FrameViewAdapter.applyCornerRadius(adapter, component, layout);
                break;
            case APPLY_BORDER:
            default:
                FrameViewAdapter.applyBorder(adapter, component,layout);
                break;
            case APPLY_OUTLINE:
                FrameViewAdapter.applyOutline(adapter, component,layout);
                break;
            case APPLY_BACKGROUND:
                FrameViewAdapter.applyBackground(adapter, component,layout);
                break;
            case APPLY_SHADOW:
                FrameViewAdapter.applyShadow(adapter, component,layout);
                break;
        }
    }

    private static final int APPLY_BACKGROUND = 0;
    private static final int APPLY_SHADOW = 1;
    private static final int APPLY_CORNER_RADIUS = 2;
    private static final int APPLY_OUTLINE = 3;
    private static final int APPLY_BORDER = 4;

    public final int action;
    public final FrameViewAdapter adapter;

    public FrameViewAction(FrameViewAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
}
