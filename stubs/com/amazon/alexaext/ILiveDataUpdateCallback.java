// Stand-in for the extension framework's ILiveDataUpdateCallback: an extension updates live data.
package com.amazon.alexaext;

public interface ILiveDataUpdateCallback {
    boolean invokeLiveDataUpdate(String uri, String liveDataUpdate);
}
