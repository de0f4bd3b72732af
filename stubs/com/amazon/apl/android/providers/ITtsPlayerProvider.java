// Stand-in for the view library's ITtsPlayerProvider: hands the renderer the player for speech.
package com.amazon.apl.android.providers;

import com.amazon.apl.android.IDocumentLifecycleListener;
import com.amazon.apl.android.dependencies.ITtsPlayer;

public interface ITtsPlayerProvider extends IDocumentLifecycleListener {
    ITtsPlayer getPlayer();
}
