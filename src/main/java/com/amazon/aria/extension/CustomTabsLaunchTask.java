/*
 * Opens a stored URI in a browser custom tab that is pinned to one browser activity and carries a
 * keep-alive intent. launchCustomTabs first tries to open a new browser session whose callback
 * wraps this task. It then builds the view intent, adds the custom tabs extras and starts it from
 * the extension's weakly held context. If no session can be created, the tab still opens, only
 * without a session.
 */
package com.amazon.aria.extension;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import ipc.SessionService;

import browser.CustomTabsCallbackStub;
import browser.tabs.CustomTabsIntentBuilder;
import browser.tabs.WebFlowCallback;

import com.amazon.aria.KeepAliveService;

/**
 * The task to launch the web flow URI in the browser's custom tab, keeping the app alive through
 * {@link KeepAliveService}.
 */
public final class CustomTabsLaunchTask extends CustomTabsCallbackStub {

  public final Uri uri;
  public final WebFlowExtension extension;
  public final String label;

  public CustomTabsLaunchTask(WebFlowExtension extension, Uri uri, String label) {
    super();
    this.extension = extension;
    this.uri = uri;
    this.label = label;
  }

  public final void launchCustomTabs() {

    com.bumptech.glide.load.resource.bitmap.b_2 session = extension.customTabsSession;
    session.getClass();
    // The callback wraps this task, which itself extends the custom tabs callback stub, so session
    // events are tied to this launch.
    WebFlowCallback callback = new WebFlowCallback(this);
    SessionService service = (SessionService) session.f;
    com.bumptech.glide.load.resource.bitmap.b_2 session0 = null;
    try {
      // A false result or a RemoteException leaves session0 null, and the builder below then gets
      // a null session.
      if (service.newSession(callback)) {
        session0 = new com.bumptech.glide.load.resource.bitmap.b_2(callback,
            (ComponentName) session.g);
      }
    } catch (RemoteException remoteException) {
      // Without a session the tab is launched unbound.
    }
    session = session0;

    Uri uri = this.uri;
    Log.i("WebFlowExtension",
        "Launching CustomTabs with uri: " + uri);
    // The context is weakly held; once it has been collected the launch is only logged and
    // skipped.
    Context context = (Context) extension.contextRef.get();
    if (context != null) {
      CustomTabsIntentBuilder builder =
          new CustomTabsIntentBuilder(session);
      Intent intent = builder.intent;
      // A custom tabs intent is recognised by the presence of the session extra, so a null binder
      // is added when no session supplied one.
      if (!intent.hasExtra("android" +
          ".support.customtabs.extra.SESSION")) {
        Bundle bundle = new Bundle();
        bundle.putBinder("android.support" +
            ".customtabs.extra.SESSION", null);
        intent.putExtras(bundle);
      }

      intent.putExtra("android.support.customtabs" +
              ".extra.EXTRA_ENABLE_INSTANT_APPS",
          builder.sessionEnabled);
      builder.session.getClass();
      Bundle bundle1 = new Bundle();
      intent.putExtras(bundle1);
      intent.putExtra("androidx.browser.customtabs" +
          ".extra.SHARE_STATE", 0);
      // An explicit component means only this browser activity can handle the intent; no chooser
      // or other browser is offered.
      intent.setComponent(new ComponentName("com" +
          ".amazon.cloud9", "com.amazon.cloud9.browsing" +
          ".BrowserActivity"));
      intent.putExtra("com.android.browser" +
          ".application_id", "AriaRuntime");
      Intent intent1 = new Intent();
      String s = KeepAliveService.class.getCanonicalName();
      // The keep-alive extra is an intent naming KeepAliveService in the extension's package,
      // which the browser may bind to while the tab is open.
      intent.putExtra("android.support.customtabs" +
          ".extra.KEEP_ALIVE",
          intent1.setClassName(extension.packageName,
              s));
      intent.setData(uri);
      context.startActivity(intent, null);
    } else {
      Log.wtf("WebFlowExtension",
          "Null context. Unable to launch CustomTabs.");
    }
  }
}
