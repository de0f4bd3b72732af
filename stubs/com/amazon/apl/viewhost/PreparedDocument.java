// Stand-in for the view library's PreparedDocument (a document made ready ahead of rendering);
// filled in by part 2.
package com.amazon.apl.viewhost;

public abstract class PreparedDocument {
}
