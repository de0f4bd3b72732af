package com.amazon.apl.rive.extension;

import android.util.Base64;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.J_2;

import app.rive.runtime.kotlin.RiveAnimationView;
import app.rive.runtime.kotlin.core.Artboard;
import app.rive.runtime.kotlin.core.File;
import app.rive.runtime.kotlin.core.RendererType;
import app.rive.runtime.kotlin.core.RiveRenderImage;
import app.rive.runtime.kotlin.core.ViewModel;
import app.rive.runtime.kotlin.core.ViewModelImageProperty;
import app.rive.runtime.kotlin.core.ViewModelInstance;
import app.rive.runtime.kotlin.core.ViewModelListProperty;
import app.rive.runtime.kotlin.core.ViewModelProperty;
import app.rive.runtime.kotlin.core.ViewModelTriggerProperty;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import lombok.NonNull;

import org.json.JSONObject;

/**
 * ViewModelInstance controller for APL data binding.
 *
 * <p>Responsible for all ViewModelInstance operations: binding VMI instances to
 * artboards, setting/getting property values (string, number, boolean, color,
 * enum, trigger), image properties, list operations, and performance watches.
 *
 * <p>Thread safety:
 * <ul>
 *   <li><b>Synchronous methods</b> (setProperty, bindVMI, addWatch, updateListProperty,
 *       checkWatches, getProperty) are annotated {@code @MainThread}.</li>
 *   <li><b>Watch operations</b> ({@link #addWatch(ViewModelInstance, String, String)},
 *       {@link #removeWatch(String, String)}) use a {@link ConcurrentHashMap}.</li>
 *   <li>{@link #destroy()} clears the concurrent map and the volatile fields.</li>
 * </ul>
 */
public class RiveVMIController {

    private static final String TAG = "RiveVMIController";

    /** Representation of an active VMI property performance watch. */
    public static class WatchEntry {
        /**
         * Raw APL dot path rather than the SDK slash path; it is also this entry's key in
         * mWatches.
         */
        final String path;
        final String type;
        /**
         * Updated in place by addWatch and checkWatches. Null stands for a missing or failed read,
         * and under Objects.equals it differs from any non-null value.
         */
        Object lastValue;

        public WatchEntry(String path, String type, Object initialValue) {
            this.path = path;
            this.type = type;
            this.lastValue = initialValue;
        }
    }

    /** Event emitted when a watched property changes. */
    public static class WatchEvent {
        public final String path;
        public final String type;
        public final Object value;

        public WatchEvent(String path, String type, Object value) {
            this.path = path;
            this.type = type;
            this.value = value;
        }
    }

    /** Callback interface for watch change events. */
    public interface WatchEventCallback {
        void onEvent(WatchEvent event);
    }

    /** Active property watches keyed by raw path. */
    private final Map<String, WatchEntry> mWatches = new ConcurrentHashMap<>();

    /** Current watch VMI. Set from {@link #addWatch}, cleared by {@link #destroy()}. */
    @Nullable
    private volatile ViewModelInstance mWatchVmi;
    /** Watch callback. Set via {@link #setWatchCallback}, cleared by {@link #destroy()}. */
    @Nullable
    private volatile WatchEventCallback mWatchCallback;

    // ------------------------------------------------------------------
    // validatePath
    // ------------------------------------------------------------------

    /**
     * Validate a dot/bracket property path before processing.
     *
     * @param path candidate path string
     * @return true if the path matches {@link RiveSchema#VMI_PATH_PATTERN}
     */
    public boolean validatePath(@Nullable String path) {
        // Null is rejected before matching, so the pattern never receives null. Any invalid path
        // is logged and returns false.
        boolean valid = path != null && RiveSchema.VMI_PATH_PATTERN.matcher(path).matches();
        if (!valid) {
            J_2.b("Invalid VMI path: ", path, TAG);
        }
        return valid;
    }

    // ------------------------------------------------------------------
    // Path conversion
    // ------------------------------------------------------------------

