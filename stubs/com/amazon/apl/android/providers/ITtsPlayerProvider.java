// Stand-in for the view library's ITtsPlayerProvider: hands the renderer the player for speech,
// and prepares speech ahead of its playing (a provider that prepares nothing ahead keeps the
// defaults).
package com.amazon.apl.android.providers;

import com.amazon.apl.android.IDocumentLifecycleListener;
import com.amazon.apl.android.dependencies.ITtsPlayer;
import com.amazon.apl.android.dependencies.ITtsSourceProvider;
import com.amazon.apl.android.media.TextTrack;

public interface ITtsPlayerProvider extends IDocumentLifecycleListener {
    ITtsPlayer getPlayer();

    default void prepare(String source, ITtsSourceProvider callback) {
    }

    default void prepare(String source, TextTrack textTrack) {
    }

    default void prepare(String source) {
    }
}
