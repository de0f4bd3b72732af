// Stand-in for the view library's TypefaceResolver: the system typeface of a family.
package com.amazon.apl.android.font;

import android.graphics.Typeface;

public class TypefaceResolver implements IFontResolver {

    @Override
    public Typeface findFont(FontKey key) {
        return Typeface.create(Typeface.create(key.family, Typeface.NORMAL), key.weight, key.italic);
    }

    /** The engine's task for loading a font; the stand-in draws with the default typeface. */
    public static void a(TypefaceResolver resolver, FontKey key) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
