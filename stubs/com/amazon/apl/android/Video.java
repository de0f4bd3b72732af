// Stand-in for the view library's Video component (shown as a plain placeholder).
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class Video extends Component {
    public Video(ComponentDependencies dependencies) {
        super(dependencies);
    }
}
