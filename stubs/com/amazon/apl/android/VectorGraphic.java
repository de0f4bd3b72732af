// Stand-in for the view library's VectorGraphic component (shown as a plain placeholder).
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class VectorGraphic extends Component {
    public VectorGraphic(ComponentDependencies dependencies) {
        super(dependencies);
    }
}
