package start;

import static org.robolectric.Shadows.shadowOf;


import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import device.Device;
import device.PackageDataStore;
import device.MetricsUploadServiceStandIn;
import device.TimeoutServiceStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import remote.FileServerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The start: does the device's part for the app and no more. It puts the device's services in
 * place, lets Robolectric create the manifest's application, delivers the intent that the JSON file
 * named by the system property {@code start} describes (see README), lets the main looper run and
 * launches what the app starts, then prints the app's log, the top window's views and what the
 * device's services were sent, and saves the screen as a PNG ({@code start.png}, by default
 * target/start/screen.png). Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public final class Start {

    @Test
    public void start() throws Exception {
        final String file = System.getProperty("start");
        if (file == null) {
            System.out.println("usage: mvn -q test -Dtest=Start -Dstart=<intent.json>");
            return;
        }
        final JSONObject spec = Host.read(file);
        // The application is created only now, from the manifest; the test application puts the
        // device in place first (device.Device).
        final Application app = RuntimeEnvironment.getApplication();
        Host.grantPermissions(app);
        // The device lets the app draw overlay windows (SYSTEM_ALERT_WINDOW is granted apart),
        // unless the file says "overlays": false.
        ShadowSettings.setCanDrawOverlays(spec.optBoolean("overlays", true));
        device(app, spec);
        final Host host = new Host(app);
        // A folder that this machine serves over HTTP, for files the documents name by URL.
        final String files = System.getProperty("start.files");
        final FileServerStandIn server = files == null ? null
                : new FileServerStandIn(new File(files), Integer.getInteger("start.files.port", 8090));
        host.settle();
        // A file holds one intent, or several in "steps", delivered in turn.
        final JSONArray steps = spec.has("steps") ? spec.getJSONArray("steps") : new JSONArray().put(spec);
        for (int i = 0; i < steps.length(); i++) {
            final JSONObject step = steps.getJSONObject(i);
            System.out.println("== deliver to " + step.getString("component") + ": "
                    + (step.has("uri") ? step.getString("uri") : step.has("call")
                            ? step.getString("service") + " " + step.getString("call") + (step.has("args") ? " " + step.get("args") : "")
                            : Host.intent(app, step).toString()));
            if ("provider".equals(step.getString("component"))) {
                query(app, step);
            } else {
                host.deliver(step);
            }
            host.settle();
            if (step.has("after")) {
                // On the main looper's clock, and on the real one for timers on their own threads.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLong("after")));
                Thread.sleep(step.getLong("after"));
                host.settle();
            }
        }
        report();
        for (Intent other : host.others) {
            System.out.println("== started in another app: " + other.toUri(0));
        }
        if (server != null) {
            server.close();
        }
    }

    /**
     * The device's state that the file gives: its secure settings ("settings"), the packages its
     * data store holds ("packages", a folder) and the configuration the remote configuration
     * service last gave the app ("configuration", stored as the app stores it).
     */
    private static void device(Application app, JSONObject spec) throws Exception {
        final JSONObject settings = spec.optJSONObject("settings");
        for (Iterator<String> keys = settings == null ? null : settings.keys(); keys != null && keys.hasNext(); ) {
            final String key = keys.next();
            Settings.Secure.putString(app.getContentResolver(), key, String.valueOf(settings.get(key)));
        }
        if (spec.has("packages")) {
            Device.<PackageDataStore>get("package data store").packages = new File(spec.getString("packages"));
        }
        if (spec.has("configuration")) {
            Host.configure(spec.getJSONObject("configuration").toString());
        }
    }

    /** Another app's query, update, insert or delete through the content resolver. */
    private static void query(Application app, JSONObject spec) throws Exception {
        final Uri uri = Uri.parse(spec.getString("uri"));
        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(uri)) {
            if (client == null) {
                final ProviderInfo info = app.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
                Robolectric.buildContentProvider(
                        Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        }
        final ContentValues values = new ContentValues();
        final JSONObject given = spec.optJSONObject("values");
        if (given != null) {
            for (Iterator<String> keys = given.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                values.put(key, String.valueOf(given.get(key)));
            }
        }
        final String selection = spec.optString("selection", null);
        switch (spec.optString("method", "query")) {
            case "update":
                System.out.println("== updated " + app.getContentResolver().update(uri, values, selection, null));
                break;
            case "insert":
                System.out.println("== inserted " + app.getContentResolver().insert(uri, values));
                break;
            case "delete":
                System.out.println("== deleted " + app.getContentResolver().delete(uri, selection, null));
                break;
            default:
                try (Cursor cursor = app.getContentResolver().query(uri, null, selection, null, null)) {
                    System.out.println("== query: " + (cursor == null ? "null" : cursor.getCount() + " rows"));
                    while (cursor != null && cursor.moveToNext()) {
                        final JSONArray row = new JSONArray();
                        for (int i = 0; i < cursor.getColumnCount(); i++) {
                            row.put(cursor.getColumnName(i) + "=" + cursor.getString(i));
                        }
                        System.out.println("  " + row);
                    }
                }
        }
    }

    private void report() throws Exception {
        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + "VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2)))
                    + "/" + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        System.out.println("== sent to the device");
        for (Map.Entry<String, Object> service : Device.services.entrySet()) {
            final List<?> sent = ReflectionHelpers.getField(service.getValue(),
                    service.getValue() instanceof TimeoutServiceStandIn ? "calls" : "sent");
            System.out.println("  " + service.getKey() + ": " + new ArrayList<>(sent));
        }
        System.out.println("  metrics upload: " + MetricsUploadServiceStandIn.get().events);
        System.out.println("== broadcasts");
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            final StringBuilder extras = new StringBuilder();
            for (String key : sent.getExtras() == null ? Set.<String>of() : sent.getExtras().keySet()) {
                extras.append(' ').append(key).append('=').append(sent.getExtras().get(key));
            }
            System.out.println("  " + sent.getAction() + (sent.getPackage() == null ? "" : " to " + sent.getPackage())
                    + extras);
        }
        final List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        if (windows.isEmpty()) {
            System.out.println("== no window");
            return;
        }
        final View top = windows.get(windows.size() - 1);
        System.out.println("== top window (" + windows.size() + " windows)");
        print(top, "  ");
        final File png = new File(System.getProperty("start.png", "target/start/screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, top.getWidth()),
                Math.max(1, top.getHeight()), Bitmap.Config.ARGB_8888);
        top.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen: " + png.getPath());
    }

    private static void print(View view, String indent) {
        final StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() >>> 24 != 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(Integer.toHexString(view.getId()));
            }
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight());
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
