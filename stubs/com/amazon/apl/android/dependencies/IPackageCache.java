// Stand-in for the view library's IPackageCache: parsed packages kept by import reference.
package com.amazon.apl.android.dependencies;

import com.amazon.apl.android.APLJSONData;
import com.amazon.apl.android.Content;

public interface IPackageCache {
    APLJSONData get(Content.ImportRef ref);

    void put(Content.ImportRef ref, APLJSONData data);
}
