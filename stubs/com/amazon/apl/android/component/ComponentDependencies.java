// Stand-in for the view library's ComponentDependencies: what a new component is made from (its
// properties as the document gives them, resolved, and the document's rendering context).
package com.amazon.apl.android.component;

import com.amazon.apl.android.RenderingContext;

import org.json.JSONObject;

public class ComponentDependencies {
    private final RenderingContext mRenderingContext;
    private final JSONObject mProperties;

    public ComponentDependencies(RenderingContext renderingContext, JSONObject properties) {
        mRenderingContext = renderingContext;
        mProperties = properties;
    }

    public RenderingContext getRenderingContext() {
        return mRenderingContext;
    }

    public JSONObject getProperties() {
        return mProperties;
    }
}
