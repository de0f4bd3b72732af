// Stand-in for the view library's VectorGraphicViewAdapter: draws vector graphics; the stand-in renderer shows them as placeholders.
package com.amazon.apl.android.component;

import com.amazon.apl.android.VectorGraphic;
import com.amazon.apl.android.graphic.APLVectorGraphicView;

public class VectorGraphicViewAdapter {
    public static void j(VectorGraphic graphic, VectorGraphicViewAdapter adapter, APLVectorGraphicView view) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
