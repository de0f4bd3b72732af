package com.amazon.apl.android;

import androidx.annotation.Nullable;

import com.amazon.alexaext.ILiveDataUpdateCallback;
import com.amazon.apl.android.dependencies.ExtensionEventRouter;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IExtensionImageFilterCallback;
import com.amazon.apl.android.providers.ExtensionProviderSupport;

import java.util.List;
import java.util.Map;

/**
 * Base implementation of a legacy local extension.
 */
@Deprecated
public abstract class LegacyLocalExtension implements ILegacyLocalExtension {

    /**
     * Set only by initialize, and null before that.
     */
    private ILegacyLocalExtension.ISendExtensionEventCallback mEventCallback;

    /**
     * Applies given settings to the extension.
     * @param settings the map of settings to apply to extension
     */
    @Override
    public void applySettings(Map<String, Object> settings) {
        LegacyExtensionUtils.setExtensionParams(this, settings);
    }

    /**
     *  Get the command names supported by the extension.
     *
     * @return list of command names supported by this extension
     */
    @Override
    public List getCommandDefinitions() {
        return ExtensionProviderSupport.getCommandDefinitions(this);
    }

    /**
     * @return the extension environment
     */
    @Override
    public Object getEnvironment() {
        return ExtensionProviderSupport.getEnvironment(this);
    }

    /**
     *  Get the event handlers of the extension.
     *
     * @return a list of Extension Event Handler Definitions
     */
    @Override
    public List getEventHandlers() {
        return ExtensionProviderSupport.getEventHandlers(this);
    }

    /**
     * @return a filter callback interface, providing filter processing capability to the extensions
     */
    @Override
    public final IExtensionImageFilterCallback getFilterCallback() {
        // The filter accessors are final, so subclasses cannot override the filter callback or
        // definitions. Both come from ExtensionProviderSupport.
        return ExtensionProviderSupport.getFilterCallback(this);
    }

    /**
     *
     * @return list of filters provided by the extension
     */
    @Override
    public final List getFilterDefinitions() {
        return ExtensionProviderSupport.getFilterDefinitions(this);
    }

    /**
     * Return the live data definitions exposed by the extension.
     *
     * @return list of LiveData Definitions
     */
    @Override
    public List getLiveData() {
        // Live data comes from LegacyExtensionUtils, unlike the command, event handler and filter
        // lists, which come from ExtensionProviderSupport.
        return LegacyExtensionUtils.getExtensionHandles(this);
    }

    /**
     * Initialize extension and get reference to ISendExtensionEventCallback for posting
     * events back.
     *
     * @param callback callback interface to send extension events back
     * @return true if initialization successful
     */
    @Override
    public boolean initialize(ISendExtensionEventCallback callback, ILiveDataUpdateCallback updateCallback) {
        // Keeps the event callback for sendExtensionEvent. This method always returns true.
        mEventCallback = callback;
        return true;
    }

    /**
     * Processes the extension event.
     * @param uri Extension event uri
     * @param name Extension event name
     * @param event extension event
     * @param variables map containing variables required to process extension and generate back event
     * @param source map containing source specific variables required to process extension
     *               event and generate back events
     * @param callback callback interface to send async extension reply for extension event.
     */
    @Override
    public final void onExtensionEvent(String uri, String name, Event event, Map variables, Map source, IExtensionEventCallback.IExtensionEventCallbackResult callback) {
        // Final, so subclasses cannot replace how events are routed. All arguments pass unchanged
        // to ExtensionEventRouter together with this extension.
        ExtensionEventRouter.onExtensionEvent(this, uri, name, event, variables, source, callback);
    }
    /**
     * Notifies the extension that the APL document has registered to this Extension.
     *
     * @param uri  the Uri of the extension
     * @param name the name of the extension
     */
    @Override
    public void onRegistered(String uri, String name) {
        // Overridable, unlike onUnregistered, which is final and always calls
        // removeExtensionSetting with the same uri and name.
        LegacyExtensionUtils.setExtensionSetting(this, uri, name);
    }

    /**
     * Notifies the extension that the APL document has unregistered to this Extension.
     *
     * @param uri  the Uri of the extension
     * @param name the name of the extension
     */
    @Override
    public final void onUnregistered(String uri, String name) {
        LegacyExtensionUtils.removeExtensionSetting(this, uri, name);
    }

    /**
     * Sends the extension event through the ISendExtensionEventCallback.
     * @param name extension event name
     * @param result map containing parameters of the extension event
     * @return true if extension event was successfully posted.
     */
    public boolean sendExtensionEvent(String name, Map<String, Object> result) {
        // Throws NullPointerException if called before initialize, since mEventCallback is
        // assigned only there.
        return mEventCallback.sendExtensionEvent(name, result);
    }

    @Override
    @Nullable
    public IExtensionEventCallback getCallback() {
        // The extension is its own event callback, so this never returns null despite the Nullable
        // annotation.
        return this;
    }
}
