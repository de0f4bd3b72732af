/*
 * Forwards callbacks from many engine interfaces, all implemented by one class, to static handlers
 * on APLOptions, APLOptionsBuilder or RenderingContext, or to the platform RenderScript. An
 * integer fixed at construction picks the target for five of them. Each of those compares it with
 * its own constant (0, 1, 3, 7 or 8): a match calls APLOptions, anything else calls
 * APLOptionsBuilder. The other callbacks ignore the selector and always reach the same handler.
 */
package com.amazon.apl.android;

import android.content.Context;
import android.renderscript.RenderScript;

import com.amazon.apl.android.dependencies.ExtensionEventRouter;
import com.amazon.apl.android.dependencies.IContentCompleteCallback;
import com.amazon.apl.android.dependencies.IDataSourceErrorCallback;
import com.amazon.apl.android.dependencies.IDataSourceFetchCallback;
import com.amazon.apl.android.dependencies.IExtensionEventCallback;
import com.amazon.apl.android.dependencies.IImageProcessor;
import com.amazon.apl.android.dependencies.IImageUriSchemeValidator;
import com.amazon.apl.android.dependencies.IOnAplFinishCallback;
import com.amazon.apl.android.dependencies.IScreenLockListener;
import com.amazon.apl.android.dependencies.ISendEventCallback;
import com.amazon.apl.android.dependencies.ISendEventCallbackV2;
import com.amazon.apl.android.dependencies.IViewportSizeUpdateCallback;
import com.amazon.apl.android.dependencies.IVisualContextListener;
import com.amazon.apl.android.image.filters.RenderScriptFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * For example, new AplCallbackAdapter(3) sends screen lock changes to APLOptions, but data source
 * errors, extension events, fetch requests and finish notices to APLOptionsBuilder.
 */
public final class AplCallbackAdapter
        implements IDataSourceErrorCallback, IExtensionEventCallback, IContentCompleteCallback,
        IScreenLockListener, ISendEventCallbackV2, IClockProvider, IViewportSizeUpdateCallback,
        IDataSourceFetchCallback, IOnAplFinishCallback, IImageProcessor, IVisualContextListener,
        ISendEventCallback, IImageUriSchemeValidator,
        RenderScriptFactory {
    // Selects which default callback implementation this adapter delegates to.
    public final int selector;

    /**
     * Any int is accepted. A value other than 0, 1, 3, 7 or 8 sends every switched callback to
     * APLOptionsBuilder.
     */
    public AplCallbackAdapter(int selector) {
        this.selector = selector;
    }

    @Override
    public void onDataSourceError(Object errorObject) {
        // Only selector 0 reaches APLOptions here. Every other value, including those the other
        // callbacks switch on, falls through to the builder.
        switch (this.selector) {
            case 0:
                APLOptions.handleDataSourceError(errorObject);
                break;
            default:
                APLOptionsBuilder.handleDataSourceError(errorObject);
        }
    }

    @Override
    public void onExtensionEvent(String uri, String eventName, Map data,
            Map settings,
            IExtensionEventCallbackResult callback) {
        // Selector 1 picks APLOptions. Any other value goes to APLOptionsBuilder.
        switch (this.selector) {
            case 1:
                APLOptions.handleExtensionEvent(uri, eventName, data, settings, callback);
                break;
            default:
                APLOptionsBuilder.handleExtensionEvent(uri, eventName, data, settings, callback);
        }
    }

    @Override
    public void onExtensionEvent(String uri, String name, Event event, Map data,
            Map settings,
            IExtensionEventCallbackResult callback) {
        // This overload, which carries an Event, does not consult the selector. It passes this
        // adapter itself to ExtensionEventRouter, together with every argument unchanged.
        ExtensionEventRouter.route(this, uri, name, event, data, settings, callback);
    }

    @Override
    public void onComplete() {
        // Always APLOptions, whatever the selector.
        APLOptions.handleContentComplete();
    }

    @Override
    public void onScreenLockChange(boolean isLocked) {
        // Selector 3 picks APLOptions. Any other value goes to APLOptionsBuilder.
        switch (this.selector) {
            case 3:
                APLOptions.handleScreenLockChange(isLocked);
                break;
            default:
                APLOptionsBuilder.handleScreenLockChange(isLocked);
        }
    }

    @Override
    public void onSendEvent(Object[] arguments, Map components,
            Map event) {
        // The three-argument send event always reaches APLOptionsBuilder, while the four-argument
        // form with a handler map below always reaches APLOptions.
        APLOptionsBuilder.handleSendEvent(arguments, components, event);
    }

    @Override
    public void onSendEvent(Object[] arguments, Map components,
            Map event,
            Map handler) {
        APLOptions.handleSendEvent(arguments, components, event, handler);
    }

    @Override
    public IClock create(IClock.IClockCallback clockCallback) {
        // Clock creation always delegates to APLOptions and returns the clock it builds.
        return APLOptions.createClock(clockCallback);
    }

    @Override
    public void onViewportSizeUpdate(int width, int height) {
        APLOptions.handleViewportSizeUpdate(width, height);
    }

    @Override
    public void onDataSourceFetchRequest(String type, Map requestProperties) {
        // Selector 7 picks APLOptions. Any other value goes to APLOptionsBuilder.
        switch (this.selector) {
            case 7:
                APLOptions.handleDataSourceFetchRequest(type, requestProperties);
                break;
            default:
                APLOptionsBuilder.handleDataSourceFetchRequest(type, requestProperties);
        }
    }

    @Override
    public void onAplFinish() {
        // Selector 8 picks APLOptions. Any other value goes to APLOptionsBuilder.
        switch (this.selector) {
            case 8:
                APLOptions.handleAplFinish();
                break;
            default:
                APLOptionsBuilder.handleAplFinish();
        }
    }

    @Override
    public List preProcessImage(List inputBitmaps,
            List imageFilters) {
        // The list returned by the builder becomes the processed image list, whatever the
        // selector.
        return APLOptionsBuilder.preProcessImage(inputBitmaps, imageFilters);
    }

    @Override
    public void onVisualContextUpdate(JSONObject object) {
        APLOptionsBuilder.handleVisualContextUpdate(object);
    }

    @Override
    public boolean isUriSchemeValid(String url) {
        // URI scheme validation is decided entirely by RenderingContext.
        return RenderingContext.isUriSchemeValid(url);
    }

    @Override
    public RenderScript create(Context context) {
        // Satisfies RenderScriptFactory by calling the platform RenderScript.create directly with
        // the given context.
        return RenderScript.create(context);
    }
}
