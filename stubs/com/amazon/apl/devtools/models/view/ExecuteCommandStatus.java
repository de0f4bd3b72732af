// Stand-in for the developer-tools library's ExecuteCommandStatus: how commands run from the tools
// ended.
package com.amazon.apl.devtools.models.view;

public enum ExecuteCommandStatus {
    COMPLETED,
    TERMINATED
}
