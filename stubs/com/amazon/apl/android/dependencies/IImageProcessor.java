// Stand-in for the view library's IImageProcessor: may change images before they are shown.
package com.amazon.apl.android.dependencies;

import java.util.List;

public interface IImageProcessor {
    List preProcessImage(List bitmaps, List filters);
}
