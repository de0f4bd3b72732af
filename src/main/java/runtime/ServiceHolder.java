/*
 * Holder whose source, context, handler and queue fields change meaning with kind, which each
 * constructor fixes. Kind 0 removes duplicate network requests by cache key: the source map marks
 * keys in flight and collects the requests waiting on them, deliverResponse shares a fresh
 * response with those waiters, and otherwise the next waiter is resent through the queue. Kind 6
 * caches action-mode and menu wrappers for an ActionMode.Callback. Kind 8 runs posted work on a
 * HandlerThread started on demand and can block a caller until a task finishes. Kinds 2, 3, 4 and
 * any others make get build a dependency.
 */
package runtime;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import actionmode.ActionModeWrapper;
import actionmode.SupportActionMode;
import async.Task;
import async.WaitingRunnable;
import callbacks.HandlerCallback;
import com.amazon.apl.android.dependencies.IOpenUrlCallback;
import com.amazon.apl.android.providers.AbstractMediaPlayerProvider;
import com.amazon.aria.conversationalstate.TtsPlayerClientWrapper;
import com.amazon.aria.conversationalstate.TtsPlayerProvider;
import com.amazon.aria.dagger.component.ComponentProvider;
import com.amazon.aria.dagger.module.AplModule;
import com.amazon.aria.dagger.module.MediaPlayerModule;
import com.amazon.aria.dagger.module.MetricsModule;
import com.amazon.aria.dagger.module.TtsPlayerModule;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.MetricsContext;
import com.amazon.aria.settings.AriaConfiguration;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import device.DeviceSettings;
import inject.NullChecks;
import inject.Provider2;
import app.latency.LatencyRecorder;
import maps.SimpleMap;
import app.menu.MenuModel;
import menu.MenuItemWrapper;
import menu.MenuWrapper;
import menuitem.CompatMenuItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/** Holder whose fields are used differently depending on {@link #kind}. */
public final class ServiceHolder implements RequestCompleteListener, Provider2
{
    /**
     * Kind 0 holds a HashMap from cache key to waiting requests, kind 6 the ActionMode.Callback,
     * kind 7 SharedPreferences, kind 8 a lock object, and the get kinds the module.
     */
    public final Object source;
    public final int kind;
    /**
     * Not final because kind 8 creates and drops its HandlerThread here.
     */
    public Object context;
    public Object handler;
    public final Object queue;

    public ServiceHolder(final Object source, final Object context, final Object handler, final Object queue, final int kind) {
        this.kind = kind;
        this.source = source;
        this.context = context;
        this.handler = handler;
        this.queue = queue;
    }

    /**
     * Finds a wrapper whose mode is the same object in the handler list, or creates and caches
     * one, so repeated callbacks for one mode reuse it; nothing removes entries from the list.
     */
    public ActionModeWrapper getActionModeWrapper (final SupportActionMode mode) {
        int index;
        int size = ((ArrayList) this.handler).size();
        for(index = 0; index < size; ++index) {
            ActionModeWrapper wrapper = (ActionModeWrapper) ((ArrayList) this.handler).get(index);
            if(wrapper != null && wrapper.wrappedMode == mode) {
                return wrapper;
            }
        }

        ActionModeWrapper wrapper = new ActionModeWrapper(((Context) this.context), mode);
        ((ArrayList) handler).add(wrapper);

        return wrapper;
    }

