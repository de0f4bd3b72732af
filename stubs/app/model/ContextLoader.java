// Stand-in for an image-loading library's (Glide) loader of media store and file URIs.
package app.model;

import android.content.Context;

public final class ContextLoader implements Loader {
    public final Context context;
    public final int kind;

    public ContextLoader(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
