// Stand-in for the view library's PackageManager: the engine's package cache; Content loads packages itself in the stand-in.
package com.amazon.apl.android;

public class PackageManager {
    public static void d(PackageManager manager, PackageRequest request, APLJSONData data) {
        throw new UnsupportedOperationException("the engine task is not in the stand-in");
    }
}
