// Stand-in for the view library's RenderScriptFactory: makes the RenderScript context for image
// filters.
package com.amazon.apl.android.image.filters;

import android.content.Context;
import android.renderscript.RenderScript;

public interface RenderScriptFactory {
    RenderScript create(Context context);
}
