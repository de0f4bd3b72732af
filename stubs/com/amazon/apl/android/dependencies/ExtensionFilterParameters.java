// Stand-in for the view library's ExtensionFilterParameters (the filter a document applies).
package com.amazon.apl.android.dependencies;

public final class ExtensionFilterParameters {
}
