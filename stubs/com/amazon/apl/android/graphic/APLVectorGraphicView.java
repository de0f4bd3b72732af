// Stand-in for the view library's APLVectorGraphicView: the view of a vector graphic.
package com.amazon.apl.android.graphic;

public class APLVectorGraphicView {
}
