// Stand-in for the view library's GlideImageLoaderProvider: the image loader over Glide (served
// only as an AAR). The stand-in renderer draws placeholders, so its loader loads nothing.
package com.amazon.apl.android.providers.impl;

import android.content.Context;

import com.amazon.apl.android.providers.IImageLoader;
import com.amazon.apl.android.providers.IImageLoaderProvider;

public class GlideImageLoaderProvider implements IImageLoaderProvider {
    @Override
    public IImageLoader get(Context context) {
        return new IImageLoader() {
        };
    }
}
