/*
 * Builds the metrics client configuration and turns extension events into published metric events.
 * The constructor keeps only the context, while config, delegate, recorder and useDelegate are
 * public fields that must be assigned before recordEvent is called. recordEvent starts from the
 * config's primary name, adds the event value and each fixed secondary dimension, then adds each
 * dimension spec with its override or default value converted by type. It hands the result either
 * to a bounded publisher together with the recorder or to the plain publisher.
 */
package metrics2;

import metricsmodel.AccountCredentialsProvider;
import metricsmodel.MetricsSink;

import metricmodel.DimensionSpec;
import metricmodel.MetricsExtensionBuilder;

import metrics.MetricName;

import app.config.ConfigTask;
import app.config.MetricDimension;
import metricsclient.MetricEvent;
import metricsclient.MetricsConfiguration;

import metricspublish.BoundedMetricsClient;

import upload.MetricsUploader;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.fragment.app.J_2;

import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MetricsReporter {
    public static final MetricsSink defaultSink = new MetricsSink();
    public MetricsUploader delegate;
    public ConfigTask config;
    public final Context context;
    public MetricRecorder recorder;
    public boolean useDelegate;

    /**
     * Rejects a null context or predefinedList with IllegalArgumentException before storing the
     * context.
     */
    public MetricsReporter(Context context, MetricName metricName, ArrayList predefinedList) {
        if (context == null) {
            throw new IllegalArgumentException("context is marked non-null but is null");
        }
        if (predefinedList == null) {
            throw new IllegalArgumentException("predefinedList is marked non-null but is null");
        }
        this.context = context;
    }

    /**
     * Starts from the context-derived configuration, fixes the region and device type, and
     * attaches account-based credentials; consent and upload limit each get their own
     * MetricsUploadSetting bound to this reporter.
     */
    public final MetricsConfiguration createConfig() {
        Context context = this.context;
        MetricsConfiguration configuration = MetricsConfiguration.fromContext(context);
        configuration.region = "us-east-1";
        configuration.deviceType = Build.DEVICE;
        configuration.credentials = new AccountCredentialsProvider(context, new MAPAccountManager(context), new TokenManagement(context));
        configuration.uploadConsent = new MetricsUploadSetting(this);
        configuration.uploadLimit = new MetricsUploadSetting(this);
        return configuration;
    }

    public final void recordEvent(MetricsExtensionBuilder event, HashMap overrides) {
        MetricEvent metric;
        if (overrides == null) {
            throw new IllegalArgumentException("dimensionValueOverrides is marked non-null but is null");
        }
        ConfigTask configTask = this.config;
        // Throws NullPointerException here if config was never assigned.
        configTask.getClass();
        MetricEvent metricEvent = new MetricEvent("METRICS_GROUP_ID", ((MetricName) configTask.primary).name);
        double measured = event.value.getValue();
        metricEvent.payload.addDouble(event.name, measured);
        ArrayList secondary = (ArrayList) this.config.secondary;
        int size = secondary.size();
        int i = 0;
        while (i < size) {
            Object item = secondary.get(i);
            i++;
            metricEvent.payload.addDimension((MetricDimension) item);
        }
        CopyOnWriteArrayList dimensions = event.listeners;
        Iterator it = dimensions.iterator();
        while (true) {
            boolean hasNext = it.hasNext();
            metric = metricEvent;
            if (!hasNext) {
                break;
            }
            DimensionSpec dimension = (DimensionSpec) it.next();
            if (dimension == null) {
                throw new IllegalArgumentException("dimension is marked non-null but is null");
            }
            String name = dimension.name;
            String rawValue = null;
            // Uses containsKey rather than a null check, so an override mapped to null still wins
            // over the default.
            if (overrides.containsKey(name)) {
                rawValue = (String) overrides.get(name);
            } else {
                rawValue = dimension.defaultValue;
            }
            String value = rawValue;
            // Type 0 adds a string, 1 a long and 2 a double; other types are logged and skipped.
            // For an override "count" -> "5" on a type 1 spec, the event gets the long 5 under
            // "count"; a non-numeric value throws NumberFormatException.
            int type = J_2.d(dimension.type);
            if (type != 0) {
                if (type != 1) {
                    if (type != 2) {
                        Log.wtf("e", "Received an unsupported Dimension Type, not able to add it in metric event.");
                        metricEvent = metric;
                    } else {
                        metricEvent = metric;
                        metricEvent.payload.addDouble(name, Double.parseDouble(value));
                    }
                } else {
                    metricEvent = metric;
                    metricEvent.addLong(Long.parseLong(value), name);
                }
            } else {
                metricEvent = metric;
                metricEvent.addString(name, value);
            }
        }
        // When useDelegate is set, delegate must actually be a BoundedMetricsClient or the cast
        // throws ClassCastException.
        if (this.useDelegate) {
            ((BoundedMetricsClient) this.delegate).boundedPublisher.record(metric, this.recorder);
        } else {
            this.delegate.publisher.publish(metric);
        }
    }
}
