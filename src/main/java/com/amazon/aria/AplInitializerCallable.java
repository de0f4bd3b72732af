/*
 * Runs one of two startup jobs picked by kind. Kind 0 builds an APL RuntimeConfig from the owner's
 * application component, initializes APL with it and returns true. Any other kind returns the
 * SimClient from the component's provider. Every branch casts owner.component to
 * ApplicationComponent, so that field must already hold one when call() runs.
 */
package com.amazon.aria;

import amazon.speech.simclient.common.SimClient;

import android.content.Context;

import com.amazon.apl.android.APLController;
import com.amazon.apl.android.RuntimeConfig;
import com.amazon.apl.android.bitmap.GlideCachingBitmapPool;
import com.amazon.apl.android.bitmap.LruBitmapCache;
import com.amazon.apl.android.dependencies.IPackageCache;
import com.amazon.aria.dagger.component.ApplicationComponent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.util.concurrent.Callable;

public final class AplInitializerCallable implements Callable {
    public final int kind;
    public final AriaGlobals owner;

    public AplInitializerCallable(AriaGlobals ariaGlobals, int i) {
        this.kind = i;
        this.owner = ariaGlobals;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                AriaGlobals ariaGlobals = this.owner;
                Context context = ((ApplicationComponent) ariaGlobals.component).getContext();
                // clearViewsOnFinish is the resource flag XOR true, which is its negation: with
                // csm_keep_apl_view_on_finish true, views are kept (false) when a document
                // finishes.
                RuntimeConfig.Builder clearViewsOnFinish = RuntimeConfig.builder()
                        .packageCache((IPackageCache) ((ApplicationComponent) ariaGlobals.component).packageCacheProvider.get())
                        .preloadingFontsEnabled(false)
                        .clearViewsOnFinish(context.getResources().getBoolean(R.bool.csm_keep_apl_view_on_finish) ^ true);
                BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
                // A bitmap pool and cache are attached only when the pool's maximum size is positive;
                // otherwise the builder is left without them.
                if (bitmapPool.getMaxSize() > 0) {
                    // The LRU cache is sized from the pool's maximum size cast to int, so a pool
                    // limit above Integer.MAX_VALUE would not fit.
                    clearViewsOnFinish = clearViewsOnFinish.bitmapPool(new GlideCachingBitmapPool(bitmapPool))
                            .bitmapCache(new LruBitmapCache((int) bitmapPool.getMaxSize()));
                }
                // Initialization happens only here, after the optional bitmap pool and cache have
                // been added to the builder.
                APLController.initializeAPL(((ApplicationComponent) this.owner.component).getContext(), clearViewsOnFinish.build());
                return Boolean.valueOf(true);
            default:
                return (SimClient) ((ApplicationComponent) this.owner.component).simClientProvider.get();
        }
    }
}
