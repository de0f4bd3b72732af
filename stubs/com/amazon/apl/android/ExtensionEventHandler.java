// Stand-in for the view library's ExtensionEventHandler: an event a legacy extension sends.
package com.amazon.apl.android;

public class ExtensionEventHandler {

    private final String mName;

    public ExtensionEventHandler(String uri, String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
