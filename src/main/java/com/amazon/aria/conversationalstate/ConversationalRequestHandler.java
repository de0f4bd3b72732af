/*
 * Concrete SimController that reacts to one lifecycle hook only: on resume it calls the inherited
 * updateState, while start, stop, pause and both context updates are empty overrides.
 */
package com.amazon.aria.conversationalstate;

import org.json.JSONArray;
import org.json.JSONObject;

import com.amazon.aria.controller.FocusController;
import com.amazon.aria.metric.AbstractAriaMetrics;
import com.amazon.aria.metric.tsb.TsbEmitter;
import com.amazon.aria.prefs.SharedPrefsWrapper;

public final class ConversationalRequestHandler extends SimController {
    @Override // com.amazon.aria.conversationalstate.SimController
    public void onStart() {
    }

    @Override // com.amazon.aria.conversationalstate.SimController
    public void onStop() {
    }

    @Override // com.amazon.aria.conversationalstate.SimController
    public void onVisualContextUpdate(JSONObject visualContext) {
    }

    @Override // com.amazon.aria.conversationalstate.SimController
    public void onPause() {
    }

    @Override // com.amazon.aria.conversationalstate.SimController
    public void onResume() {
        // Refreshes state through the base class each time the controller resumes; pause does no
        // paired work, so nothing is undone there.
        updateState();
    }

    @Override // com.amazon.aria.conversationalstate.SimController
    public void onDataSourceContextUpdate(JSONArray dataSourceContext) {
    }

    public ConversationalRequestHandler(ClientHandleFactory clientHandleFactory, PresentationController presentationController, DisplayClientController displayClientController, FocusController focusController, AbstractAriaMetrics ariaMetrics, TsbEmitter tsbEmitter, SharedPrefsWrapper prefs) {
        // All seven dependencies go straight to SimController; this subclass keeps no fields of
        // its own.
        super(clientHandleFactory, presentationController, displayClientController, focusController, ariaMetrics, tsbEmitter, prefs);
    }
}
