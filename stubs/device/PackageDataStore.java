// Stand-in for the device's package data store app: answers from a folder of package files and sends package-state changes.
package device;

import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.amazon.alexa.datastore.packagemanager.model.PackageUri;
import com.amazon.alexa.datastore.packagemanager.model.java.GetApplicablePresentationDefinitionsCallback;
import com.amazon.alexa.datastore.packagemanager.model.java.GetResourceCallback2;
import com.amazon.alexa.datastore.packagemanager.model.java.GetStateCallback2;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageFile;
import com.amazon.alexa.datastore.packagemanager.model.java.PackageManagerStub;
import com.amazon.alexa.datastore.packagemanager.model.java.ParcelValue;
import com.amazon.alexa.datastore.packagemanager.model.java.StateListener2;
import com.amazon.alexa.datastore.packagemanager.model.java.UnsubscribeResultCallback2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data store's package manager service. A package URI {@code package://<name>/<resource>/<path>}
 * names the file {@code <path>} in the folder {@code <packages>/<name>/<resource>}; a package is
 * installed when that folder is there. Its {@code manifest.json} answers the "manifest" resource
 * and lists its presentation definitions: {@code {"presentationDefinitions": [{"appliesTo":
 * "DEFAULT", "url": "main.json"}]}}, where a definition without appliesTo applies everywhere and
 * one with it applies to the viewport "location" it names. Errors carry the data store's codes: 3
 * resource not found, 4 package not found, 10 parsing error.
 */
public class PackageDataStore extends RecordingService {
    public static final String PACKAGE = "com.amazon.alexa.datastore.app";
    public static final String SERVICE = "com.amazon.alexa.datastore.packagemanager.service.PackageManagerService";
    public static final String ACTION = "com.amazon.alexa.datastore.packagemanager.service.bind";

    /** The folder of packages this data store answers from; set before the first call. */
    public volatile File packages;

    private final Map<Integer, Subscription> mSubscriptions = new ConcurrentHashMap<>();
    private int mLastSubscriptionId;

    private final PackageManagerStub mBinder = new PackageManagerStub() {
        @Override
        public void connect() {
            sent.add("connect");
        }

        @Override
        public void attachClient(IBinder binder, String clientId) {
            sent.add("attachClient " + clientId);
        }

        @Override
        public void uninstall(String clientId) {
            sent.add("uninstall " + clientId);
        }

        @Override
        public void getResource(String packageName, String resourceName, String path,
                String clientId, GetResourceCallback2 callback) throws RemoteException {
            final String uri = "package://" + packageName + "/" + resourceName + "/" + path;
            sent.add("getResource " + uri);
            final File folder = new File(packages, packageName + "/" + resourceName);
            final File file = new File(folder, "manifest".equals(path) ? "manifest.json" : path);
            if (!folder.isDirectory()) {
                callback.onFailure(4, "Package not found: " + uri);
            } else if (!file.isFile()) {
                callback.onFailure(3, "Resource not found: " + uri);
            } else {
                try {
                    callback.onSuccess(new PackageFile(uri,
                            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)));
                } catch (FileNotFoundException e) {
                    callback.onFailure(3, "Resource not found: " + uri);
                }
            }
        }

        @Override
        public void getState(String clientId, String packageUri, GetStateCallback2 callback)
                throws RemoteException {
            sent.add("getState " + packageUri);
            if (isInstalled(packageUri)) {
                callback.onSuccess(new ParcelValue("INSTALLED"));
            } else {
                callback.onFailure(4, "Package not found: " + packageUri);
            }
        }

        @Override
        public int subscribe(String clientId, String packageUri, StateListener2 listener) {
            sent.add("subscribe " + packageUri);
            synchronized (mSubscriptions) {
                mSubscriptions.put(++mLastSubscriptionId, new Subscription(packageUri, listener));
                return mLastSubscriptionId;
            }
        }

        @Override
        public void unsubscribe(String clientId, int subscriptionId,
                UnsubscribeResultCallback2 callback) throws RemoteException {
            sent.add("unsubscribe " + subscriptionId);
            if (mSubscriptions.remove(subscriptionId) != null) {
                callback.onSuccess();
            } else {
                callback.onFailure(2, "No subscription " + subscriptionId);
            }
        }

        @Override
        public void getApplicablePresentationDefinitions(String packageUri, String clientId,
                String viewportJson, boolean shouldMatchCurrentSkill,
                GetApplicablePresentationDefinitionsCallback callback) throws RemoteException {
            String location;
            try {
                location = new JSONObject(viewportJson).optString("location", null);
            } catch (JSONException e) {
                location = null;
            }
            presentationDefinitions(packageUri, location, callback);
        }

        @Override
        public void getApplicablePresentationDefinitionsFromParcel(String packageUri,
                String clientId, ParcelValue viewportMap, boolean shouldMatchCurrentSkill,
                GetApplicablePresentationDefinitionsCallback callback) throws RemoteException {
            final Object viewport = viewportMap == null ? null : viewportMap.value;
            presentationDefinitions(packageUri,
                    viewport instanceof Map ? (String) ((Map<?, ?>) viewport).get("location") : null,
                    callback);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return ACTION.equals(intent.getAction()) ? mBinder : null;
    }

    /** The device installs the package: its subscribers hear the install start and success. */
    public void installed(String packageUri) throws RemoteException {
        for (Map.Entry<Integer, Subscription> entry : mSubscriptions.entrySet()) {
            if (entry.getValue().packageUri.equals(packageUri)) {
                entry.getValue().listener.onInstallStart(packageUri, entry.getKey());
                entry.getValue().listener.onInstallSuccess(packageUri, entry.getKey());
            }
        }
    }

    /** The package's folder; null when the URI names none. */
    private File folderOf(String packageUri) {
        final PackageUri uri = PackageUri.parse(packageUri);
        return uri == null ? null : new File(packages, uri.packageName + "/" + uri.resourceName);
    }

    private boolean isInstalled(String packageUri) {
        final File folder = folderOf(packageUri);
        return folder != null && folder.isDirectory();
    }

    private void presentationDefinitions(String packageUri, String location,
            GetApplicablePresentationDefinitionsCallback callback) throws RemoteException {
        sent.add("getApplicablePresentationDefinitions " + packageUri + " " + location);
        if (!isInstalled(packageUri)) {
            callback.onFailure(4, "Package not found: " + packageUri);
            return;
        }
        final File manifest = new File(folderOf(packageUri), "manifest.json");
        final ArrayList<String> urls = new ArrayList<>();
        try {
            final JSONArray definitions = new JSONObject(new String(
                    Files.readAllBytes(manifest.toPath()), StandardCharsets.UTF_8))
                    .optJSONArray("presentationDefinitions");
            for (int i = 0; definitions != null && i < definitions.length(); i++) {
                final JSONObject definition = definitions.getJSONObject(i);
                final String appliesTo = definition.optString("appliesTo", null);
                if (appliesTo == null || appliesTo.equals(location)) {
                    urls.add(definition.getString("url"));
                }
            }
        } catch (IOException | JSONException e) {
            callback.onFailure(10, "Unreadable manifest of " + packageUri + ": " + e.getMessage());
            return;
        }
        callback.onSuccess(new ParcelValue(urls));
    }

    private static final class Subscription {
        final String packageUri;
        final StateListener2 listener;

        Subscription(String packageUri, StateListener2 listener) {
            this.packageUri = packageUri;
            this.listener = listener;
        }
    }
}
