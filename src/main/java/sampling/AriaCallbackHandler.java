/*
 * Adapts one delegate object to many callback, factory and reader interfaces, with the behaviour
 * chosen by an integer mode fixed at construction and an untyped delegate that each method casts
 * to the type it needs. A method called with a delegate of another type fails with a
 * ClassCastException, so the mode and delegate must be paired by whoever builds the instance. The
 * shared instance from getInstance holds a metrics context and drives shouldSample, which compares
 * an event's rate against the process-wide random key in SamplingKeyHolder. That key is refreshed
 * once a day by a SamplingKeyRefresher on a scheduled executor.
 */
package sampling;

import app.args.JobArgs;

import app.buffer.ImportList;
import app.buffer.ImportedTable;
import app.buffer.SymbolFactory;
import app.buffer.SymbolLookup;

import app.config.SamplingSettings;

import app.core.ResultSupplier;
import app.core.SymbolTableHolder;
import app.core.SymbolToken;

import app.delegate.WindowDelegate;

import app.event.MetricEvent;

import app.fetch.AssetFetcher;
import app.fetch.ContentFetcher;
import app.fetch.Fetcher;

import app.fragment.FragmentCallback;
import app.fragment.FragmentHolder;

import inject.NullChecks;
import inject.Provider2;

import app.ion.IonNode;
import app.ion.SymbolTable;

import app.job.Job;
import app.job.JobCallback;
import app.job.JobContext;

import app.menu.CascadingPopup;
import app.menu.HoverRunnable;
import app.menu.MenuCallback;
import app.menu.MenuEntry;
import app.menu.MenuInfo;
import app.menu.MenuModel;
import app.menu.MenuPresenterBase;
import app.menu.SubMenuModel;

import app.metrics.MetricsContext;

import app.model.AssetFetcherFactory;
import app.model.AssetLoader;
import app.model.ContextLoader;
import app.model.Loader;
import app.model.LoaderFactory;
import app.model.MultiLoaderFactory;
import app.model.UriFetcherFactory;
import app.model.UriLoader;

import app.pool.Factory;


import app.state.EntitlementState;

import app.supply.ObjectSource;

import app.sync.SyncTarget;

import app.text.TextUtil;

import app.widget.ActionPresenter;
import app.widget.MenuHoverListener;

import amazon.speech.simclient.endpointstate.StateResult;
import amazon.speech.simclient.endpointstate.model.EndpointStateIdentifier;
import amazon.speech.simclient.endpointstate.model.EndpointStatePayload;
import amazon.speech.simclient.endpointstate.v3.callbacks.EndpointStateRetrieveCallback;
import amazon.speech.simclient.event.EventResult;
import amazon.speech.simclient.event.EventStatusCallback;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Window;

import androidx.fragment.app.J_2;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManagerImpl;

import com.amazon.apl.viewhost.message.action.SendUserEventRequest;
import com.amazon.aria.conversationalstate.PresentationController;
import com.amazon.aria.conversationalstate.WindowStatusListener;
import com.amazon.aria.dagger.module.CoreModule;
import com.amazon.aria.dagger.module.CsmModule;
import com.amazon.aria.dagger.module.AriaDirectiveModule;
import com.amazon.aria.directive.CancelDirectiveHandler;
import com.amazon.aria.network.DefaultSequentialExecutor;
import com.amazon.aria.prefs.SharedPrefsWrapper;
import com.amazon.aria.settings.AriaConfiguration;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;

