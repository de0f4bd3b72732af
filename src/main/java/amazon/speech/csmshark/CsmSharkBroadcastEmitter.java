/*
 * Sends CsmShark control broadcasts (start recording, stop recording, fetch recorded sharkables)
 * to the consumer package that is installed, preferring SIM_PACKAGE over FTV_PACKAGE. The
 * constructor rejects callers without CONNECT_WITH_SIM, so every later call runs with that
 * permission held. Each send resolves the destination again; start and stop log an error and send
 * nothing when neither package is installed, while getSharkables throws NameNotFoundException.
 * getSharkables sends an ordered broadcast whose final receiver hands the result data to a
 * FutureValue that the calling thread waits on.
 */
package amazon.speech.csmshark;

import amazon.speech.util.DebugUtil;
import amazon.speech.util.FutureValue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A class that emits CsmShark broadcasts to the shark consumer (SIM/FTV).
 *
 * <p>The caller needs to have the permission "amazon.speech.permission.CONNECT_WITH_SIM" and it
 * must be only used from test code.
 */
public class CsmSharkBroadcastEmitter {

    private static final String TAG =
            DebugUtil.getTag(DebugUtil.Module.SHARK, CsmSharkBroadcastEmitter.class);

    /**
     * The order of checks in getSharkConsumingPackage makes this package win when both are
     * installed.
     */
    private static final String SIM_PACKAGE = "amazon.speech.sim";
    private static final String FTV_PACKAGE = "com.amazon.vizzini";

    private final Context context;

    public CsmSharkBroadcastEmitter(@NonNull final Context ctx) {
        this.context = ctx;

        // The check passes if either this process or the current IPC caller holds the permission.
        if (context.checkCallingOrSelfPermission(
                        "amazon.speech.permission.CONNECT_WITH_SIM")
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException(
                    "CsmSharkBroadcastEmitter consumer must have CONNECT_WITH_SIM permission and must only be "
                            + "used from test code");
        }
    }

    /**
     * Returns an empty string rather than null when neither package is found, and callers test
     * this with TextUtils.isEmpty.
     */
    private String getSharkConsumingPackage() {
        final PackageManager packageManager = context.getPackageManager();
        if (isPackageInstalled(packageManager, SIM_PACKAGE)) {
            return SIM_PACKAGE;
        } else if (isPackageInstalled(packageManager, FTV_PACKAGE)) {
            return FTV_PACKAGE;
        } else {
            return "";
        }
    }

    /**
     * getPackageInfo with flags 0 is used only as an existence test; NameNotFoundException is
     * treated as not installed.
     */
    private boolean isPackageInstalled(
            final PackageManager packageManager, final String packageName) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Requests the recorded sharkables from SIM/FTV and waits up to the given timeout for them.
     **/
    @NonNull
    public List<Sharkable> getSharkables(final long timeout, final TimeUnit timeUnit)
            throws PackageManager.NameNotFoundException, InterruptedException, TimeoutException {
        final Intent requestSharkablesIntent =
                new Intent("CSMSHARK.GET_SHARKABLES");
        final FutureValue<String> futureSharkables = new FutureValue<>();
        // This is the final receiver of the ordered broadcast, so getResultData holds whatever the
        // consumer set. A null result still completes the future, so the waiting caller is
        // released instead of waiting out the timeout.
        final BroadcastReceiver sharkablesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                final String sharkables = getResultData();
                if (sharkables != null) {
                    futureSharkables.set(sharkables);
                } else {
                    futureSharkables.set(null);
                }
            }
        };

        final String destinationPackage = getSharkConsumingPackage();
        if (TextUtils.isEmpty(destinationPackage)) {
            throw new PackageManager.NameNotFoundException(
                    "No CSM Shark consuming package found (SIM or FTV).");
        }

        requestSharkablesIntent.setPackage(destinationPackage);
        // The initial code is RESULT_OK and the initial data is null, so the result stays null
        // unless the consumer sets data. With a null scheduler, the receiver runs on the context's
        // main thread.
        context.sendOrderedBroadcast(requestSharkablesIntent, null, sharkablesReceiver, null,
                Activity.RESULT_OK, null, null);

        // Waits up to the given timeout for the receiver to set a value. The returned value is
        // ignored and is read again through get() below.
        futureSharkables.get(timeout, timeUnit);
        if (futureSharkables.get() != null) {
            return SerializeSharkable.deserializeSharkables(futureSharkables.get());
        }

        // Reached when the consumer left the result data null.
        return Collections.emptyList();
    }

    /** Send a broadcast to SIM/FTV to start recording CSM Shark traffic from this caller app. */
    public void startRecording() {
        // An empty flag set means the start intent carries no extras.
        startRecording(Collections.<CSMSharkFlag>emptySet());
    }

    /** Send a broadcast to SIM/FTV to stop recording CSM Shark traffic from this caller app. */
    public void stopRecording() {
        final Intent intent = new Intent("CSMSHARK.STOP_RECORDING");
        final String destinationPackage = getSharkConsumingPackage();
        if (!TextUtils.isEmpty(destinationPackage)) {
            intent.setPackage(destinationPackage);
            context.sendBroadcast(intent);
        } else {
            Log.e(TAG, "No CSM Shark consuming package found (SIM or FTV).");
        }
    }

    /** Send a broadcast to SIM/FTV to start recording CSM Shark traffic from this caller app. */
    public void startRecording(@NonNull final Set<CSMSharkFlag> flags) {
        final Intent shark = new Intent("CSMSHARK.START_RECORDING");

        for (final CSMSharkFlag flag : flags) {
            // Each flag becomes a boolean extra set to true and keyed by the flag's name; for
            // example, two flags add two extras. Flags that are absent are not sent.
            shark.putExtra(flag.getName(), true);
        }

        final String destinationPackage = getSharkConsumingPackage();
        if (!TextUtils.isEmpty(destinationPackage)) {
            shark.setPackage(destinationPackage);
            context.sendBroadcast(shark);
        } else {
            Log.e(TAG, "No CSM Shark consuming package found (SIM or FTV).");
        }
    }
}
