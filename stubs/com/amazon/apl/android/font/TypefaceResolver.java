// Stand-in for the view library's TypefaceResolver: the system typeface of a family (the stand-in
// draws with the default typeface).
package com.amazon.apl.android.font;

public class TypefaceResolver implements IFontResolver {

    /** The engine's task for loading a font; the stand-in draws with the default typeface. */
    public static void a(TypefaceResolver resolver, FontKey key) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
