/*
 * Keeps a registry of counter and timer metrics and pushes their positive values into a
 * MetricsReporter pipeline. registerMetric gives each new name the next integer id, and callers
 * then pass that id to getCounter, getTimer, incrementCounter and addListener, which throw
 * AssertionError for an unknown id or the wrong kind. initialize must run before flushMetrics,
 * because it builds the pipeline and chooses either a Minerva-based or a plain uploader. close
 * shuts the uploader's executor and clears the pipeline, so a later initialize rebuilds it, and
 * flushMetrics(true) also empties the registry, after which ids restart at zero.
 */
package metrics;

import app.latency.DecodeUtils;

import metricmodel.DimensionSpec;
import metricmodel.MetricsCounter;
import metricmodel.MetricsEntry;
import metricmodel.MetricsExtensionBuilder;

import metrics2.MetricRecorder;
import metrics2.MetricsReporter;

import metricsclient.MetricsConfiguration;
import app.config.ConfigTask;

import upload.MetricsUploader;
import upload.MinervaUploader;

import clientoptions.ClientOptions;
import clientoptions.ClientPolicy;

import clientsettings.ClientSettings;

import compat.PackageChecks;

import platform.PlatformInfo;

import legacyclient.LegacyClientFactory;
import legacyclient.LegacyMinervaClient;

import legacyservice.LegacyService;

import legacyadapter.LegacyServiceAdapter;

