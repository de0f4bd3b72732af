// Stand-in for the view library's IImageLoaderProvider: hands the renderer its image loader.
package com.amazon.apl.android.providers;

import android.content.Context;

public interface IImageLoaderProvider {
    IImageLoader get(Context context);
}