import java.util.Objects;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AriaCallbackHandler implements Factory , ResultSupplier , SymbolLookup , LoaderFactory , AssetFetcherFactory , UriFetcherFactory , FragmentCallback , ActivityResultCallback , Provider2 , ObjectSource , EventStatusCallback , DefaultImageHeaderParser.Reader , MenuCallback , EndpointStateRetrieveCallback , MenuHoverListener {
    /**
     * Created lazily with double-checked locking; volatile so that other threads see a fully built
     * object with its delegate already set.
     */
    public static volatile AriaCallbackHandler instance;
    public final int mode;
    /**
     * The object every method forwards to; its required type depends on the interface method
     * called, and for methods with several branches, on mode.
     */
    public Object delegate;

    /**
     * Only the first call's metrics context is kept; later calls ignore their argument and return
     * that same instance.
     */
    public static AriaCallbackHandler getInstance(MetricsContext metricsContext) {
        if (instance == null) {
            synchronized (AriaCallbackHandler.class) {
                if (instance == null) {
                    AriaCallbackHandler ariaCallbackHandler = new AriaCallbackHandler(0);
                    // The delegate is assigned before the volatile write below, so no thread can
                    // obtain the instance with a null delegate.
                    ariaCallbackHandler.delegate = metricsContext;
                    instance = ariaCallbackHandler;
                }
            }
        }
        return instance;
    }

    @Override
    public void onCloseMenu(MenuModel menu, boolean allMenusAreClosing) {
        // Mode 21 hands the close to a window delegate; every other mode treats the delegate as an
        // action presenter.
        switch (this.mode) {
            case 21:
                ((WindowDelegate) this.delegate).closeActionMenu(menu);
                return;
            default:
                // Closing a submenu first closes its parent's root menu, then the presenter's
                // callback, if any, is told.
                if (menu instanceof SubMenuModel) {
                    ((SubMenuModel) menu).parentMenu.getRootMenu().close(false);
                }
                MenuCallback callback = ((ActionPresenter) this.delegate).callback;
                if (callback != null) {
                    callback.onCloseMenu(menu, allMenusAreClosing);
                    return;
                }
                return;
        }
    }

    @Override 
    public SymbolTable getSymbolTable() {
        return ((SymbolTableHolder) this.delegate).symbolTable;
    }

    @Override
    public void onItemHoverEnter(MenuModel menu, MenuEntry item) {
        // Cancels every pending hover callback (a null token matches all), then finds the hovered
        // menu among the showing menus by identity. A menu that is not showing schedules nothing.
        // Otherwise a HoverRunnable is posted 200 ms later with the next deeper menu's info, or
        // null when the hovered menu is the deepest; with showing menus [A, B], hovering in A
        // passes B and hovering in B passes null.
        CascadingPopup popup = (CascadingPopup) this.delegate;
        Handler handler = popup.handler;
        handler.removeCallbacksAndMessages(null);
        ArrayList showingMenus = popup.showingMenus;
        int size = showingMenus.size();
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            MenuInfo menuInfo = (MenuInfo) showingMenus.get(index);
            if (menu == menuInfo.menu) {
                break;
            }
            index++;
        }
        if (index == -1) {
            return;
        }
        int nextIndex = index + 1;
        MenuInfo nextInfo = null;
        if (nextIndex < showingMenus.size()) {
            nextInfo = (MenuInfo) showingMenus.get(nextIndex);
        }
        // The menu is the message token, so onItemHoverExit can cancel just this delayed runnable.
        handler.postAtTime(new HoverRunnable(this, nextInfo, item, menu), menu, SystemClock.uptimeMillis() + 200);
    }

    @Override 
    public Object create() {
        // Each call builds a fresh Job from the context and callback held in the delegate's
        // arguments.
        JobArgs jobArgs = (JobArgs) this.delegate;
        return new Job((JobContext) jobArgs.jobContext, (JobCallback) jobArgs.jobCallback);
    }

    @Override
    public long d(long byteCount) throws IOException {
        if (byteCount < 0) {
            return 0L;
        }
        long remaining = byteCount;
        while (remaining > 0) {
            long skip = ((InputStream) this.delegate).skip(remaining);
            if (skip <= 0) {
                if (((InputStream) this.delegate).read() == -1) {
                    break;
                }
                remaining--;
            } else {
                remaining -= skip;
            }
        }
        return byteCount - remaining;
    }

    @Override
    public void onThrottle(long delay) {
        Log.w("AriaConfiguration", "onThrottle callback");
    }

    @Override 
    public void f(Object obj) {
        ActivityResult result = (ActivityResult) obj;
        FragmentManager fragmentManager = (FragmentManagerImpl) this.delegate;
        FragmentManager.LaunchedFragmentInfo launchedInfo = fragmentManager.w.pollFirst();
        if (launchedInfo == null) {
            Log.w("FragmentManager", "No IntentSenders were started for " + this);
            return;
        }
        String who = launchedInfo.f;
        Fragment fragment = fragmentManager.c.c(who);
        if (fragment == null) {
            J_2.b("Intent Sender result delivered for unknown Fragment ", who, "FragmentManager");
            return;
        }
        if (FragmentManager.z(2)) {
            fragment.toString();
            Objects.toString(result.g);
        }
    }

    @Override 
    public Fetcher buildFetcher(Uri uri) {
        // Content URIs are read through the delegate's ContentResolver.
        return new ContentFetcher((ContentResolver) this.delegate, uri, 1);
    }

    @Override 
    public Object get() {
        // Mode 15 returns a window status listener, mode 16 a directive handler, and any other
        // mode the network executor; each passes a not-null check before it is returned.
        switch (this.mode) {
            case 15:
                WindowStatusListener statusListener = ((CsmModule) this.delegate).provideWindowStatusCallback();
                NullChecks.checkNotNull(statusListener);
                return statusListener;
            case 16:
                CancelDirectiveHandler directiveHandler = ((AriaDirectiveModule) this.delegate).provideBasicDirective();
                NullChecks.checkNotNull(directiveHandler);
                return directiveHandler;
            default:
                DefaultSequentialExecutor executor = ((CoreModule) this.delegate).provideNetworkConfig();
                NullChecks.checkNotNull(executor);
                return executor;
        }
    }

    @Override
    public short h() throws IOException {
        int read = ((InputStream) this.delegate).read();
        if (read != -1) {
            return (short) read;
        }
        throw new DefaultImageHeaderParser.Reader.EndOfFileException();
    }

    @Override 
    public boolean onOpenSubMenu(SubMenuModel subMenu) {
        // Mode 21 forwards the open to the window's callback with feature id 108 and reports true
        // even when no callback is set.
        switch (this.mode) {
            case 21:
                Window.Callback callback = ((WindowDelegate) this.delegate).window.getCallback();
                if (callback != null) {
                    callback.onMenuOpened(108, subMenu);
                }
                return true;
            default:
                if (subMenu == null) {
                    return false;
                }
                // Throws a NullPointerException if the submenu has no item.
                subMenu.item.getClass();
                MenuPresenterBase presenter = (ActionPresenter) this.delegate;
                MenuCallback presenterCallback = presenter.callback;
                if (presenterCallback != null) {
                    return presenterCallback.onOpenSubMenu(subMenu);
                }
                return false;
        }
    }

    @Override
    public void onItemHoverExit(MenuModel menu, MenuEntry item) {
        ((CascadingPopup) this.delegate).handler.removeCallbacksAndMessages(menu);
    }

    @Override 
    public Fetcher buildAssetFetcher(AssetManager assetManager, String path) {
        return new AssetFetcher(assetManager, path, 0);
    }

    @Override
    public int l() throws IOException {
        return (h() << 8) | h();
    }

    @Override
    public void onSuccess(com.bumptech.glide.load.resource.bitmap.b_2 response) {
        JSONObject config = response.c();
        AriaConfiguration ariaConfiguration = (AriaConfiguration) this.delegate;
        synchronized (ariaConfiguration) {
            ariaConfiguration.cachedConfig = config;
            SharedPreferences sharedPreferences = ariaConfiguration.preferences.sharedPreferences;
            if (sharedPreferences == null) {
                Log.w("AriaConfiguration", "Failed to update config in shared preferences");
            } else {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("com.amazon.aria.configuration", config.toString());
                edit.apply();
            }
        }
        SharedPrefsWrapper syncPreferences = ariaConfiguration.preferences;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences syncSharedPreferences = syncPreferences.sharedPreferences;
        if (syncSharedPreferences == null) {
            Log.w("AriaConfiguration", "Failed to update config with successful sync time");
            return;
        }
        SharedPreferences.Editor syncEditor = syncSharedPreferences.edit();
        syncEditor.putLong("com.amazon.aria.configurationLastSuccessfulSyncTime", currentTimeMillis);
        syncEditor.apply();
    }

    @Override
    public void onRefreshSuccess(com.bumptech.glide.load.resource.bitmap.b_2 response) {
        JSONObject config = response.c();
        AriaConfiguration ariaConfiguration = (AriaConfiguration) this.delegate;
        synchronized (ariaConfiguration) {
            ariaConfiguration.cachedConfig = config;
            SharedPreferences sharedPreferences = ariaConfiguration.preferences.sharedPreferences;
            if (sharedPreferences == null) {
                Log.w("AriaConfiguration", "Failed to update config in shared preferences");
            } else {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("com.amazon.aria.configuration", config.toString());
                edit.apply();
            }
        }
        SharedPrefsWrapper syncPreferences = ariaConfiguration.preferences;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences syncSharedPreferences = syncPreferences.sharedPreferences;
        if (syncSharedPreferences == null) {
            Log.w("AriaConfiguration", "Failed to update config with successful sync time");
            return;
        }
        SharedPreferences.Editor syncEditor = syncSharedPreferences.edit();
        syncEditor.putLong("com.amazon.aria.configurationLastSuccessfulSyncTime", currentTimeMillis);
        syncEditor.apply();
    }

    @Override
    public void onFailure(Exception exc) {
        Log.e("AriaConfiguration", "onFailure callback");
    }

    @Override
    public void onResult(EventResult eventResult) {
        if (eventResult != EventResult.SUCCESS && eventResult != EventResult.SUCCESS_NO_CONTENT) {
            ((SendUserEventRequest) this.delegate).fail("Unable to send onSendUserEvent event to EventClient with message: " + eventResult);
            return;
        }
        ((SendUserEventRequest) this.delegate).succeed();
    }

    @Override 
    public void onStateRetrievedResult(EndpointStateIdentifier endpointStateIdentifier, EndpointStatePayload endpointStatePayload, StateResult stateResult) {
        if (StateResult.SUCCESS != stateResult || endpointStatePayload == null) {
            Log.e("J.n", "Failure while retrieving entitlement status for consumer");
            return;
        }
        String payload = endpointStatePayload.getPayload();
        PresentationController presentationController = (PresentationController) this.delegate;
        presentationController.getClass();
        String entitlementStatus = null;
        try {
            JSONArray benefits = new JSONObject(payload).getJSONArray("benefits");
            int i = 0;
            while (true) {
                if (i >= benefits.length()) {
                    break;
                }
                JSONObject benefit = benefits.getJSONObject(i);
                if ("alexa_premium_default".equals(benefit.getString("benefitId"))) {
                    // optString yields an empty string rather than throwing when the key is
                    // absent.
                    entitlementStatus = benefit.optString("entitlementStatus");
                    break;
                }
                i++;
            }
        } catch (JSONException e) {
            Log.w("J.n", "Failed to parse endpointStatePayload, error", e);
        }
        if (TextUtil.isEmpty(entitlementStatus)) {
            Log.e("J.n", "Entitlement status absent for consumer");
        } else {
            EntitlementState.status.set(entitlementStatus);
        }
    }

    @Override
    public Loader build(MultiLoaderFactory multiLoaderFactory) {
        switch (this.mode) {
            case 7:
                return new AssetLoader(0, (AssetManager) this.delegate, this);
            case 8:
                return new UriLoader(this);
            default:
                return new ContextLoader((Context) this.delegate, 2);
        }
    }

    public boolean shouldSample(MetricEvent event) {
        // Event rates outside 0 to 100 fall back to the configured default rate.
        int samplingRate = event.samplingRate;
        if (samplingRate < 0 || samplingRate > 100) {
            samplingRate = ((SamplingSettings) ((MetricsContext) this.delegate).configuration.source.settings).defaults.rate;
        }
        // The key is set up once under a class lock, and a daily refresh is then scheduled every
        // 86400 seconds on its own single-thread executor.
        if (SamplingKeyHolder.samplingKey == -1) {
            synchronized (SamplingKeyHolder.class) {
                if (SamplingKeyHolder.samplingKey == -1) {
                    SamplingKeyHolder.refreshSamplingKey();
                    Executors.newSingleThreadScheduledExecutor().scheduleWithFixedDelay(new SamplingKeyRefresher(), 86400L, 86400L, TimeUnit.SECONDS);
                }
            }
        }
        // The key is uniform over 0 to 99, so a rate r samples with probability r/100: rate 0
        // never samples, rate 100 always does, and rate 30 with key 42 does not. All events share
        // one key until the next refresh.
        return samplingRate > SamplingKeyHolder.samplingKey;
    }

    public void synchronizeOnDelegate() {
        // Acquires and at once releases the delegate's monitor, so the call waits until any thread
        // holding that lock lets it go.
        synchronized ((SyncTarget) this.delegate) {
        }
    }

    @Override
    public String toString() {
        // Mode 11 appends the delegate fragment holder; other modes use the default form.
        switch (this.mode) {
            case 11:
                return super.toString() + "{fragment=" + (FragmentHolder) this.delegate + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Leaves delegate null; callers such as getInstance assign it before use.
     */
    public AriaCallbackHandler(int mode) {
        this.mode = mode;
    }

    public AriaCallbackHandler(Object delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public IonNode get(String name) {
        ArrayList importedTables = (ArrayList) ((ImportList) this.delegate).imports;
        int size = importedTables.size();
        int i = 0;
        while (i < size) {
            Object entry = importedTables.get(i);
            i++;
            ImportedTable importedTable = (ImportedTable) entry;
            IonNode found = importedTable.table.find(name);
            if (found != null) {
                SymbolToken symbolToken = (SymbolToken) found;
                int offset = importedTable.offset;
                return SymbolFactory.newSymbol(symbolToken.id + offset - 1, name);
            }
        }
        return null;
    }
}
