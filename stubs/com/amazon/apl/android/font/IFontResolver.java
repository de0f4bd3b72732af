// Stand-in for the view library's IFontResolver: the typeface for a font family, weight and style.
package com.amazon.apl.android.font;

import android.graphics.Typeface;

public interface IFontResolver {
    Typeface findFont(FontKey key);
}
