/*
 * Implements three callback interfaces over one stored target, so a single object can be handed
 * wherever any of them is expected. Each method casts target to the type its call needs and
 * forwards its arguments unchanged. Which methods can be called therefore depends on the runtime
 * type of target.
 */
package com.amazon.apl.android;

import com.amazon.alexaext.ILiveDataUpdateCallback;
import com.amazon.apl.android.dependencies.ISendEventCallback;
import com.amazon.apl.android.dependencies.ISendEventCallbackV2;

import java.util.Map;

/**
 * Encapsulates one or more callback interfaces via an opaque target object.
 */
public final class ExtensionEventCallbackAdapter
        implements ILegacyLocalExtension.ISendExtensionEventCallback, ILiveDataUpdateCallback, ISendEventCallbackV2{

    public final Object target;

    public ExtensionEventCallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public boolean invokeLiveDataUpdate(String uri, String json) {
        return LegacyLocalExtensionProxy.handleLiveDataUpdate((LegacyLocalExtensionProxy)target, uri, json);
    }

    @Override
    public boolean sendExtensionEvent(String uri, Map event) {
        return ((LegacyLocalExtensionProxy)target).sendExtensionEvent(uri, event);
    }

    /**
     * This method casts target to ISendEventCallback, a different type from the
     * LegacyLocalExtensionProxy the other two methods expect.
     */
    @Override
    public void onSendEvent(Object[] component, Map source,
                            Map payload, Map handlers) {
        APLOptions.Builder.forwardSendEvent((ISendEventCallback)target, component, source, payload, handlers);
    }

}
