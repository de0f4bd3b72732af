// Stand-in for the view library's Image component (shown as a plain placeholder).
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class Image extends Component {
    public Image(ComponentDependencies dependencies) {
        super(dependencies);
    }
}
