/*
 * Concrete partial-screen view that adds nothing and uses the base class's animations and touch
 * forwarding as they are.
 */
package com.amazon.aria.partialscreen;

import android.content.Context;

import com.amazon.apl.overlay.settings.OverlaySettings;

public final class BasicPartialScreenView extends PartialScreenView{
    public BasicPartialScreenView(OverlaySettings settings, Context context) {
        super(settings, context);
    }
}
