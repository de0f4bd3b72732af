package device;

import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.metrics.upl.client.UplMetricsRecorder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.IRestrictionsManager;
import android.os.Bundle;
import android.os.Looper;

import app.binding.ServiceBinder;

import com.amazon.alexa.android.extension.discovery.DiscoveryComponent;
import com.amazon.apl.android.thread.Threading;
import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The device the app runs on: its services, listed and bound as the device has them, put in place
 * before the app is created (by the test application, so every test and the start run the app on
 * it). {@link #services} holds them by name for the tests and the start's report.
 */
public final class Device {
    public static final Map<String, Object> services = new LinkedHashMap<>();
    /** Services the next device lacks, by name (a test sets it before the app is created). */
    public static final Set<String> absent = new HashSet<>();

    private Device() {
    }

    public static void install() {
        services.clear();
        MetricsUploadServiceStandIn.get().events.clear();
        services.put("speech", DeviceServices.install(SpeechService.class, SpeechService.PERMISSION,
                DirectiveServer.ACTION, EventServer.ACTION, ContextServer.ACTION,
                ExplicitFocusServer.ACTION, SettingsServer.ACTION));
        services.put("window manager", DeviceServices.install(WindowManagerService.class,
                WindowManagerService.PERMISSION, WindowManagerService.ACTION));
        services.put("presentation", DeviceServices.install(PresentationService.class,
                PresentationService.PERMISSION, PresentationService.ACTION));
        services.put("device state", DeviceServices.install(DeviceStateService.class,
                SpeechService.PERMISSION, DeviceStateService.ACTION));
        services.put("endpoint state", DeviceServices.install(EndpointStateService.class,
                SpeechService.PERMISSION, EndpointStateService.ACTION));
        services.put("text to speech", DeviceServices.install(TtsService.class,
                TtsService.PERMISSION, TtsService.ACTION));
        services.put("wake word", DeviceServices.install(WakeWordService.class,
                WakeWordService.PERMISSION, WakeWordService.ACTION));
        services.put("latency metrics", DeviceServices.install(UplService.class,
                UplService.PERMISSION, UplService.ACTION, UplService.NON_ALEXA_ACTION));
        services.put("time sequence", DeviceServices.install(TsbService.class,
                TsbService.PERMISSION, TsbService.ACTION));
        services.put("user-perceived fatals", DeviceServices.install(UpfService.class,
                UpfService.PERMISSION, UpfService.ACTION));
        final TimeoutServiceStandIn timeout = new TimeoutServiceStandIn();
        DeviceServices.registerComponent(ServiceBinder.FALLBACK_COMPONENT, TimeoutServiceStandIn.DESCRIPTOR,
                DeviceServices.remote(timeout));
        services.put("screen timeout", timeout);
        try {
            final PackageDataStore dataStore = DeviceServices.installAs(PackageDataStore.class,
                    new ComponentName(PackageDataStore.PACKAGE, PackageDataStore.SERVICE), null,
                    PackageDataStore.ACTION);
            dataStore.packages = new File(System.getProperty("start.packages", "stubs/packages"));
            services.put("package data store", dataStore);
            // Other apps: one serving an extension, and the browser.
            final Bundle extension = new Bundle();
            extension.putString(DiscoveryComponent.ACTION, RemoteExtensionService.URI);
            services.put("echo extension", DeviceServices.installAs(RemoteExtensionService.class,
                    new ComponentName(RemoteExtensionService.PACKAGE, RemoteExtensionService.class.getName()),
                    extension, DiscoveryComponent.ACTION));
            services.put("browser", DeviceServices.installAs(BrowserService.class,
                    new ComponentName(BrowserService.PACKAGE, BrowserService.class.getName()), null,
                    BrowserService.ACTION));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaPlayer.setMediaInfoProvider(MediaFiles::info);
        browser();
        // The wake-word service's models: the device answers to "Computer".
        final WakeWordModelProvider wakeWords = new WakeWordModelProvider();
        wakeWords.onCreate();
        WakeWordModelProvider.models.clear();
        WakeWordModelProvider.models.add(new String[] {"computer", "Computer", "1", "PRIMARY"});
        ShadowContentResolver.registerProviderInternal(WakeWordModelProvider.MODELS_AUTHORITY, wakeWords);
        ShadowContentResolver.registerProviderInternal(WakeWordModelProvider.DESCRIPTIONS_AUTHORITY, wakeWords);
        final RestrictionsService restrictions = new RestrictionsService(DeviceServices.device());
        ShadowServiceManager.addBinderService(Context.RESTRICTIONS_SERVICE, IRestrictionsManager.class,
                restrictions);
        services.put("restrictions", restrictions);
        for (String name : absent) {
            unlist(services.get(name));
        }
        absent.clear();
    }

    /** The device's browser app: it views web pages and takes the links shared with it. */
    private static void browser() {
        final ComponentName browser = new ComponentName("com.amazon.cloud9", "device.Browser");
        shadowOf(DeviceServices.device().getPackageManager()).addActivityIfNotPresent(browser).exported = true;
        final IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        final IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        try {
            share.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        view.addDataScheme("https");
        for (IntentFilter filter : new IntentFilter[] {share, view}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(DeviceServices.device().getPackageManager()).addIntentFilterForActivity(browser, filter);
        }
    }

    @SuppressWarnings("unchecked")
    public static <S> S get(String name) {
        return (S) services.get(name);
    }

    /**
     * The device's service of this class when it is listed under {@code permission} (null: the
     * permission is not looked at), after the app's start has settled, with its record cleared.
     */
    static <S> S installed(Class<S> serviceClass, String permission) {
        for (Object service : services.values()) {
            if (serviceClass.isInstance(service) && (permission == null
                    || Objects.equals(permission, info(serviceClass).permission))) {
                settle();
                ReflectionHelpers.<List<?>>getField(service, "sent").clear();
                return serviceClass.cast(service);
            }
        }
        return null;
    }

    private static ServiceInfo info(Class<?> serviceClass) {
        try {
            return DeviceServices.device().getPackageManager()
                    .getServiceInfo(new ComponentName("device", serviceClass.getName()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new ServiceInfo();
        }
    }

    /** As a device without this service: it is no longer listed. */
    public static void remove(Class<?> serviceClass) {
        settle();
        for (Object service : services.values().toArray()) {
            if (serviceClass.isInstance(service)) {
                unlist(service);
            }
        }
    }

    private static void unlist(Object service) {
        final ComponentName component = service instanceof PackageDataStore
                ? new ComponentName(PackageDataStore.PACKAGE, PackageDataStore.SERVICE)
                : service instanceof TimeoutServiceStandIn ? ServiceBinder.FALLBACK_COMPONENT
                : new ComponentName("device", service.getClass().getName());
        shadowOf(DeviceServices.device().getPackageManager()).clearIntentFilterForService(component);
        shadowOf(DeviceServices.device().getPackageManager()).removeService(component);
        if (service instanceof PackageDataStore) {
            // Its client binds to the data store's package even when nothing is listed.
            DeviceServices.unbindable(PackageDataStore.ACTION);
        }
        services.values().remove(service);
    }

    /**
     * Before a new app starts in the same process (the next test): the startup tasks an earlier app
     * left running end, and what they handed to the main looper runs, its failures dropped with
     * that app.
     */
    public static void quiesce() {
        // A new process: the speech library's process-wide latency clients start afresh.
        for (String client : new String[] {"UplMetricsClient", "NonAlexaUplMetricsClient"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(UplMetricsRecorder.class.getClassLoader(),
                    UplMetricsRecorder.class.getPackage().getName() + "." + client), "s" + client, null);
        }
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) Threading.THREAD_POOL_EXECUTOR;
        for (int round = 0; round < 200 && pool.getActiveCount() > 0; round++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        for (int round = 0; round < 10 && !shadowOf(Looper.getMainLooper()).isIdle(); round++) {
            try {
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException staleFailure) {
                // A connection of the earlier app, which is gone.
            }
        }
    }

    /**
     * Lets the app's start run to its end: its startup tasks on the background executors and what
     * they hand to the main looper.
     */
    public static void settle() {
        final CountDownLatch sequential = new CountDownLatch(1);
        ((Executor) ((ApplicationComponent) AriaGlobals.INSTANCE.component).executorProvider.get())
                .execute(sequential::countDown);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) Threading.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, round = 0; quiet < 3 && round < 300; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            final boolean busy = sequential.getCount() > 0 || pool.getActiveCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
