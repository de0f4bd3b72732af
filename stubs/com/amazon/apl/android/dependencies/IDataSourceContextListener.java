// Stand-in for the view library's IDataSourceContextListener.
package com.amazon.apl.android.dependencies;

import org.json.JSONArray;

public interface IDataSourceContextListener {
    void onDataSourceContextUpdate(JSONArray dataSourceContext);
}
