/*
 * Runs one of three jobs on call(), chosen by the type code fixed at construction, and casts input
 * to the class that job needs, so a mismatched input throws ClassCastException. Type 0 builds a
 * RootConfig from the presenter's rendering component and stores it on the presenter. Type 1 wraps
 * the given TTS client in a new TtsPlayerImpl and returns it. Every other value seeds and then
 * prunes the common package map of a CommonPackageCache. Type 0 and the default case return
 * Boolean.TRUE.
 */
package com.amazon.aria;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.amazon.apl.android.Content;
import com.amazon.apl.android.RootConfig;

import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.conversationalstate.TtsPlayerImpl;
import com.amazon.aria.dagger.component.DaggerRenderingComponent;
import com.amazon.aria.network.CommonPackageCache;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import inject.NullChecks;

public final class AriaCallableTask implements Callable {
  public final int type;
  public final Object input;

  public AriaCallableTask(Object input, int type) {
    this.type = type;
    this.input = input;
  }

  @Override
  public final Object call() {
    int i = type;
    Object obj = this.input;
    switch (i) {
      case 0:
        {
          AriaPresenter viewPresenter = (AriaPresenter) obj;
          DaggerRenderingComponent renderingComponent = viewPresenter.activityComponent;
          Context context = (Context) renderingComponent.contextProvider.get();
          RootConfig rootConfig = renderingComponent.appModule.provideRootConfig(context);
          // The presenter's rootConfig is written only after this check on the provided value.
          NullChecks.checkNotNull(rootConfig);
          viewPresenter.rootConfig = rootConfig;
          return Boolean.TRUE;
        }
      case 1:
        return new TtsPlayerImpl((TtsPlayerClientWrapper) obj);
      default:
        {
          CommonPackageCache commonPackageCache = (CommonPackageCache) obj;
          // Writes go straight into the cache's own map field, so entries added or removed here
          // are seen by every holder of that cache.
          ConcurrentHashMap concurrentHashMap = commonPackageCache.commonMap;
          try {
            Iterator<String> keys = commonPackageCache.settings.getConfig().getJSONObject("commonPackages").keys();
            while (keys.hasNext()) {
              String str2 = (String) keys.next();
              // Each config key gets a placeholder pair: an ImportRef built from two empty strings
              // and a null second value.
              concurrentHashMap.put(str2, new Pair<>(Content.ImportRef.create("", ""), null));
            }
          } catch (Exception e) {
            Log.w("AriaConfiguration", "There was a problem reading the commonPackages");
          }
          // The loop walks a snapshot of all keys, including any that were already in the map, so
          // removing entries does not disturb iteration. Example: a key "pkg" with no colon is
          // pinned as "pkg" and removed from the map. A key with a colon is pinned under its
          // prefix cut at indexOf(58) and stays in the map.
          ArrayList arrayList = new ArrayList<>(concurrentHashMap.keySet());
          int size = arrayList.size();
          int i2 = 0;
          while (i2 < size) {
            Object obj2 = arrayList.get(i2);
            i2++;
            String str3 = (String) obj2;
            try {
              String packageName = str3.contains(":") ? str3.substring(0, str3.indexOf(58)) : str3;
              commonPackageCache.pinnedPackages.add(packageName);
              if (!str3.contains(":")) {
                concurrentHashMap.remove(str3);
              }
            } catch (Exception e2) {
              Log.e("AriaLruPackageCache", "Failed to process Arcus key: " + str3, e2);
            }
          }
          return Boolean.TRUE;
        }
    }
  }
}
