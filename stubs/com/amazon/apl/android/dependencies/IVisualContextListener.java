// Stand-in for the view library's IVisualContextListener.
package com.amazon.apl.android.dependencies;

import org.json.JSONObject;

public interface IVisualContextListener {
    void onVisualContextUpdate(JSONObject visualContext);
}
