// Stand-in for the view library's IImageLoader: what loads a document's images. The stand-in
// renderer draws placeholders for images and asks it for nothing.
package com.amazon.apl.android.providers;

public interface IImageLoader {
}
