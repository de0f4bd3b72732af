/*
 * Carries one of three jobs chosen by mode, which each constructor fixes. Mode 0 runs a wrapped
 * callable, reports any failure to the configuration's error handler and then rethrows it;
 * SequentialExecutor2 wraps every submitted task this way. Mode 1 loads a resource, trying a
 * cached JSON file, then a cached ZIP file, and downloading only when neither yields a resource.
 * Mode 2 keeps posting an ActionTask for a key press to a view until the thread is interrupted.
 */
package app.sequential;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import app.config.ConfigTask;
import app.file.OpenedFile;
import app.latency.ActionTask;
import app.belvavik.CacheFormat;
import app.belvavik.BelvaVikFiles;
import app.resource.CachedResource;
import app.resource.LoadResult;
import app.resource.ResourceParser;
import app.util.Diagnostics;
import app.util.IoUtils;
import com.amazon.aria.PartialScreenController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

/**
 * Simple sequential task
 *
 */
public final class SequentialTask implements Callable<Object> {

    public final Object o1;
    public final Object o2;
    public final int mode;

    @Override
    public Object call() throws Exception {
        switch (mode) {
            case 0:
                SequentialConfiguration configuration = (SequentialConfiguration)this.o2;
                try {
                    return ((Callable)this.o1).call();
                } catch(Throwable throwable) {
                    // If the handler itself throws, its error and the original are both logged,
                    // and the original is still rethrown below.
                    try {
                        configuration.errorHandler.handleError(throwable);
                    } catch(Throwable throwable1) {
                        Log.wtf("SequentialCallable", "An OnException action has resulted in an exception", throwable1);
                        Log.e("SequentialCallable", "Un-acted upon exception is as follows", throwable);
                    }
                    configuration.getClass();
                    throw throwable;
                }
            case 1:
                LoadResult result;
                CachedResource cachedResource;
                ConfigTask configTask = new ConfigTask((Context)this.o1, (String)o2);
                CacheFormat cacheformat = CacheFormat.ZIP;
                BelvaVikFiles cacheFiles = (BelvaVikFiles)configTask.secondary;
                String cacheKey = cacheFiles.cacheKey;
                cachedResource = null;
                OpenedFile openedFile = null;
                // look for a cached JSON file first, then a cached ZIP file
                Context cacheContext = cacheFiles.context;
                File file = new File(cacheContext.getCacheDir(), BelvaVikFiles.buildFileName(cacheKey, CacheFormat.JSON, false));
                if (!file.exists()) {
                    file = new File(cacheContext.getCacheDir(), BelvaVikFiles.buildFileName(cacheKey, cacheformat, false));
                    if (!file.exists()) {
                        // When neither file exists, file stays null and the resource is
                        // downloaded.
                        file = null;
                    }
                }
                if (file != null) {
                    try {
                        FileInputStream fileStream = new FileInputStream(file);
                        // The format follows the file name: a path ending in .zip is read as ZIP,
                        // and any other path as JSON.
                        CacheFormat fileFormat = file.getAbsolutePath().endsWith(".zip") ? cacheformat : CacheFormat.JSON;
                        Diagnostics.trace();
                        openedFile = new OpenedFile(fileFormat, fileStream);
                    } catch (FileNotFoundException e) {
                        // no usable cached file; fall through to the download below
                    }
                }
                if(openedFile != null) {
                    CacheFormat format = openedFile.format;
                    FileInputStream is = openedFile.stream;
                    String resourceId = (String)configTask.primary;
                    // ZIP files are read through a ZipInputStream and others directly; each stream
                    // is closed in a finally, so it is released even when parsing throws.
                    if(format == cacheformat) {
                        ZipInputStream zipInputStream = new ZipInputStream(is);
                        try {
                            result = ResourceParser.parseZip(zipInputStream, resourceId);
                        } finally {
                            IoUtils.closeQuietly(zipInputStream);
                        }
                    } else
                    {
                        try {
                            result = ResourceParser.parseStream(resourceId, is);
                        } finally {
                            IoUtils.closeQuietly(is);
                        }
                    }
                    // A parse whose value is null leaves cachedResource null, which sends control
                    // to the download below, just as a missing file does.
                    cachedResource = (CachedResource)result.value;
                }
                if(cachedResource != null) {
                    // A cached resource is wrapped in a new LoadResult rather than returning the
                    // parser's result.
                    result = new LoadResult(cachedResource);
                } else
                {
                    Diagnostics.trace();
                    try {
                        result = configTask.download();
                    } catch(IOException ioexception) {
                        // A download IOException is returned inside a LoadResult instead of being
                        // thrown to the caller.
                        result = new LoadResult(ioexception);
                    }
                }
                return result;
            default:
                try {
                    // Every 150 ms one ActionTask built from this task is posted to the view; the
                    // loop ends when the thread is interrupted, either at this check or when sleep
                    // throws InterruptedException, and any other exception ends it the same way.
                    while (!Thread.currentThread().isInterrupted()) {
                        ((PartialScreenController) this.o2).partialScreenView.post(new ActionTask(this, 9));
                        Thread.sleep(150);
                    }
                } catch (Exception e) {
                }

                // The result is true however the loop ended.
                return true;
        }
    }

    public SequentialTask(Callable runnable, SequentialConfiguration configuration, SequentialExecutor2 parent)
    {
        mode = 0;
        // configuration and parent must both be non-null; only the callable and the configuration
        // are kept.
        if (configuration == null)
            throw new NullPointerException("configuration is marked non-null but is null");
        if (parent == null) {
            throw new NullPointerException("parent is marked non-null but is null");
        } else {
            this.o1 = runnable;
            this.o2 = configuration;
            return;
        }
    }

    public SequentialTask(Context context, String s) {
        mode = 1;
        o1 = context;
        o2 = s;
    }

    public SequentialTask(final PartialScreenController partialScreen, final KeyEvent action) {
        mode = 2;
        o2 = partialScreen;
        // Only ACTION_DOWN key events are accepted; any other action throws before the event is
        // stored.
        if (action.getAction() != KeyEvent.ACTION_DOWN) {
            throw new IllegalArgumentException("Must be a down key event.");
        }
        this.o1 = action;
    }

}
