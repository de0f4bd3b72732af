// Stand-in for the view library's FontKey: font family, weight and italic style.
package com.amazon.apl.android.font;

public final class FontKey {

    public final String family;
    public final int weight;
    public final boolean italic;

    public FontKey(String family, int weight, boolean italic) {
        this.family = family;
        this.weight = weight;
        this.italic = italic;
    }
}
