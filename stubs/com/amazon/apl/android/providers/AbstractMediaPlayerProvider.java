// Stand-in for the view library's AbstractMediaPlayerProvider: makes the view and player of a
// document's video component.
package com.amazon.apl.android.providers;

import android.content.Context;
import android.view.View;

import com.amazon.apl.android.dependencies.IMediaPlayer;

public abstract class AbstractMediaPlayerProvider<V extends View> {

    public abstract V createView(Context context);

    public abstract IMediaPlayer createPlayer(Context context, V view);

    public void releasePlayers() {
    }
}