    /**
     * A key present in the map, even one mapped to null, means a request is already in flight.
     * Example: the first request for key K stores K to null and returns false so the caller sends
     * it; a second request for K builds the list [second] and returns true.
     */
    public synchronized boolean holdIfInFlight(final Request request) {
        String cacheKey = request.getCacheKey();
        if(((HashMap)this.source).containsKey(cacheKey)) {
            List waiting = (List)((HashMap)this.source).get(cacheKey);
            if(waiting == null) {
                waiting = new ArrayList();
            }

            request.addMarker("waiting-for-response");
            waiting.add(request);
            ((HashMap)this.source).put(cacheKey, ((List)waiting));
            if(RequestLog.DEBUG) {
                RequestLog.verbose("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
            }

            return true;
        }

        ((HashMap)this.source).put(cacheKey, null);
        // Only the request that is actually sent gets this holder as its completion listener.
        request.setNetworkRequestCompleteListener(this);
        if(RequestLog.DEBUG) {
            RequestLog.verbose("new request, sending to network %s", new Object[]{cacheKey});
        }

        return false;
    }

    public boolean dispatchActionItemClick (final SupportActionMode mode, final MenuItem item) {
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        return ((ActionMode.Callback)this.source).onActionItemClicked(wrapper, new MenuItemWrapper(((Context)this.context), (CompatMenuItem)item));
    }

    /**
     * Menus are cached per MenuModel in queue, so each model always gets the same wrapper.
     */
    public boolean dispatchCreateActionMode (final SupportActionMode mode, final MenuModel menuModel) {
        ActionModeWrapper wrapper = this.getActionModeWrapper(mode);
        SimpleMap menus = (SimpleMap)this.queue;
        Menu menu = (Menu)menus.getOrDefault(menuModel, null);

        if(menu == null) {
            menu = new MenuWrapper(((Context)this.context), menuModel);
            menus.put(menuModel, menu);
        }

        return ((ActionMode.Callback)this.source).onCreateActionMode(wrapper, menu);
    }

    /**
     * True for null or an empty string.
     */
    public static boolean isNullOrEmpty(final String value) {
        if(value != null) {
            if(!value.isEmpty()) {
                return false;
            }

            return true;
        }

        return true;
    }

    /**
     * Quits the thread only when no what-1 message is pending, so queued work still runs; both
     * fields are nulled so the next postToHandler starts a fresh thread.
     */
    public void releaseHandlerThread () {
        synchronized(this.source) {
            if(!((Handler)this.handler).hasMessages(1)) {
                ((HandlerThread)this.context).quit();
                this.context = null;
                this.handler = null;
            }
        }
    }

    /**
     * Removes the key's waiting list; if it has entries, the first is sent and the rest go back
     * under the key, so the key stays in flight even if that leaves an empty list. A null or empty
     * list just frees the key.
     */
    public synchronized void resendWaitingRequests(final Request request) {
        String cacheKey = request.getCacheKey();
        List waiting = (List)((HashMap)this.source).remove(cacheKey);
        if(waiting != null && !waiting.isEmpty()) {
            if(RequestLog.DEBUG) {
                RequestLog.debug("%d waiting requests for cacheKey=%s; resend to network", new Object[]{Integer.valueOf(waiting.size()), cacheKey});
            }

            Request next = (Request)waiting.remove(0);
            ((HashMap)this.source).put(cacheKey, waiting);
            next.setNetworkRequestCompleteListener(this);
            // The request is queued only when both the acknowledger in handler and the queue are
            // present.
            if(this.handler != null) {
                BlockingQueue requestQueue = (PriorityBlockingQueue)this.queue;
                if(requestQueue != null) {

                    try {
                        requestQueue.put(next);
                    }
                    catch(InterruptedException e) {
                        // On interrupt the thread's interrupt flag is restored, and the
                        // acknowledger is told to quit and is interrupted.
                        RequestLog.error("Couldn\'t add request to queue. %s", new Object[] { e.toString() });
                        Thread.currentThread().interrupt();
                        ((DirectiveAcknowledger)this.handler).quitRequested = true;
                        ((DirectiveAcknowledger)this.handler).interrupt();
                    }
                }
            }
        }
    }

    /**
     * Builds one dependency per call from three providers, taken in a kind-specific order, and the
     * module in source; a null result fails the check.
     */
    @Override
    public Object get() {
        switch(this.kind) {
            case 2: {
                Context appContext = ((Context)((Provider2) this.context).get());
                AbstractAriaMetrics metrics = ((AbstractAriaMetrics)((Provider2)this.handler).get());
                AriaConfiguration configuration = ((AriaConfiguration)((ComponentProvider)this.queue).get());
                IOpenUrlCallback callback = ((AplModule)this.source).provideOpenUrlCallback(appContext, metrics, configuration);
                NullChecks.checkNotNull(callback);

                return callback;
            }
            case 3: {
                Context appContext = ((Context)((Provider2)this.context).get());
                androidx.lifecycle.LifecycleOwner lifecycle = ((androidx.lifecycle.LifecycleOwner)((Provider2)this.handler).get());
                AbstractAriaMetrics metrics = ((AbstractAriaMetrics)((Provider2)this.queue).get());
                AbstractMediaPlayerProvider<SimpleExoPlayerView> provider = ((MediaPlayerModule)this.source).provideMediaPlayerProvider(appContext, lifecycle, metrics);
                NullChecks.checkNotNull(provider);

                return provider;
            }
            case 4: {
                ExecutorService executor = ((ExecutorService)((Provider2)this.context).get());
                LatencyRecorder recorder = ((LatencyRecorder)((Provider2)this.handler).get());
                Context appContext = ((Context)((Provider2)this.queue).get());
                MetricsContext reporter = ((MetricsModule)this.source).provideMetricsReporter(executor, recorder, appContext);
                NullChecks.checkNotNull(reporter);

                return reporter;
            }
            // Any kind other than 2, 3 or 4 takes this branch.
            default: {
                Context appContext = ((Context)((Provider2)this.context).get());
                TtsPlayerClientWrapper client = ((TtsPlayerClientWrapper)((Provider2)this.handler).get());
                androidx.lifecycle.LifecycleOwner lifecycle = ((androidx.lifecycle.LifecycleOwner)((Provider2)this.queue).get());
                TtsPlayerProvider provider = ((TtsPlayerModule)this.source).provideTtsPlayer(appContext, client, lifecycle);
                NullChecks.checkNotNull(provider);

                return provider;
            }
        }
    }

    /**
     * A record is fresh while expiresAt is not before now, so expiresAt equal to currentTimeMillis
     * still counts. Every waiter then gets this same response and the key is freed; a missing or
     * expired record sends the next waiter to the network instead.
     */
    public void deliverResponse(final Request request, final Response response) {
        PayloadRecord record = response.cacheRecord;
        if(record != null && (record.expiresAt >= System.currentTimeMillis())) {
            String cacheKey = request.getCacheKey();
            List waiting;
            // Locks on this to match the synchronized methods that share the map.
            synchronized(this) {
                waiting = (List)((HashMap)this.source).remove(cacheKey);
            }

            if(waiting != null) {
                if(RequestLog.DEBUG) {
                    RequestLog.debug("Releasing %d waiting requests for cacheKey=%s.", new Object[] { waiting.size(), cacheKey });
                }

                for(Object waitingRequest : waiting) {
                    ((DomainMetrics)this.context).postResponse(((Request)waitingRequest), response, null);
                }
            }
        }
        else {
            this.resendWaitingRequests(request);
        }
    }

    /**
     * Kind 7 reads the preferences file in private mode 0 and keeps the settings in queue; context
     * and handler stay null.
     */
    public ServiceHolder(final Context context, final DeviceSettings settings) {
        this.kind = 7;
        if(context == null) {
            throw new NullPointerException("D".concat(": context must not be null."));
        }
        this.source = context.getSharedPreferences("minerva-device-util", 0);
        this.queue = settings;
    }

    /**
     * Starts the thread and its Handler on first use, under the source lock shared with
     * releaseHandlerThread. Pending what-0 messages are removed before the runnable is sent as a
     * what-1 message.
     */
    public void postToHandler(final Runnable runnable) {
        synchronized(this.source) {
            if(this.context == null) {
                Thread thread = new HandlerThread("fonts", 10);
                this.context = thread;
                ((HandlerThread)thread).start();
                this.handler = new Handler(((HandlerThread)this.context).getLooper(), ((HandlerCallback)this.queue));
            }

            ((Handler)this.handler).removeMessages(0);
            ((Handler)this.handler).sendMessage(((Handler)this.handler).obtainMessage(1, ((Object)runnable)));
        }
    }

    /**
     * Posts the task and blocks on a local condition until running reads false, then returns the
     * stored result.
     */
    public Object runAndWait(final Task task, int timeoutMillis) throws InterruptedException {
        long remaining;
        ReentrantLock lock = new ReentrantLock();
        Condition condition = lock.newCondition();
        AtomicReference result = new AtomicReference();
        AtomicBoolean running = new AtomicBoolean(true);
        this.postToHandler(((Runnable)new WaitingRunnable(result, task, lock, running, condition)));
        lock.lock();
        try {
            // Checked before waiting in case the task finished before the lock was taken.
            if(!running.get()) {
                return result.get();
            }

            long timeoutNanos = TimeUnit.MILLISECONDS.toNanos(((long)timeoutMillis));
            do {
                try {
                    // awaitNanos returns the time left. For example, a 500 ms timeout starts at
                    // 500,000,000 ns, and once the time left reaches zero or less the loop ends
                    // with a timeout exception.
                    remaining = condition.awaitNanos(timeoutNanos);
                }
                catch(InterruptedException e) {
                    // The interrupt is swallowed and the next wait gets the same budget this wait
                    // started with.
                    remaining = timeoutNanos;
                }

                if(!running.get()) {
                    return result.get();
                }

                timeoutNanos = remaining;
            }
            while(remaining > 0);

            throw new InterruptedException("timeout");
        }
        finally {
            lock.unlock();
        }
    }

    /**
     * Kind 0 has a fresh in-flight map, delivery in context, the acknowledger in handler and the
     * request queue in queue.
     */
    public ServiceHolder(final DirectiveAcknowledger dispatcher, final PriorityBlockingQueue requestQueue, final DomainMetrics delivery) {
        this.kind = 0;
        this.source = new HashMap();
        this.context = delivery;
        this.handler = dispatcher;
        this.queue = requestQueue;
    }

    /**
     * Kind 8 creates its thread on first use; the HandlerCallback built with this handles its
     * messages.
     */
    public ServiceHolder() {
        this.kind = 8;
        this.source = new Object();
        this.queue = new HandlerCallback(this, 2);
    }

    public ServiceHolder(final Context context, final ActionMode.Callback callback) {
        this.kind = 6;
        this.context = context;
        this.source = callback;
        this.handler = new ArrayList();
        this.queue = new SimpleMap();
    }
}
