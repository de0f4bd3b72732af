// Stand-in for the view library's Component: one node of a document's component tree, with its
// properties. ComponentFactory (present) makes them; RootContext builds the tree.
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

import java.util.concurrent.atomic.AtomicLong;

public class Component {
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    protected final PropertyMap mProperties;
    private final ComponentDependencies mDependencies;
    private final long mNativeHandle = sNextHandle.getAndIncrement();

    public Component(ComponentDependencies dependencies) {
        mDependencies = dependencies;
        mProperties = new PropertyMap(dependencies.getProperties());
    }

    public RenderingContext getRenderingContext() {
        return mDependencies.getRenderingContext();
    }

    /** The component's handle in the document; unique in the process. */
    public long getNativeHandle() {
        return mNativeHandle;
    }

    /** The document's type name (Text, Container, ...). */
    public String getType() {
        return getProperties().optString("type");
    }

    /** The resolved properties as JSON (the document's names). */
    public org.json.JSONObject getProperties() {
        return mProperties.json();
    }

    public String getId() {
        return getProperties().optString("id", null);
    }
}
