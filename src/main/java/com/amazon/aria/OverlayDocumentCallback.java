/*
 * Combines the APL finish, document lifecycle, back, result and AndroidX lifecycle callbacks into
 * one type, so a single object can be registered for all of them.
 */
package com.amazon.aria;

import com.amazon.apl.android.IDocumentLifecycleListener;
import com.amazon.apl.android.dependencies.IOnAplFinishCallback;
import com.amazon.apl.extension.back.IBackCallback;

public interface OverlayDocumentCallback
    extends IOnAplFinishCallback,
        IDocumentLifecycleListener,
        IBackCallback,
        ResultCallback,
        androidx.lifecycle.DefaultLifecycleObserver {}
