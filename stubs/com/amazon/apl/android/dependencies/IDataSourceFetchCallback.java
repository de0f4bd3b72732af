// Stand-in for the view library's IDataSourceFetchCallback: a dynamic data source asks for more items.
package com.amazon.apl.android.dependencies;

import java.util.Map;

public interface IDataSourceFetchCallback {
    void onDataSourceFetchRequest(String type, Map request);
}
