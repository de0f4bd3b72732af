// Stand-in for the view library's RenderingContext: what a document's components render with
// (telemetry, the animation file retriever), and its image helpers.
package com.amazon.apl.android;

import android.graphics.Bitmap;
import android.net.Uri;

import com.amazon.apl.android.dependencies.ExtensionFilterParameters;
import com.amazon.apl.android.dependencies.IContentRetriever;
import com.amazon.apl.android.providers.ITelemetryProvider;

import java.util.Arrays;
import java.util.List;

public class RenderingContext {

    private final ITelemetryProvider mTelemetryProvider;
    private final IContentRetriever<Uri, byte[]> mRiveResourceRetriever;

    public RenderingContext(ITelemetryProvider telemetryProvider, IContentRetriever<Uri, byte[]> riveResourceRetriever) {
        mTelemetryProvider = telemetryProvider;
        mRiveResourceRetriever = riveResourceRetriever;
    }

    public ITelemetryProvider getTelemetryProvider() {
        return mTelemetryProvider;
    }

    public IContentRetriever<Uri, byte[]> getRiveResourceRetriever() {
        return mRiveResourceRetriever;
    }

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
