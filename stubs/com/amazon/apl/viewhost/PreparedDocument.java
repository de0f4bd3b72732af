// Stand-in for the view library's PreparedDocument: a document made ready ahead of rendering.
package com.amazon.apl.viewhost;

public abstract class PreparedDocument {
    public abstract DocumentHandle getHandle();

    public abstract String getToken();

    public abstract String getUniqueID();
}
