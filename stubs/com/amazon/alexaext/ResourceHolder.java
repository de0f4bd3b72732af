// Stand-in for the extension framework's ResourceHolder: a resource (such as an extension
// component's view) that the renderer hands to an extension, with facets looked up by type.
package com.amazon.alexaext;

import android.content.Context;
import android.view.View;

import java.util.Map;

public class ResourceHolder {

    private final String mResourceId;
    private final Map<Class<?>, Object> mFacets;

    public ResourceHolder(String resourceId, Map<Class<?>, Object> facets) {
        mResourceId = resourceId;
        mFacets = facets;
    }

    public String resourceId() {
        return mResourceId;
    }

    public <T> T getFacet(Class<T> type) {
        return type.cast(mFacets.get(type));
    }

    /** The view slot of an extension component. */
    public interface ViewDelegate {
        Context getContext();

        void setContentView(View view);
    }
}
