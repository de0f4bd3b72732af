/*
 * Pairs an ImageViewAdapter with one action code and, as a BiConsumer, applies one image property
 * (tint, scale, source, border, placeholder or rounded corners) to an APLImageView through the
 * adapter's static methods.
 */
package com.amazon.apl.android.component;

import com.amazon.apl.android.Image;
import com.amazon.apl.android.functional.BiConsumer;
import com.amazon.apl.android.views.APLImageView;

/**
 * ImageViewAction used to apply image properties to a provided view.
 */
public final class ImageViewAction implements BiConsumer<Image, APLImageView> {
    @Override
    public void accept(Image component, APLImageView view) {
        // Codes 0 to 4 have named cases; any other value, for example 5, reaches the default and
        // applies rounded corners, so callers choose that step by passing a code outside 0–4.
        switch (action) {
            case APPLY_TINT:
                ImageViewAdapter.applyTint(adapter, component, view);
                break;
            case APPLY_SCALE:
                ImageViewAdapter.applyScale(adapter, component, view);
                break;
            case APPLY_BORDER:
                ImageViewAdapter.applyBorder(adapter, component, view);
                break;
            case APPLY_PLACEHOLDER:
                ImageViewAdapter.applyPlaceholder(adapter, component, view);
                break;
            case APPLY_SOURCE:
                ImageViewAdapter.applySource(adapter, component, view);
                break;
            default:
                ImageViewAdapter.applyRoundedCorners(adapter, component, view);
                break;
        }
    }

    private static final int APPLY_TINT = 0;
    private static final int APPLY_SCALE = 1;
    private static final int APPLY_SOURCE = 2;
    private static final int APPLY_BORDER = 3;
    private static final int APPLY_PLACEHOLDER = 4;

    /**
     * Fixed at construction; each instance applies one step.
     */
    public final int action;
    public final ImageViewAdapter adapter;

    public ImageViewAction(ImageViewAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
}
