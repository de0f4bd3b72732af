// Stand-in for the view library's IFontResolver: the typeface for a font family, weight and style
// (the stand-in draws with the default typeface and asks it for none).
package com.amazon.apl.android.font;

public interface IFontResolver {
}
