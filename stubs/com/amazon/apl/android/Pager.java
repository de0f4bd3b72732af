// Stand-in for the view library's Pager component.
package com.amazon.apl.android;

import com.amazon.apl.android.component.ComponentDependencies;

public class Pager extends MultiChildComponent {
    public Pager(ComponentDependencies dependencies) {
        super(dependencies);
    }
}
