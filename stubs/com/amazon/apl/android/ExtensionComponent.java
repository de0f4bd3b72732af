// Stand-in for the view library's ExtensionComponent component (shown as a plain placeholder).
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class ExtensionComponent extends Component {
    public ExtensionComponent(ComponentDependencies dependencies) {
        super(dependencies);
    }
}
