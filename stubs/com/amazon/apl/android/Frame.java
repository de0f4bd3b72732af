// Stand-in for the view library's Frame component.
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class Frame extends MultiChildComponent {
    public Frame(ComponentDependencies dependencies) {
        super(dependencies);
    }
}
