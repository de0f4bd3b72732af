// Stand-in for the view library's EditText component (shown as a plain placeholder).
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class EditText extends Component {
    public EditText(ComponentDependencies dependencies) {
        super(dependencies);
    }
}
