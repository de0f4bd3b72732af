/*
 * Ties an EditTextViewAdapter to one action code and, as a BiConsumer over an EditText component
 * and its APLEditText view, applies that one property: hint, input type, enabled state or text.
 */
package com.amazon.apl.android.component;

import com.amazon.apl.android.EditText;
import com.amazon.apl.android.functional.BiConsumer;
import com.amazon.apl.android.views.APLEditText;

public final class EditTextViewAction implements BiConsumer<EditText, APLEditText> {
    @Override
    public void accept(EditText component, APLEditText view) {
        // Code 3 and any unmatched value, such as 7, apply the text, so text is the fallback step.
        switch (action) {
            case APPLY_HINT:
                EditTextViewAdapter.applyHint(adapter, component, view);
                break;
            case APPLY_INPUT_TYPE:
                EditTextViewAdapter.applyInputType(adapter, component, view);
                break;
            case APPLY_ENABLED:
                EditTextViewAdapter.applyEnabled(adapter, component, view);
                break;
            case APPLY_TEXT:
            default:
                EditTextViewAdapter.applyText(adapter, component, view);
                break;
        }
    }

    private static final int APPLY_ENABLED = 0;
    private static final int APPLY_HINT = 1;
    private static final int APPLY_INPUT_TYPE = 2;
    private static final int APPLY_TEXT = 3;

    /**
     * Fixed at construction, so one instance always applies the same property.
     */
    public final int action;
    public final EditTextViewAdapter adapter;

    public EditTextViewAction(EditTextViewAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
}
