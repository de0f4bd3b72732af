// Stand-in for the view library's RenderingContext; part 1 holds only its image helpers.
package com.amazon.apl.android;

import android.graphics.Bitmap;
import android.net.Uri;

import com.amazon.apl.android.dependencies.ExtensionFilterParameters;

import java.util.Arrays;
import java.util.List;

public class RenderingContext {

    private static final List<String> IMAGE_SCHEMES = Arrays.asList("http", "https", "file", "content", "data");

    /** Images load from the web, local files, content providers and data URIs only. */
    static boolean isUriSchemeValid(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme != null && IMAGE_SCHEMES.contains(scheme.toLowerCase(java.util.Locale.ROOT));
    }

    /** No filter is applied: the source comes back unchanged. */
    static Bitmap processExtensionImage(Bitmap source, Bitmap output, ExtensionFilterParameters parameters) {
        return source;
    }
}
