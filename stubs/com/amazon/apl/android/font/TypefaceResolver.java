// Stand-in for the view library's TypefaceResolver: the system typeface of a family.
package com.amazon.apl.android.font;

import android.graphics.Typeface;

public class TypefaceResolver implements IFontResolver {

    @Override
    public Typeface findFont(FontKey key) {
        return Typeface.create(Typeface.create(key.family, Typeface.NORMAL), key.weight, key.italic);
    }
}
