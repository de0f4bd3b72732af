// Stand-in for the view library's FetchDataRequest: a dynamic data source asks for more items.
package com.amazon.apl.viewhost.message.action;

import com.amazon.apl.viewhost.DocumentHandle;
import com.amazon.apl.viewhost.message.ActionMessage;

import java.util.Map;

public final class FetchDataRequest extends ActionMessage {
    private final String mDataType;
    private final Map<String, Object> mParameters;

    public FetchDataRequest(DocumentHandle document, String dataType, Map<String, Object> parameters,
            ResultCallback callback) {
        super(document, callback);
        mDataType = dataType;
        mParameters = parameters;
    }

    public String getDataType() {
        return mDataType;
    }

    public Map<String, Object> getParameters() {
        return mParameters;
    }
}
