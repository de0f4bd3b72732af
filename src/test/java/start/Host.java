package start;

import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.directive.DirectiveHolder;
import amazon.speech.simclient.directive.DirectiveIntent;
import amazon.speech.simclient.directive.DirectiveKeys;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.amazon.aria.AriaGlobals;
import com.amazon.aria.dagger.component.ApplicationComponent;

import device.Device;
import device.DeviceServices;
import device.EndpointStateService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The system's part around the started app, for the start and the tests: delivers an intent
 * described as in the start's JSON files (see README) to a receiver, activity or service, and runs
 * the main looper, launching the app's activities and services as the system does.
 */
public final class Host {
    public final Application app;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The activities the app started in other apps, in order. */
    public final List<Intent> others = new ArrayList<>();
    private int startId;

    public Host(Application app) {
        this.app = app;
    }

    /** Grants the app the permissions it asks for, as the device does. */
    public static void grantPermissions(Application app) throws Exception {
        final String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
    }

    /** The configuration the remote configuration service last gave the app, stored as the app stores it. */
    public static void configure(String json) {
        ((ApplicationComponent) AriaGlobals.INSTANCE.component).getSettingsStore().preferences
                .sharedPreferences.edit().putString("com.amazon.aria.configuration", json).commit();
    }

    public static JSONObject read(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(file).toPath()),
                StandardCharsets.UTF_8));
    }

    /**
     * Delivers the intent to a receiver (broadcast), an activity or a service; or recreates the
     * top activity, crashes a thread, or does the device's part.
     */
    public void deliver(JSONObject spec) throws Exception {
        final Intent intent = spec.has("call") ? null : intent(app, spec);
        switch (spec.getString("component")) {
            case "receiver":
                app.sendBroadcast(intent);
                break;
            case "activity":
                activities.add(Robolectric.buildActivity(component(intent, Activity.class), intent)
                        .setup());
                break;
            case "service":
                if (spec.optBoolean("bind")) {
                    services.add(Robolectric.buildService(component(intent, Service.class), intent)
                            .create().bind());
                } else {
                    start(intent);
                }
                break;
            case "recreate":
                // As the system does on a configuration change: the top activity is recreated,
                // with its current intent.
                final ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
                ReflectionHelpers.setField(top, "intent", top.get().getIntent());
                top.recreate();
                break;
            case "crash":
                // A fault in the app's process: an exception that nothing catches, on a thread.
                final Thread thread = new Thread(() -> {
                    throw new IllegalStateException(spec.optString("message", "crash"));
                });
                thread.start();
                thread.join();
                break;
            case "device":
                device(spec);
                break;
            default:
                throw new IllegalArgumentException(
                        "component: receiver, activity, service, recreate, crash or device");
        }
    }

    /**
     * The device's own part: a call on one of its services ({@code service}: its name in the
     * report; {@code call}: a public method, or "part.method" for one of the service's public parts;
     * {@code args}). The benefits (entitlement) state is refused: only a test's own call sets it.
     */
    private void device(JSONObject spec) throws Exception {
        Object target = Device.get(spec.getString("service"));
        String call = spec.getString("call");
        final int dot = call.lastIndexOf('.');
        if (dot > 0) {
            target = target.getClass().getField(call.substring(0, dot)).get(target);
            call = call.substring(dot + 1);
        }
        final JSONArray args = spec.has("args") ? spec.getJSONArray("args") : new JSONArray();
        if (args.toString().contains("." + EndpointStateService.BENEFITS)) {
            throw new IllegalArgumentException("The benefits (entitlement) state is the device's own: a start file cannot set it");
        }
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(call) && method.getParameterCount() == args.length()) {
                final Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    final Object value = args.get(i);
                    // An object is a Bundle, read as an intent's extras are.
                    values[i] = value instanceof JSONObject ? new Intent().putExtras(
                            intent(app, new JSONObject().put("extras", value))).getExtras()
                            : value == JSONObject.NULL ? null : value;
                }
                method.invoke(target, values);
                return;
            }
        }
        throw new IllegalArgumentException(spec.getString("service") + " has no " + call);
    }

    /** A start command to the running service of the intent's class, created first if need be. */
    private void start(Intent intent) throws Exception {
        final Class<? extends Service> type = component(intent, Service.class);
        for (ServiceController<? extends Service> service : services) {
            if (type.isInstance(service.get())) {
                service.withIntent(intent).startCommand(0, ++startId);
                return;
            }
        }
        services.add(Robolectric.buildService(type, intent).create().startCommand(0, ++startId));
    }

    /** Delivers the steps of a start example, letting each one's time pass on the main looper. */
    public void run(String example) throws Exception {
        final JSONArray steps = read(example).getJSONArray("steps");
        for (int i = 0; i < steps.length(); i++) {
            deliver(steps.getJSONObject(i));
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(steps.getJSONObject(i).optLong("after")));
            settle();
        }
    }

    /** The running service of this class, or null. */
    public <S extends Service> S service(Class<S> type) {
        for (ServiceController<? extends Service> service : services) {
            if (type.isInstance(service.get())) {
                return type.cast(service.get());
            }
        }
        return null;
    }

    /** The last launched activity of this class, or null. */
    public <A extends Activity> A activity(Class<A> type) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (type.isInstance(activities.get(i).get())) {
                return type.cast(activities.get(i).get());
            }
        }
        return null;
    }

    /** The intent as the sender builds it; a directive goes in the speech service's holder. */
    public static Intent intent(Application app, JSONObject spec) throws Exception {
        final Intent intent = new Intent(spec.optString("action", null));
        if (spec.has("class")) {
            intent.setClassName(app, spec.getString("class"));
        }
        if (spec.has("data")) {
            intent.setData(Uri.parse(spec.getString("data")));
        }
        final JSONObject extras = spec.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                final Object value = extras.get(key);
                // A number is an int; {"long": n} is a long.
                if (value instanceof Boolean) {
                    intent.putExtra(key, (Boolean) value);
                } else if (value instanceof Number) {
                    intent.putExtra(key, ((Number) value).intValue());
                } else if (value instanceof JSONObject && ((JSONObject) value).has("long")) {
                    intent.putExtra(key, ((JSONObject) value).getLong("long"));
                } else {
                    intent.putExtra(key, String.valueOf(value));
                }
            }
        }
        final JSONObject directive = spec.optJSONObject("directive");
        if (directive != null) {
            final Bundle holder = new Bundle();
            holder.putBinder(DirectiveIntent.EXTRA_DIRECTIVE_HOLDER, DeviceServices.remote(
                    new DirectiveHolder(new Directive(directive.getString("directiveId"),
                            directive.optString("sequenceId", null),
                            directive.getString("namespace"), directive.getString("name"),
                            directive.has("keys")
                                    ? new DirectiveKeys(directive.getJSONObject("keys").toString())
                                    : null,
                            directive.getJSONObject("payload").toString(), null, null, null, null,
                            directive.optString("presentationUri", null)))));
            intent.putExtras(holder);
        }
        return intent;
    }

    /** An explicit intent for one of the app's own components. */
    public static boolean ours(Application app, Intent intent) {
        return intent.getComponent() != null
                && app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    public static <T> Class<? extends T> component(Intent intent, Class<T> type)
            throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(type);
    }

    /**
     * Runs what is due on the main looper, launches the activities and services the app starts,
     * as the system does, and waits for its background work, until all is quiet.
     */
    public void settle() throws Exception {
        for (int quiet = 0, round = 0; quiet < 3 && round < 100; round++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (ours(app, started)) {
                    activities.add(Robolectric.buildActivity(component(started, Activity.class), started).setup());
                    busy = true;
                } else {
                    others.add(started);
                }
            }
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                // Robolectric lists bound services here too: the device's run on their own.
                if (ours(app, started)) {
                    start(started);
                    busy = true;
                }
            }
            // An activity that finished is destroyed, as the system does.
            for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
                if (activity.get().isFinishing()) {
                    activities.remove(activity);
                    activity.close();
                    busy = true;
                }
            }
            // A service that stopped itself is destroyed, as the system does.
            for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
                if (shadowOf(service.get()).isStoppedBySelf()) {
                    services.remove(service);
                    service.destroy();
                    busy = true;
                }
            }
            Thread.sleep(50);
            quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

}
