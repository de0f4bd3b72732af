/*
 * Key that can also transform a Resource to a target width and height within a Context.
 */
package image;

import engine.Resource;

import android.content.Context;

public abstract interface Transformation extends Key {
    public abstract Resource transform(Context context, Resource resource, int width, int height);
}
