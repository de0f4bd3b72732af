// Stand-in for the view library's IExtensionImageFilterCallback: an extension's image filter.
package com.amazon.apl.android.dependencies;

import android.graphics.Bitmap;

public interface IExtensionImageFilterCallback {
    Bitmap processImage(Bitmap source, Bitmap output, ExtensionFilterParameters parameters);
}
