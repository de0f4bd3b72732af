package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

/**
 * Puts the device's services in place for a test or the start: listed in the package manager as
 * the device lists them, and bound the way another process's service is. They run in the device's
 * own context, so they can be put in place before the app is created.
 */
public final class DeviceServices {
    private DeviceServices() {
    }

    /**
     * Creates the stand-in service and lists it for each action, guarded by {@code permission}. On
     * the device the app runs on ({@link Device}) the service already there under that permission
     * is the one returned, once the app's start has settled, with what it was sent so far cleared.
     */
    public static <S extends Service> S install(Class<S> serviceClass, String permission,
            String... actions) {
        final S installed = Device.installed(serviceClass, permission);
        if (installed != null) {
            return installed;
        }
        final S service = create(serviceClass);
        for (String action : actions) {
            register(new ComponentName("device", serviceClass.getName()), permission, action,
                    remote(service.onBind(new Intent(action))));
        }
        return service;
    }

    /**
     * Lists {@code component} for {@code action}, guarded by {@code permission}; binding to it
     * yields {@code binder}.
     */
    public static void register(ComponentName component, String permission, String action,
            IBinder binder) {
        final ServiceInfo info = new ServiceInfo();
        info.packageName = component.getPackageName();
        info.name = component.getClassName();
        info.permission = permission;
        info.exported = true;
        shadowOf(device().getPackageManager()).addOrUpdateService(info);
        shadowOf(device().getPackageManager()).addIntentFilterForService(component,
                new IntentFilter(action));
        bind(new Intent(action).setComponent(component), component, binder);
    }

    /**
     * Lists {@code component} for {@code action} (no permission); binding to it, by the action and
     * the component or by the component alone, yields {@code binder}.
     */
    public static void registerComponent(ComponentName component, String action, IBinder binder) {
        register(component, null, action, binder);
        bind(new Intent().setComponent(component), component, binder);
    }

    /** Binding by {@code action} fails, as for a service the device does not have. */
    public static void unbindable(String action) {
        ReflectionHelpers.callInstanceMethod(
                Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation()),
                "declareActionUnbindable", ClassParameter.from(String.class, action));
    }

    /** The device's context, there before any app. */
    static Context device() {
        return ActivityThread.currentActivityThread().getSystemContext();
    }

    /** Binding {@code intent}, from any app, yields {@code binder}. */
    private static void bind(Intent intent, ComponentName component, IBinder binder) {
        ReflectionHelpers.callInstanceMethod(
                Shadow.extract(ActivityThread.currentActivityThread().getInstrumentation()),
                "setComponentNameAndServiceForBindServiceForIntent",
                ClassParameter.from(Intent.class, intent),
                ClassParameter.from(ComponentName.class, component),
                ClassParameter.from(IBinder.class, binder));
    }

    /** Creates the service in the device's process, as its own application's service. */
    private static <S extends Service> S create(Class<S> serviceClass) {
        final Application application = new Application();
        ReflectionHelpers.callInstanceMethod(Application.class, application, "attach",
                ClassParameter.from(Context.class, device()));
        final S service = ReflectionHelpers.callConstructor(serviceClass);
        ReflectionHelpers.callInstanceMethod(Service.class, service, "attach",
                ClassParameter.from(Context.class, device()),
                ClassParameter.from(ActivityThread.class, null),
                ClassParameter.from(String.class, serviceClass.getName()),
                ClassParameter.from(IBinder.class, null),
                ClassParameter.from(Application.class, application),
                ClassParameter.from(Object.class, null));
        service.onCreate();
        return service;
    }

    /**
     * The binder as another process sees it: each call is written to a parcel by the interface's
     * Proxy and read back by its Stub.
     */
    public static IBinder remote(IBinder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /**
     * Creates the stand-in service and lists it as {@code component}, another app's service, for
     * {@code action}, with {@code metaData} (or none); binding by the action and the component or
     * its package yields it.
     */
    public static <S extends Service> S installAs(Class<S> serviceClass, ComponentName component,
            Bundle metaData, String action) throws PackageManager.NameNotFoundException {
        final S installed = Device.installed(serviceClass, null);
        if (installed != null) {
            return installed;
        }
        final S service = create(serviceClass);
        final IBinder binder = remote(service.onBind(new Intent(action)));
        register(component, null, action, binder);
        final ServiceInfo info = device().getPackageManager().getServiceInfo(component, 0);
        info.metaData = metaData;
        shadowOf(device().getPackageManager()).addOrUpdateService(info);
        bind(new Intent(action).setPackage(component.getPackageName()), component, binder);
        return service;
    }

    /** As when the bound services' process dies: each bound connection hears it. */
    public static void servicesDie(ComponentName component) {
        for (ServiceConnection connection : new ArrayList<>(
                shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections())) {
            connection.onServiceDisconnected(component);
        }
    }
}
