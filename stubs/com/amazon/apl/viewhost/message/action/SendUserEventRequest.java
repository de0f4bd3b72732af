// Stand-in for the view library's SendUserEventRequest: a document's SendEvent command.
package com.amazon.apl.viewhost.message.action;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.ActionMessage;

import java.util.Map;

public final class SendUserEventRequest extends ActionMessage {
    private final Object[] mArguments;
    private final Map<String, Object> mComponents;
    private final Map<String, Object> mSource;
    private final Map<String, Object> mFlags;

    public SendUserEventRequest(DocumentHandle document, Object[] arguments, Map<String, Object> components,
            Map<String, Object> source, Map<String, Object> flags, ResultCallback callback) {
        super(document, callback);
        mArguments = arguments;
        mComponents = components;
        mSource = source;
        mFlags = flags;
    }

    public Object[] getArguments() {
        return mArguments;
    }

    public Map<String, Object> getComponents() {
        return mComponents;
    }

    public Map<String, Object> getSource() {
        return mSource;
    }

    public Map<String, Object> getFlags() {
        return mFlags;
    }
}
