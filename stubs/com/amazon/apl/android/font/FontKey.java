// Stand-in for the view library's FontKey: font family, weight and italic style (named only by the
// engine's font task, which the stand-in does not run).
package com.amazon.apl.android.font;

public final class FontKey {
}
