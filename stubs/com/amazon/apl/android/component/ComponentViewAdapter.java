// Stand-in for the view library's ComponentViewAdapter: makes the view of one kind of component
// and applies the component's properties to it, one function a property.
package com.amazon.apl.android.component;

import android.content.Context;
import android.view.View;

import com.amazon.apl.android.Component;
import com.amazon.apl.android.IAPLViewPresenter;
import com.amazon.apl.enums.PropertyKey;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public abstract class ComponentViewAdapter<C extends Component, V extends View> {
    private final Map<PropertyKey, BiConsumer<C, V>> mPropertyFunctions = new LinkedHashMap<>();

    protected void putPropertyFunction(PropertyKey key, BiConsumer<C, V> function) {
        mPropertyFunctions.put(key, function);
    }

    public abstract V createView(Context context, IAPLViewPresenter presenter);

    public abstract void applyPadding(C component, V view);

    /** Applies the padding, then every property function. */
    public void applyAllProperties(C component, V view) {
        applyPadding(component, view);
        for (BiConsumer<C, V> function : mPropertyFunctions.values()) {
            function.accept(component, view);
        }
    }

    /** Pads the view by the component's paddingLeft/Top/Right/Bottom (pixels). */
    protected void setPaddingFromBounds(C component, V view, boolean includeBorder) {
        org.json.JSONObject json = component.getProperties();
        view.setPadding(json.optInt("paddingLeft"), json.optInt("paddingTop"), json.optInt("paddingRight"),
                json.optInt("paddingBottom"));
    }
}
