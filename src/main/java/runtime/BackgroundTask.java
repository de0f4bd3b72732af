/*
 * Runnable that does one of eleven jobs chosen by mode, treating target and payload as whatever
 * that job needs: queueing a request, draining a task dispatcher, activity recreation steps,
 * checking connections, purging or transmitting metric batches, deleting data directories, or
 * passing a result to a callback. The batch jobs share state through BatchStorageManager:
 * transmission sets busy under its lock, and the purge waits on that lock while busy is set. For
 * the purge and periodic transmit jobs the payload is an AtomicBoolean that starts true, and once
 * it reads false a run only logs.
 */
package runtime;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import async.ResultCallback;
import batching.BatchStorageManager;
import contexts.EmptyContext;
import core.LimitedTaskDispatcher;
import core.Logger;
import device.DeviceUtil;
import metrics.codec.MetricCodec;
import failures.ExceptionHandling;
import filters.DirectoryFilter;
import socket.Connection;
import socket.ConnectionHub;
import transmit.BatchQueue;
import transmit.BatchTransmitter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable whose work is selected by {@link #mode}.
 */
public final class BackgroundTask
    implements Runnable
{
    /**
     * Object the job acts on; its type depends on mode, for example a BatchTransmitter for modes 7
     * and 8 or a ConnectionHub for mode 5.
     */
    public final Object target;
    public final int mode;
    /**
     * Not final because mode 1 replaces it with each next task it runs.
     */
    public Object payload;

    /**
     * Runs as mode 6. The whole purge holds manager.lock, so a transmission cannot set busy
     * partway through it.
     */
    private void purgeExpiredBatches() {
        if(!(((AtomicBoolean)this.payload).get())) {
            Log.i("f", "QueuePurger.run. Shutdown invoked.");
            return;
        }

        Log.i("f", "QueuePurger.run. Purging expired batches.");
        BatchStorageManager manager = ((BatchStorageManager)this.target);
        synchronized(manager.lock) {
            while(manager.busy) {
                try {
                    manager.lock.wait();
                }
                catch(InterruptedException e) {
                    // If interrupted while waiting, this run is abandoned and nothing is purged or
                    // reloaded.
                    Log.e("f", "Exception in purgeExpiredBatches.", ((Throwable)e));
                    return;
                }
            }

            for(Object entry : manager.queues.entrySet()) {
                ((BatchQueue)((Map.Entry)entry).getValue()).purgeExpired();
            }

            manager.reloadBatchFiles();
        }
    }

    @Override
    public void run() {
        switch(this.mode) {
            // put may block until the queue has room; on interrupt only the thread's interrupt
            // flag is restored and the request is not queued.
            case 0: {
                try {
                    ((DirectiveAcknowledger)this.target).requestQueue.put(((Request)this.payload));
                }
                catch(InterruptedException e) {
                    Thread.currentThread().interrupt();
                }

                return;
            }
            case 1: {
                // Counts tasks finished in this pass. Trace: task 1 runs, a next task is taken and
                // runs becomes 1; after task 16 runs, the 17th is taken into payload, runs reaches
                // 16 and the loop ends.
                int runs = 0;
                LimitedTaskDispatcher limitedDispatcher = (LimitedTaskDispatcher)this.target;
                do {
                    try {
                        ((Runnable)this.payload).run();
                    }
                    catch(Throwable e) {
                        // A throwing task is reported and the loop goes on, so one failure does
                        // not stop later tasks.
                        ExceptionHandling.handle(e, EmptyContext.INSTANCE);
                    }

                    Runnable next = limitedDispatcher.takeNextTask();
                    // An empty dispatcher ends the pass with no re-dispatch.
                    if(next == null) {
                        return;
                    }

                    // The next task is kept in payload so a re-dispatched run starts with it.
                    this.payload = next;
                }
                while(++runs < 16);

                // after 16 tasks, hand this worker back so other work gets a turn
                limitedDispatcher.dispatcher.dispatch(limitedDispatcher, this);
                return;
            }
            // Stores target into field a of the lifecycle callbacks given as payload.
            case 2: {
                ((androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks)this.payload).a = this.target;
                return;
            }
            case 3: {
                ((Application)this.payload).unregisterActivityLifecycleCallbacks(((androidx.core.app.ActivityRecreator.LifecycleCheckCallbacks)this.target));
                return;
            }
            // Stops the activity in target by reflection on the payload object, using method d
            // with a reason string when d is present and method e otherwise; both get FALSE as the
            // boolean argument.
            case 4: {
                try {
                    Method stopMethod = androidx.core.app.ActivityRecreator.d;
                    if(stopMethod != null) {
                        stopMethod.invoke(this.payload, this.target, Boolean.FALSE, "AppCompat recreation");
                    }
                    else {
                        androidx.core.app.ActivityRecreator.e.invoke(this.payload, this.target, Boolean.FALSE);
                    }
                }
                catch(RuntimeException e) {
                    // Only an exception whose class is exactly RuntimeException and whose message
                    // starts with Unable to stop is rethrown; other runtime exceptions are dropped
                    // and other throwables are logged.
                    if((e.getClass() == RuntimeException.class) && e.getMessage() != null && (e.getMessage().startsWith("Unable to stop"))) {
                        throw e;
                    }
                }
                catch(Throwable e) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                }

                return;
            }
            // Payload is a reusable scratch list: cleared, filled with a snapshot of the hub's
            // connections, then cleared again whether or not the check failed.
            case 5: {
                ((ArrayList)this.payload).clear();
                try {
                    ((ArrayList)this.payload).addAll(((ConnectionHub)this.target).getConnections());
                    long minimumTime;
                    synchronized(((ConnectionHub)this.target).syncConnectionLost) {
                        // Cutoff is now minus one and a half timeouts in nanoTime units; for
                        // example, a timeout of 10,000,000,000 ns gives a cutoff 15 s before now.
                        minimumTime = (long)(System.nanoTime() - ((ConnectionHub)this.target).connectionLostTimeout * 1.5);
                    }
                    ArrayList connections = (ArrayList)this.payload;
                    int size = connections.size();
                    int index = 0;
                    while(index < size) {
                        Object element = connections.get(index);
                        index++;
                        Connection connection = (Connection)element;
                        ConnectionHub._access$200((ConnectionHub)this.target, connection, minimumTime);
                    }
                }
                catch(Exception e) {
                    // failures during the check are ignored
                }
                ((ArrayList)this.payload).clear();
                return;
            }
            case 6: {
                this.purgeExpiredBatches();
                break;
            }
            case 7: {
                BatchTransmitter transmitter = ((BatchTransmitter)this.target);
                LinkedList batches = (LinkedList)this.payload;
                // busy is set under the lock so a purge waiting on that lock sees it; release in
                // the finally block runs even if transmission throws.
                synchronized(transmitter.storageManager.lock) {
                    transmitter.storageManager.busy = true;
                }
                try {
                    Log.i("e", "transmitMetricBatches started");
                    boolean transmitted = transmitter.transmitMetricBatches(batches);
                    Log.i("e", "transmitMetricBatches finished");
                    // Batch files are reloaded only after the transmission returns true; a reload
                    // error is logged and the release still runs.
                    if(transmitted) {
                        try {
                            transmitter.storageManager.reloadBatchFiles();
                            Log.i("e", "transmitMetricBatches, storageManager(after execute): " + transmitter.storageManager.toString());
                        }
                        catch(Exception e) {
                            Log.e("e", "Error reloading batch files", ((Throwable)e));
                        }
                    }
                }
                finally {
                    transmitter.storageManager.release();
                }

                return;
            }
            case 8: {
                // A false flag ends the chain: no transmission and no rescheduling.
                if(!(((AtomicBoolean)this.payload).get())) {
                    MetricCodec codec = BatchTransmitter.codec;
                    Log.i("e", "Transmitter.run... Shutdown invoked.");
                }
                else {
                    BatchTransmitter transmitter = ((BatchTransmitter)this.target);
                    transmitter.transmit();
                    MetricCodec codec = BatchTransmitter.codec;
                    Log.i("e", "Transmitter.run....Rescheduling next transmission.");
                    // Each run schedules transmitTask again after intervalMillis, so transmissions
                    // repeat until the flag is cleared.
                    transmitter.scheduler.schedule(transmitter.transmitTask, transmitter.intervalMillis, TimeUnit.MILLISECONDS);
                }

                return;
            }
            case 9: {
                // Directories in the app's data directory that pass DirectoryFilter are deleted
                // three levels deep: files in their children, then the children, then the
                // directories. listFiles returns null for a non-directory or on an I/O error,
                // which skips that level. File.delete also fails on a directory that still has
                // content; each failure logs a warning and the walk goes on.
                File[] directories = new File(((Context)this.payload).getApplicationInfo().dataDir).listFiles(new DirectoryFilter(this, 1));
                Logger directoryLogger = DeviceUtil.logger;
                if(directories != null) {
                    int directoryCount = directories.length;
                    int directoryIndex;
                    for(directoryIndex = 0; directoryIndex < directoryCount; ++directoryIndex) {
                        File[] nested = directories[directoryIndex].listFiles();
                        Logger nestedLogger = DeviceUtil.logger;
                        if(nested != null) {
                            int nestedCount = nested.length;
                            int nestedIndex;
                            for(nestedIndex = 0; nestedIndex < nestedCount; ++nestedIndex) {
                                File[] files = nested[nestedIndex].listFiles();
                                Logger fileLogger = DeviceUtil.logger;
                                if(files != null) {
                                    int fileCount = files.length;
                                    int fileIndex;
                                    for(fileIndex = 0; fileIndex < fileCount; ++fileIndex) {
                                        File file = files[fileIndex];
                                        if(!file.delete()) {
                                            fileLogger.warn("Unable to delete file! Cleanup will be incomplete. File " + file.getName());
                                        }
                                    }
                                }

                                if(!nested[nestedIndex].delete()) {
                                    nestedLogger.warn("Unable to delete nested directory! Cleanup will be incomplete. File " + nested[nestedIndex].getName());
                                }
                            }
                        }

                        if(!directories[directoryIndex].delete()) {
                            directoryLogger.warn("Unable to delete directory! Cleanup will be incomplete. File " + directories[directoryIndex].getName());
                        }
                    }
                }
                break;
            }
            // Any other mode passes payload to the callback of the WindowInstanceCallback in
            // target.
            default: {
                WindowInstanceCallback owner = (WindowInstanceCallback)this.target;
                ((ResultCallback)owner.callback).onResult(this.payload);
                break;
            }
        }
    }

    /**
     * The mode, target and payload must match one of the cases in run.
     */
    public BackgroundTask(final int mode, final Object target, final Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    /**
     * Assigns the same three fields as the constructor above, taking them in a different order.
     */
    public BackgroundTask(final Object payload, final Object target, final int mode, final boolean marker) {
        this.mode = mode;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Mode 8 task whose running flag starts true; clearing it stops rescheduling.
     */
    public BackgroundTask(final BatchTransmitter transmitter) {
        this.mode = 8;
        this.target = transmitter;
        this.payload = new AtomicBoolean(true);
    }

    public BackgroundTask(final ConnectionHub hub) {
        this.mode = 5;
        this.target = hub;
        this.payload = new ArrayList();
    }

    /**
     * Mode 6 task whose running flag starts true; clearing it makes later runs only log.
     */
    public BackgroundTask(final BatchStorageManager manager) {
        this.mode = 6;
        this.target = manager;
        this.payload = new AtomicBoolean(true);
    }
}
