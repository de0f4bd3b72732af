// Stand-in for the view library's DocumentHandle: the app's hold on one document of a viewhost,
// prepared or shown. Requests that name another document's token are refused.
package com.amazon.apl.viewhost;

import com.amazon.apl.viewhost.primitives.Decodable;
import com.amazon.apl.viewhost.request.ExecuteCommandsRequest;
import com.amazon.apl.viewhost.request.FinishDocumentRequest;
import com.amazon.apl.viewhost.request.UpdateDataSourceRequest;

public abstract class DocumentHandle implements UserDataHolder {
    private volatile Object mUserData;

    @Override
    public Object getUserData() {
        return mUserData;
    }

    @Override
    public void setUserData(Object userData) {
        mUserData = userData;
    }

    /** The token the document was prepared with. */
    public abstract String getToken();

    /** False when the commands were not taken (another token, a finished document). */
    public abstract boolean executeCommands(ExecuteCommandsRequest request);

    public abstract boolean updateDataSource(UpdateDataSourceRequest request);

    public abstract boolean finish(FinishDocumentRequest request);

    public abstract boolean requestVisualContext(VisualContextCallback callback);

    public abstract boolean requestDataSourceContext(DataSourceContextCallback callback);

    public abstract boolean requestDocumentSettings(DocumentSettingsCallback callback);

    /** Answers with what the document shows (JSON object). */
    public interface VisualContextCallback {
        void onSuccess(Decodable context);

        void onFailure(String reason);
    }

    /** Answers with the document's dynamic data sources (JSON array). */
    public interface DataSourceContextCallback {
        void onSuccess(Decodable context);

        void onFailure(String reason);
    }

    /** Answers with the document's settings (JSON object). */
    public interface DocumentSettingsCallback {
        void onSuccess(Decodable settings);

        void onFailure(String reason);
    }
}