    /**
     * Convert an APL dot-path to the Rive Android SDK format.
     *
     * <p>APL uses {@code header.data.secondary.text}; the SDK expects
     * {@code header/data/secondary/text}. Dots <em>inside bracket
     * expressions</em> are preserved so paths like
     * {@code widgets[*].name} don't become {@code widgets[*]/name}.
     *
     * @param path dot-separated path
     * @return slash-separated path for SDK property access
     */
    @NonNull
    public static String toSdkPath(@NonNull String path) {
        if (path.indexOf('.') < 0) {
            return path;  // no dots → no conversion needed (hot path)
        }
        if (path.indexOf('[') < 0) {
            // No brackets → simple replace is faster than StringBuilder
            return path.replace('.', '/');
        }
        // Paths with brackets need character-by-character processing to
        // protect dots inside bracket expressions from conversion.
        StringBuilder sb = new StringBuilder(path.length());
        // A simple on/off flag: the first ']' turns conversion back on. Example: "a.b[x.y].c"
        // becomes "a/b[x.y]/c". After an unclosed '[', no later dot is converted.
        boolean inBracket = false;
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '[') {
                inBracket = true;
                sb.append(c);
            } else if (c == ']') {
                inBracket = false;
                sb.append(c);
            } else if (c == '.' && !inBracket) {
                sb.append('/');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------
    // bindVMI
    // ------------------------------------------------------------------

    /**
     * Bind a ViewModelInstance to the active artboard of a Rive view.
     *
     * @param view       target Rive animation view
     * @param vmName     ViewModel name (empty = default)
     * @param vmiName    VMI name (empty/default/CUSTOM_VMI = create default)
     * @param overrides  JSON map of property overrides (type+value per path)
     * @return the bound VMI on success, or null
     */
    @MainThread
    @Nullable
    public ViewModelInstance bindVMI(@NonNull RiveAnimationView view,
                                      @NonNull String vmName,
                                      @NonNull String vmiName,
                                      @Nullable JSONObject overrides) {
        // Every failure is caught and logged here, so callers see null and never an exception.
        try {
            File file = view.getFile();
            if (file == null) {
                Log.w(TAG, "bindVMI: no file loaded");
                return null;
            }

            // Resolve ViewModel by name, or default for artboard
            ViewModel viewModel = null;
            // An empty vmName resolves the default ViewModel of the active artboard. With no
            // active artboard, viewModel stays null and the method returns null below.
            if (vmName.isEmpty()) {
                // Use default ViewModel for the active artboard
                Artboard activeArtboard = view.getController().getActiveArtboard();
                if (activeArtboard != null) {
                    viewModel = file.defaultViewModelForArtboard(activeArtboard);
                }
            } else {
                viewModel = file.getViewModelByName(vmName);
            }

            if (viewModel == null) {
                Log.w(TAG, "bindVMI: ViewModel not found: " + vmName);
                return null;
            }

            // Get active artboard
            Artboard artboard = view.getController().getActiveArtboard();
            if (artboard == null) {
                Log.w(TAG, "bindVMI: no active artboard");
                return null;
            }

            // Create the VMI based on name
            ViewModelInstance vmi;
            // Matching is case-sensitive, so "Default" is looked up as a named instance.
            if (vmiName.isEmpty() || "default".equals(vmiName)) {
                vmi = viewModel.createDefaultInstance();
            } else if ("CUSTOM_VMI".equals(vmiName)) {
                // Create default VMI, then apply overrides from JSON
                vmi = viewModel.createDefaultInstance();
            } else {
                // Named VMI -- JSON overrides are ignored for named VMIs
                vmi = viewModel.createInstanceFromName(vmiName);
            }

            if (vmi == null) {
                Log.w(TAG, "bindVMI: failed to create VMI: " + vmiName);
                return null;
            }

            // Apply overrides only for CUSTOM_VMI
            if (overrides != null && "CUSTOM_VMI".equals(vmiName)) {
                // Overrides are applied before setViewModelInstance below. A failing override is
                // logged and skipped, so a partly applied set still gets bound.
                applyVmiOverrides(vmi, overrides, view);
            }

            // Bind to artboard
            artboard.setViewModelInstance(vmi);

            return vmi;
        } catch (Exception e) {
            Log.e(TAG, "bindVMI failed", e);
            return null;
        }
    }

    // ------------------------------------------------------------------
    // setProperty
    // ------------------------------------------------------------------

    /**
     * Set a property value on a ViewModelInstance.
     *
     * @param vmi      target VMI
     * @param path     dot-separated property path
     * @param value    value to set (may be null for triggers)
     * @param typeHint property type (string, number, boolean, color, enum, trigger)
     */
    @MainThread
    public void setProperty(@NonNull ViewModelInstance vmi,
                            @NonNull String path, @Nullable Object value,
                            @NonNull String typeHint,
                            @Nullable RiveAnimationView view) {
        try {
            // The raw APL path is kept for logging and as the trigger watch key; only the SDK
            // lookups use the slash form.
            String sdkPath = toSdkPath(path);
            // Locale.ROOT keeps the match stable on every device. Under a Turkish default locale,
            // "STRING" would lowercase to a dotless-i form and miss every case.
            String type = typeHint.toLowerCase(Locale.ROOT);

            // Triggers have different handling and don't use trySetByType
            if ("trigger".equals(type)) {
                try {
                    ViewModelTriggerProperty trigger = vmi.getTriggerProperty(sdkPath);
                    if (trigger != null) {
                        trigger.trigger();
                        // This is the only place a trigger reaches watch listeners, because
                        // checkWatches cannot poll a trigger. A trigger fired through trySetByType
                        // (e.g. from overrides) notifies nobody.
                        notifyTriggerWatch(path);
                        return;
                    }
                } catch (Exception e) {
                    Log.w(TAG, "setProperty trigger failed: " + path, e);
                }
                // Reached when the trigger property is missing (not logged) or firing threw
                // (logged above). Neither case sends a watch event.
                return;
            }

            // trySetByType handles and logs its own failures.
            if (trySetByType(vmi, sdkPath, value, type, view)) {
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "setProperty failed: " + path, e);
        }
    }

    /**
     * Attempt to set a property on a VMI using the given type.
     *
     * @return true if the property was set successfully
     */
    private boolean trySetByType(@NonNull ViewModelInstance vmi,
                                    @NonNull String sdkPath,
                                    @Nullable Object value,
                                    @NonNull String type,
                                    @Nullable RiveAnimationView view) {
        // Returns false without logging when no property of this type exists at the path. Only
        // unknown types and thrown exceptions are logged.
        try {
            switch (type) {
                case "string": {
                    ViewModelProperty prop = vmi.getStringProperty(sdkPath);
                    if (prop != null) {
                        // String.valueOf turns a null value into the text "null"; it does not
                        // clear the property.
                        prop.setValue(String.valueOf(value));
                        return true;
                    }
                    break;
                }
                case "number": {
                    ViewModelProperty prop = vmi.getNumberProperty(sdkPath);
                    if (prop != null) {
                        float numVal = RiveSdkTypeMapper.toFloat(value);
                        prop.setValue(numVal);
                        return true;
                    }
                    break;
                }
                case "boolean": {
                    ViewModelProperty prop = vmi.getBooleanProperty(sdkPath);
                    if (prop != null) {
                        Boolean boolVal = RiveSdkTypeMapper.toBoolean(value);
                        prop.setValue(boolVal);
                        return true;
                    }
                    break;
                }
                case "color": {
                    ViewModelProperty prop = vmi.getColorProperty(sdkPath);
                    if (prop != null) {
                        // A null value reaches parseColor as the string "null".
                        int colorInt = RiveSdkTypeMapper.parseColor(String.valueOf(value));
                        prop.setValue(colorInt);
                        return true;
                    }
                    break;
                }
                case "enum": {
                    ViewModelProperty prop = vmi.getEnumProperty(sdkPath);
                    if (prop != null) {
                        prop.setValue(String.valueOf(value));
                        return true;
                    }
                    break;
                }
                // Reached only from applyVmiOverrides, because setProperty handles triggers
                // itself. No watch event is sent from here.
                case "trigger": {
                    ViewModelTriggerProperty prop = vmi.getTriggerProperty(sdkPath);
                    if (prop != null) {
                        prop.trigger();
                        return true;
                    }
                    break;
                }
                case "image": {
                    ViewModelImageProperty prop = vmi.getImageProperty(sdkPath);
                    // A null value leaves the image untouched and returns false. Any other value
                    // is decoded as Base64, and malformed input throws IllegalArgumentException,
                    // caught below.
                    if (prop != null && value != null) {
                        byte[] bytes = Base64.decode(String.valueOf(value), Base64.DEFAULT);
                        RiveRenderImage img = RiveRenderImage.Companion.make(bytes, RendererType.Rive);
                        prop.set(img);
                        return true;
                    }
                    break;
                }
                case "vm": {
                    // Nested ViewModel -- requires view for named VMI lookups
                    if (view != null) {
                        ViewModelInstance nested = resolveVmiProvider(view, value);
                        if (nested != null) {
                            vmi.setInstanceProperty(sdkPath, nested);
                            return true;
                        }
                    }
                    // Also reached when view is null or the provider JSON does not resolve to an
                    // instance.
                    break;
                }
                default:
                    Log.w(TAG, "trySetByType: unknown type: " + type + " for " + sdkPath);
                    break;
            }
        } catch (Exception e) {
            Log.w(TAG, "trySetByType failed: " + sdkPath + " type=" + type, e);
        }
        // Reached for a missing property, an unknown type, an unresolved nested VMI, or a caught
        // exception.
        return false;
    }

    // ------------------------------------------------------------------
    // VMI Provider resolution
    // ------------------------------------------------------------------

    /**
     * Resolve a VMI_Provider JSON object to a ViewModelInstance.
     *
     * <p>Format: { "vmName": "", "vmiName": "", "vmi": {...overrides...} }
     */
    @Nullable
    private ViewModelInstance resolveVmiProvider(@NonNull RiveAnimationView view,
                                                  @Nullable Object value) {
        // Any value that is not a JSONObject yields null, including null and a plain string.
        if (!(value instanceof JSONObject)) {
            Log.w(TAG, "resolveVmiProvider: value must be a VMIProvider JSON, got "
                    + (value != null ? value.getClass().getSimpleName() : "null"));
            return null;
        }

        JSONObject provider = (JSONObject) value;
        String vmName = provider.optString("vmName", "");
        String vmiName = provider.optString("vmiName", "");
        JSONObject overrides = provider.optJSONObject("vmi");

        try {
            File file = view.getFile();
            if (file == null) return null;

            // Unlike bindVMI, an empty vmName never falls back to the artboard's default
            // ViewModel; it fails here.
            ViewModel vm = vmName.isEmpty() ? null : file.getViewModelByName(vmName);
            if (vm == null) {
                Log.w(TAG, "resolveVmiProvider: ViewModel not found: " + vmName);
                return null;
            }

            ViewModelInstance vmi;
            // No "default" or CUSTOM_VMI keywords apply here. Any non-empty vmiName is looked up
            // by name.
            if (!vmiName.isEmpty()) {
                vmi = vm.createInstanceFromName(vmiName);
            } else {
                vmi = vm.createDefaultInstance();
            }

            if (vmi == null) return null;

            // When a named VMI is provided, overrides are ignored
            // (same behavior as bindVMI -- only CUSTOM_VMI accepts overrides).
            if (overrides != null && vmiName.isEmpty()) {
                // A nested "vm" override recurses back into resolveVmiProvider through
                // trySetByType.
                applyVmiOverrides(vmi, overrides, view);
            }

            return vmi;
        } catch (Exception e) {
            Log.w(TAG, "resolveVmiProvider failed", e);
        }

        return null;
    }

    // ------------------------------------------------------------------
    // getProperty
    // ------------------------------------------------------------------

    /**
     * Read a property value from a ViewModelInstance.
     *
     * @param vmi      source VMI
     * @param path     dot-separated property path
     * @param typeHint property type (string, number, boolean, color, enum)
     * @return the property value (String, Float, Boolean, or null)
     */
    @MainThread
    @Nullable
    public Object getProperty(@NonNull ViewModelInstance vmi,
                              @NonNull String path, @NonNull String typeHint) {
        // Every failure returns null, including a ClassCastException from an unexpected boxed
        // type. Null can therefore mean missing, unknown type, or a failed read.
        try {
            String sdkPath = toSdkPath(path);
            String type = typeHint.toLowerCase(Locale.ROOT);

            switch (type) {
                case "string": {
                    ViewModelProperty prop = vmi.getStringProperty(sdkPath);
                    return prop != null ? prop.getValue() : null;
                }
                case "number": {
                    ViewModelProperty prop = vmi.getNumberProperty(sdkPath);
                    return prop != null ? ((Float) prop.getValue()) : null;
                }
                case "boolean": {
                    ViewModelProperty prop = vmi.getBooleanProperty(sdkPath);
                    return prop != null ? ((Boolean) prop.getValue()) : null;
                }
                case "color": {
                    ViewModelProperty prop = vmi.getColorProperty(sdkPath);
                    // Colors are returned as formatted by RiveSdkTypeMapper, not as the raw int,
                    // so watches compare the formatted values.
                    return prop != null ? RiveSdkTypeMapper.formatColor((Integer) prop.getValue()) : null;
                }
                case "enum": {
                    ViewModelProperty prop = vmi.getEnumProperty(sdkPath);
                    return prop != null ? prop.getValue() : null;
                }
                // Image, trigger, list and vm types always read as null, so watches on them never
                // fire from polling.
                default:
                    Log.w(TAG, "getProperty: unknown type: " + type + " for " + path);
                    return null;
            }
        } catch (Exception e) {
            Log.w(TAG, "getProperty failed: " + path, e);
            return null;
        }
    }

    // ------------------------------------------------------------------
    // updateListProperty
    // ------------------------------------------------------------------

    /**
     * Update a list property on a ViewModelInstance.
     *
     * @param vmi       target VMI
     * @param view      target Rive animation view (for resolving VMI_Provider values)
     * @param property  dot-separated path to the list property
     * @param operation one of: add, remove, addAt, removeAt, swap
     * @param value     VMI provider for add/addAt
     * @param from      index for addAt/removeAt, source index for swap
     * @param to        destination index for swap
     */
    @MainThread
    public void updateListProperty(@NonNull ViewModelInstance vmi,
                                    @NonNull RiveAnimationView view,
                                    @NonNull String property,
                                    @NonNull String operation,
                                    @Nullable Object value,
                                    int from, int to) {
        // Failures are logged, never thrown; callers get no signal when an operation is rejected.
        try {
            String sdkPath = toSdkPath(property);

            ViewModelListProperty list = vmi.getListProperty(sdkPath);
            if (list == null) {
                Log.w(TAG, "updateListProperty: list not found: " + property);
                return;
            }

            // Operation names are case-sensitive; for example, "addat" falls to the default
            // branch.
            switch (operation) {
                case "add": {
                    ViewModelInstance listItem = resolveVmiProvider(view, value);
                    if (listItem != null) {
                        list.add(listItem);
                    }
                    break;
                }
                case "addAt": {
                    ViewModelInstance listItem = resolveVmiProvider(view, value);
                    // Only negative indices are filtered here; the upper bound is left to the SDK.
                    if (listItem != null && from >= 0) {
                        list.add(from, listItem);
                    }
                    break;
                }
                // Ignores value and both indices and removes the last item. On an empty list it
                // does nothing.
                case "remove": {
                    int size = list.getSize();
                    if (size > 0) {
                        list.removeAt(size - 1);
                    }
                    break;
                }
                case "removeAt": {
                    if (from >= 0) {
                        list.removeAt(from);
                    }
                    break;
                }
                case "swap": {
                    if (from >= 0 && to >= 0) {
                        list.swap(from, to);
                    }
                    break;
                }
                default:
                    Log.w(TAG, "updateListProperty: unknown operation: " + operation);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "updateListProperty failed: " + property, e);
        }
    }

    // ------------------------------------------------------------------
    // addWatch / removeWatch / checkWatches
    // ------------------------------------------------------------------

    /**
     * Register a performance watch on a VMI property.
     *
     * <p>When the watched property's value changes (detected via
     * {@link #checkWatches()}), the registered {@link WatchEventCallback}
     * will be notified.
     */
    @MainThread
    public void addWatch(@NonNull ViewModelInstance vmi,
                          @NonNull String path,
                          @NonNull String type) {
        try {
            // If the VMI has been swapped, re-read all existing watches
            // against the new VMI so their baselines are valid.
            if (mWatchVmi != vmi) {
                // Rebaselining stops checkWatches from firing every watch just because the
                // instance changed. getProperty already returns null on failure, so the catch is a
                // backstop.
                for (WatchEntry existing : mWatches.values()) {
                    try {
                        existing.lastValue = getProperty(vmi, existing.path, existing.type);
                    } catch (Exception e) {
                        existing.lastValue = null;
                    }
                }
            }
            // All watches share one VMI; the most recent addWatch call decides which instance
            // checkWatches polls.
            mWatchVmi = vmi;
            // The type is stored lowercased and the raw path is the key, so adding the same path
            // again replaces its entry and baseline.
            String normalizedType = type.toLowerCase(Locale.ROOT);
            // The baseline is read now, so checkWatches fires only on a later change.
            Object initialValue = getProperty(vmi, path, normalizedType);
            mWatches.put(path, new WatchEntry(path, normalizedType, initialValue));
        } catch (Exception e) {
            Log.w(TAG, "addWatch failed: " + path, e);
        }
    }

    /**
     * Remove a performance watch.
     *
     * <p>Removal only affects subsequent calls to {@link #checkWatches()}.
     * An already-dispatched event will not be retracted.
     */
    public void removeWatch(@NonNull String path, @NonNull String type) {
        // Removing a path that is not watched does nothing.
        mWatches.remove(path);
    }

    /**
     * Register or clear the watch event callback.
     *
     * <p>Replaces any previously registered callback. A null value clears
     * the callback. Events will no longer be dispatched until a new
     * callback is registered.
     */
    public void setWatchCallback(@Nullable WatchEventCallback callback) {
        mWatchCallback = callback;
    }

    /**
     * Poll all active watches for value changes. Dispatches
     * {@link WatchEventCallback#onEvent} for each property that changed
     * since the last check.
     */
    @MainThread
    public void checkWatches() {
        // Snapshot volatile fields into locals — guards against
        // destroy() nulling them between guard and use.
        ViewModelInstance vmi = mWatchVmi;
        WatchEventCallback cb = mWatchCallback;
        // With no callback set, changes are not consumed: baselines stay as they are, and the
        // pending change fires once a callback is registered.
        if (vmi == null || cb == null || mWatches.isEmpty()) {
            return;
        }
        // ConcurrentHashMap iteration is weakly consistent. Watches added or removed from inside a
        // callback may or may not be visited in this pass, and no exception is thrown.
        for (WatchEntry entry : mWatches.values()) {
            try {
                Object currentValue = getProperty(vmi, entry.path, entry.type);
                if (!Objects.equals(currentValue, entry.lastValue)) {
                    // The baseline is updated before dispatch, so a throwing callback still
                    // consumes the change. Its exception is logged and the remaining watches still
                    // run.
                    entry.lastValue = currentValue;
                    cb.onEvent(new WatchEvent(entry.path, entry.type, currentValue));
                }
            } catch (Exception e) {
                Log.w(TAG, "checkWatches failed: " + entry.path, e);
            }
        }
    }

    /**
     * Remove all active watches.
     */
    public void clearWatches() {
        mWatches.clear();
    }

    /**
     * Dispatch a watch event when a trigger property fires.
     *
     * <p>Trigger properties have no polled value -- the only observable
     * signal is the act of firing. This method notifies any registered
     * watch listener for the given property path.
     */
    private void notifyTriggerWatch(@NonNull String path) {
        // Fires only for a watch registered under the exact raw path. "triggered" is a fixed
        // marker, not a value read from the VMI.
        if (mWatches.get(path) != null) {
            WatchEventCallback cb = mWatchCallback;
            if (cb != null) {
                cb.onEvent(new WatchEvent(path, "trigger", "triggered"));
            }
        }
    }

    // ------------------------------------------------------------------
    // Cleanup
    // ------------------------------------------------------------------

    /**
     * Release all resources held by this controller.
     *
     * <p>Clears active watches and removes the watch VMI and callback references.
     */
    public void destroy() {
        // The controller stays usable afterwards: addWatch sets a new VMI and setWatchCallback
        // sets a new callback.
        mWatches.clear();
        mWatchVmi = null;
        mWatchCallback = null;
    }

    // ------------------------------------------------------------------
    // Internal helpers
    // ------------------------------------------------------------------

    /**
     * Apply VMI override descriptors from JSON to a VMI.
     *
     * <p>Format: { "prop.path": { "type": "string", "value": "hello" } }
     */
    private void applyVmiOverrides(@NonNull ViewModelInstance vmi,
                                   @NonNull JSONObject overrides,
                                   @Nullable RiveAnimationView view) {
        // Keys are raw APL paths, converted one entry at a time; a failure skips only that entry.
        Iterator<String> keys = overrides.keys();
        while (keys.hasNext()) {
            String path = keys.next();
            try {
                JSONObject descriptor = overrides.optJSONObject(path);
                // Entries whose value is not a JSON object are skipped without logging.
                if (descriptor == null) continue;

                // The type is not lowercased here, unlike in setProperty, so "String" is rejected
                // as an unknown type.
                String type = descriptor.optString("type", "");
                // opt returns null for a missing value. JSONObject.NULL may also arrive, and
                // String.valueOf turns it into "null".
                Object value = descriptor.opt("value");

                String sdkPath = toSdkPath(path);
                trySetByType(vmi, sdkPath, value, type, view);
            } catch (Exception e) {
                Log.w(TAG, "applyVmiOverrides: failed for " + path, e);
            }
        }
    }
}
