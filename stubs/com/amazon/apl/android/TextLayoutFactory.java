// Stand-in for the view library's TextLayoutFactory (its text layout engine is not rebuilt): only
// the text measure type that TextWidthMeasurer takes.
package com.amazon.apl.android;

public class TextLayoutFactory {
    public interface AndroidTextMeasure {
    }
}
