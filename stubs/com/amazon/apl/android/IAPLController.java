// Stand-in for the view library's IAPLController: what the app does with a document rendered the
// legacy way (APLController).
package com.amazon.apl.android;

import com.amazon.apl.enums.DisplayState;
import com.amazon.apl.enums.InteractionType;

import java.util.Map;

public interface IAPLController {
    void executeCommands(String commands, ExecuteCommandsCallback callback);

    /** Applies a dynamic data source update; false when the document has no such source. */
    boolean updateDataSource(String type, String payload, UpdateDataSourceCallback callback);

    void invokeExtensionEventHandler(String uri, String name, Map<String, Object> data, boolean fastMode,
            ExtensionEventHandlerCallback callback);

    void cancelExecution();

    void pauseDocument();

    void resumeDocument();

    void finishDocument();

    DocumentState getDocumentState();

    Object optSetting(String key, Object defaultValue);

    void reportInteraction(InteractionType type);

    void updateDisplayState(DisplayState state);

    /** The document could not be made ready (a parse or package error). */
    interface InflationErrorCallback {
        void onError(Exception e);
    }

    /** Hears the running commands, or null when they ended at once. */
    interface ExecuteCommandsCallback {
        void onExecuteCommands(Action action);
    }

    interface UpdateDataSourceCallback {
        void onDataSourceUpdate(boolean success);
    }

    interface ExtensionEventHandlerCallback {
        void onComplete();

        void onTerminated();
    }
}