import systemclient.SystemMinervaClient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.minerva.client.api.AmazonMinervaClientBuilder;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MetricsClient implements AutoCloseable {
    public final boolean debugEnabled;
    public final ArrayList predefinedMetrics;
    public MetricsReporter pipeline;
    public final Context context;
    public final MetricName settings;
    /**
     * Maps integer id to metric, while metricIds holds the reverse mapping from name to id;
     * registerMetric and a full flush change the two together under the instance lock.
     */
    public final ConcurrentHashMap metricsById = new ConcurrentHashMap();
    public final ConcurrentHashMap metricIds = new ConcurrentHashMap();
    /**
     * Passed to the pipeline on every recordEvent call and never cleared here.
     */
    public final HashMap metricsCache = new HashMap();

    public MetricsClient(Context context, MetricName settings, ArrayList predefinedList, boolean debugEnabled) {
        if (context == null) {
            throw new IllegalArgumentException("context is marked non-null but is null");
        }
        if (predefinedList == null) {
            throw new IllegalArgumentException("predefinedList is marked non-null but is null");
        }
        this.context = context;
        this.settings = settings;
        this.predefinedMetrics = predefinedList;
        this.debugEnabled = debugEnabled;
    }

    /**
     * Uses the same lookup as getCounter but accepts only MetricsEntry metrics; a counter id
     * throws AssertionError.
     */
    public final MetricsEntry getTimer(int metricId) {
        MetricsExtensionBuilder metric = getMetric(metricId);
        if (!(metric instanceof MetricsEntry)) {
            throw new AssertionError(DecodeUtils.concatWithInt(metricId, "Cannot return TimerMetric object for metricId of CounterMetric, metricId: "));
        }
        return (MetricsEntry) metric;
    }

    public final void incrementCounter(int metricId) {
        MetricsCounter counter = getCounter(metricId);
        // Adds without a lock: the counter's double is stored as raw long bits in an AtomicLong,
        // so the new value is computed from a snapshot and written only if no other thread changed
        // it meanwhile. For example, the bits of 2.0 become the bits of 3.0, and after a lost race
        // the loop rereads and tries again.
        while (true) {
            AtomicLong bits = counter.value.bits;
            long current = bits.get();
            if (bits.compareAndSet(current, Double.doubleToRawLongBits(Double.longBitsToDouble(current) + 1.0d))) {
                return;
            }
        }
    }

    public final void initialize() {
        // Setup runs only while no pipeline exists, so repeated calls do nothing; MetricFlushTask
        // calls this while holding the client's lock.
        if (this.pipeline == null) {
            ArrayList predefinedMetrics = this.predefinedMetrics;
            Context context = this.context;
            MetricName settings = this.settings;
            MetricsReporter metricsReporter = new MetricsReporter(context, settings, predefinedMetrics);
            this.pipeline = metricsReporter;
            // Creates the shared ConfigTask singleton with double-checked locking; it pairs the
            // PackageManager with platform info for the checks below.
            if (ConfigTask.instance == null) {
                synchronized (ConfigTask.class) {
                    if (ConfigTask.instance == null) {
                        ConfigTask newConfig = new ConfigTask();
                        newConfig.primary = context.getPackageManager();
                        newConfig.secondary = PlatformInfo.get();
                        ConfigTask.instance = newConfig;
                    }
                }
            }
            ConfigTask configTask = ConfigTask.instance;
            boolean minervaEnabled;
            if (((PlatformInfo) configTask.secondary).isFireOs) {
                // On Fire OS the Minerva system feature and service must both be present
                PackageManager packageManager = (PackageManager) configTask.primary;
                if (!packageManager.hasSystemFeature("com.fireos.sdk.minerva") || !PackageChecks.hasMinervaService(packageManager)) {
                    minervaEnabled = false;
                } else {
                    minervaEnabled = true;
                }
            } else {
                minervaEnabled = true;
            }
            // Records whether Minerva uploading is used; on platforms other than Fire OS it always
            // is.
            metricsReporter.useDelegate = minervaEnabled;
            MetricsUploader uploader;
            if (minervaEnabled) {
                MetricsConfiguration setup = metricsReporter.createConfig();
                setup.validate();
                String region = (String) setup.region;
                String value = (String) setup.value;
                ClientSettings clientSettings = (ClientSettings) setup.settings;
                ClientOptions options = (ClientOptions) setup.options;
                ClientPolicy policy = (ClientPolicy) setup.policy;
                MinervaUploader minervaUploader = new MinervaUploader();
                uploader = minervaUploader;
                // The uploader's own platform info picks the client: on Fire OS, the system
                // Minerva client built for the configured region; elsewhere, the legacy service
                // wrapped in an adapter.
                boolean useSystemClient = uploader.platform.isFireOs;
                Context setupContext = (Context) setup.context;
                if (useSystemClient) {
                    SystemMinervaClient systemClient = new SystemMinervaClient();
                    systemClient.client = systemClient.target = AmazonMinervaClientBuilder.standard(setupContext).withRegion(region).buildV2();
                    minervaUploader.client = systemClient;
                } else {
                    LegacyMinervaClient legacyClient = new LegacyMinervaClient();
                    MetricsConfiguration legacySetup = LegacyClientFactory.createSetup(setupContext, value, clientSettings, options, policy);
                    // The legacy setup is validated and switched to the application context before
                    // its service is taken out.
                    legacySetup.validate();
                    legacySetup.applyContext(((Context) legacySetup.context).getApplicationContext());
                    LegacyService service = (LegacyService) legacySetup.value;
                    legacyClient.client = legacyClient.target = new LegacyServiceAdapter(service);
                    minervaUploader.client = legacyClient;
                }
                // In the Minerva case the chosen client also serves as the uploader's executor,
                // which close later shuts down.
                uploader.executor = minervaUploader.client;
            } else {
                // Without Minerva, the reporter's config builds a plain uploader instead.
                uploader = metricsReporter.createConfig().build();
            }
            metricsReporter.delegate = uploader;
            metricsReporter.config = new ConfigTask(settings, predefinedMetrics);
            metricsReporter.recorder = new MetricRecorder();
        }
    }

    public final synchronized void flushMetrics(boolean clearAll) {
        for (MetricsExtensionBuilder metricsExtensionBuilder : (Collection<MetricsExtensionBuilder>) this.metricsById.values()) {
            // Metrics at zero or below are skipped and left untouched; NaN passes this negated
            // test and is recorded.
            if (!(metricsExtensionBuilder.value.getValue() <= 0.0d)) {
                if (this.debugEnabled) {
                    Log.i("c", "DeviceMetric: name=\"" + metricsExtensionBuilder.name + "\" value=" + metricsExtensionBuilder.value);
                }
                this.pipeline.recordEvent(metricsExtensionBuilder, this.metricsCache);
                metricsExtensionBuilder.reset();
            }
        }
        // Clearing both maps forgets every registration, so ids returned earlier make getMetric
        // throw until their names are registered again.
        if (clearAll) {
            this.metricsById.clear();
            this.metricIds.clear();
        }
    }

    @Override // java.lang.AutoCloseable
    public final void close() {
        MetricsReporter metricsReporter = this.pipeline;
        if (metricsReporter != null) {
            // Only a built pipeline is shut down; a second close finds it null and does nothing.
            metricsReporter.delegate.executor.shutdown();
            this.pipeline = null;
        }
    }

    public final void addListener(int metricId, DimensionSpec metricListener) {
        getMetric(metricId).listeners.add(metricListener);
    }

    /**
     * When garbage collection reaches a client that was never closed, finalize still runs close.
     */
    @Override
    public final void finalize() {
        close();
    }

    /**
     * Ids come from the current registry size, so with two names registered a new name gets id 2.
     * A name already present keeps its existing id and metric, and the passed object is ignored.
     */
    public final synchronized int registerMetric(MetricsExtensionBuilder metricsExtensionBuilder) {
        if (this.metricIds.get(metricsExtensionBuilder.name) == null) {
            int size = this.metricIds.size();
            this.metricsById.put(size, metricsExtensionBuilder);
            this.metricIds.put(metricsExtensionBuilder.name, size);
        }
        return getMetricId(metricsExtensionBuilder.name);
    }

    public final MetricsCounter getCounter(int metricId) {
        MetricsExtensionBuilder metric = getMetric(metricId);
        if (!(metric instanceof MetricsCounter)) {
            throw new AssertionError(DecodeUtils.concatWithInt(metricId, "Cannot return CounterMetric object for metricId of TimerMetric, metricId: "));
        }
        return (MetricsCounter) metric;
    }

    /**
     * Returns -1 for an unknown name instead of throwing, unlike getMetric for an unknown id.
     */
    public final int getMetricId(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is marked non-null but is null");
        }
        if (this.metricIds.containsKey(name)) {
            return ((Integer) this.metricIds.get(name)).intValue();
        }
        return -1;
    }

    public final MetricsExtensionBuilder getMetric(int metricId) {
        if (this.metricsById.containsKey(metricId)) {
            return (MetricsExtensionBuilder) this.metricsById.get(metricId);
        }
        throw new AssertionError(amazon.speech.simclient.directive.SimClientUtils.concatWithInt(metricId, "Given MetricId: ", " is not present in the metricMap."));
    }
}
