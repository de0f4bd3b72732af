// Stand-in for the extension framework's LocalExtensionV2: base of an in-process extension with one
// URI that keeps the activity callbacks it is given and sends results and events through them.
package com.amazon.alexaext;

import java.util.Collections;
import java.util.Set;

public class LocalExtensionV2 implements IExtension {

    private final Set<String> mUris;
    private IExtensionActivityCommandResultCallback mCommandResultCallback;
    private IExtensionActivityEventCallback mEventCallback;
    private ILiveDataActivityUpdateCallback mLiveDataCallback;

    public LocalExtensionV2(String uri) {
        mUris = Collections.singleton(uri);
    }

    @Override
    public Set<String> getURIs() {
        return mUris;
    }

    @Override
    public void registerCommandResultCallback(IExtensionActivityCommandResultCallback callback) {
        mCommandResultCallback = callback;
    }

    @Override
    public void registerEventCallback(IExtensionActivityEventCallback callback) {
        mEventCallback = callback;
    }

    @Override
    public void registerLiveDataUpdateCallback(ILiveDataActivityUpdateCallback callback) {
        mLiveDataCallback = callback;
    }

    public boolean invokeCommandResultHandler(ActivityDescriptor activity, String result) {
        if (mCommandResultCallback == null) {
            return false;
        }
        mCommandResultCallback.sendCommandResult(activity, result);
        return true;
    }

    public boolean invokeExtensionEventHandler(ActivityDescriptor activity, String event) {
        return mEventCallback != null && mEventCallback.sendExtensionEvent(activity, event);
    }

    public boolean invokeLiveDataUpdate(ActivityDescriptor activity, String liveDataUpdate) {
        return mLiveDataCallback != null && mLiveDataCallback.invokeLiveDataUpdate(activity, liveDataUpdate);
    }
}
