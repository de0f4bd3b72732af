// Stand-in for the developer-tools library's RequestStatus: how a tools request ended.
package com.amazon.apl.devtools.util;

public enum RequestStatus {
    SUCCESSFUL,
    FAILED
}
