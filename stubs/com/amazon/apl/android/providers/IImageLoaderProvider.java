// Stand-in for the view library's IImageLoaderProvider.
package com.amazon.apl.android.providers;

public interface IImageLoaderProvider {
}
