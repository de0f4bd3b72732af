/*
 * Supplies one ITtsPlayer to the document renderer and ties its release to a lifecycle. The
 * constructor starts building the player on the renderer's thread pool and keeps the Future;
 * getPlayer waits for it, and onDestroy releases that same player and detaches the observer. If
 * creation fails or takes over 30 seconds, getPlayer builds a TtsPlayerImpl directly on the
 * calling thread and swaps in a completed Future, so later calls and onDestroy use it. The prepare
 * overloads turn a source string into a URL and hand it to the player or to a source callback.
 */
package com.amazon.aria.conversationalstate;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.amazon.apl.android.RootContext;
import com.amazon.apl.android.dependencies.ITtsPlayer;
import com.amazon.apl.android.dependencies.ITtsSourceProvider;
import com.amazon.apl.android.media.TextTrack;
import com.amazon.apl.android.providers.ITtsPlayerProvider;
import com.amazon.apl.android.thread.Threading;
import com.amazon.aria.AriaCallableTask;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class TtsPlayerProvider implements ITtsPlayerProvider, DefaultLifecycleObserver {
    private static final String TAG = "TtsPlayerProvider";
    /**
     * Held weakly so the provider does not keep the context alive; getPlayer only checks that it
     * is still reachable before falling back.
     */
    public final WeakReference<Context> contextRef;

    public final TtsPlayerClientWrapper client;

    public Future playerFuture;

    public TtsPlayerProvider(Context context, TtsPlayerClientWrapper client, LifecycleOwner lifecycleOwner) {
        // Submitted before the null checks, so the build starts even if a check below then throws.
        Future player = Threading.THREAD_POOL_EXECUTOR.submit(new AriaCallableTask(client, 1));
        Objects.requireNonNull(context, "context is marked non-null but is null");
        Objects.requireNonNull(lifecycleOwner, "lifecycleOwner is marked non-null but is null");
        this.contextRef = new WeakReference<>(context);
        this.playerFuture = player;
        this.client = client;
        // Registering here is what makes the lifecycle owner call onDestroy, where the observer
        // removes itself.
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public synchronized ITtsPlayer getPlayer() {
        Future player = this.playerFuture;
        try {
            // Blocks the caller for up to 30 seconds; for example, a call on the main thread while
            // the pool is busy stalls it that long.
            return (ITtsPlayer) player.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            Log.e(TAG, "Exception occurred while creating TtsPlayer on background thread", e);
            if (e instanceof TimeoutException) {
                Log.wtf(TAG, "Get call for TtsPlayer timed out", e);
            }
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag that get cleared, so callers up the stack still see
                // the interruption.
                Thread.currentThread().interrupt();
            }
            Context context = this.contextRef.get();
            // A fallback is refused once the context has been collected, and the
            // IllegalStateException reaches the caller.
            if (context == null) {
                throw new IllegalStateException("Context is no longer available.");
            }
            TtsPlayerImpl player2 = new TtsPlayerImpl(this.client);
            // Replacing the future makes the fallback permanent: later getPlayer calls return it
            // without waiting.
            this.playerFuture = CompletableFuture.completedFuture(player2);
            return player2;
        }
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void prepare(String source, ITtsSourceProvider callback) {
        try {
            // On a malformed URL only an error is logged and the callback is not called; a null
            // source throws NullPointerException, which this catch does not handle.
            callback.onSource(new URL(((String) Objects.requireNonNull(source, "source is marked non-null but is null"))));
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error preparing TTS source");
        }
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void prepare(String source, TextTrack textTrack) {
        Objects.requireNonNull(source, "source is marked non-null but is null");
        try {
            // Any failure, including getPlayer's IllegalStateException or a malformed URL, is
            // logged and swallowed before the player's prepare runs, so the player keeps its
            // previous source.
            getPlayer().prepare(source, new URL(source), textTrack);
        } catch (Exception e) {
            Log.e(TAG, "Could not set the speech source", e);
        }
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void prepare(String playerId) {
        Objects.requireNonNull(playerId, "source is marked non-null but is null");
        try {
            // The identifier serves both as the player's source text and as its URL.
            getPlayer().prepare(playerId, new URL(playerId));
        } catch (Exception e) {
            Log.e(TAG, "Could not set the speech source", e);
        }
    }

    @Override
    public void onCreate(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public void onResume(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public void onPause(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public void onStop(LifecycleOwner lifecycleOwner) {
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        // Waits up to 30 seconds for the player before releasing it; on timeout or failure nothing
        // is released.
        Future future = this.playerFuture;
        if (future != null) {
            try {
                ((TtsPlayerImpl) future.get(30, TimeUnit.SECONDS)).release();
            } catch (ExecutionException | TimeoutException | InterruptedException e) {
                Log.e(TAG, "Exception while releasing TTS Player.", e);
                if (e instanceof TimeoutException) {
                    Log.wtf(TAG, "Get call for TtsPlayer timed out while releasing TtsPlayer", e);
                }
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        // Runs after the try, so the observer is removed even when release could not be reached.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void onDocumentDisplayed(long displayedTime) {
        // The document callbacks only defer to the interface's default behaviour.
        ITtsPlayerProvider.super.onDocumentDisplayed(displayedTime);
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void onDocumentDisplayed() {
        ITtsPlayerProvider.super.onDocumentDisplayed();
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void onDocumentFinish() {
        ITtsPlayerProvider.super.onDocumentFinish();
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void onDocumentPaused() {
        ITtsPlayerProvider.super.onDocumentPaused();
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void onDocumentRender(RootContext rootContext) {
        ITtsPlayerProvider.super.onDocumentRender(rootContext);
    }

    @Override // com.amazon.apl.android.providers.ITtsPlayerProvider
    public void onDocumentResumed() {
        ITtsPlayerProvider.super.onDocumentResumed();
    }
}
