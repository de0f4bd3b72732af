// Stand-in for the view library's Text component.
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class Text extends Component {
    public Text(ComponentDependencies dependencies) {
        super(dependencies);
    }

    /** The text as shown (data bindings resolved). */
    public String getText() {
        return mProperties.json().optString("text");
    }
}
