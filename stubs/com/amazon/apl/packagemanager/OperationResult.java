// Stand-in for the view library's OperationResult: outcome of a local package request.
package com.amazon.apl.packagemanager;

public enum OperationResult {
    SUCCESS,
    ERROR_FEATURE_DISABLED,
    ERROR_NOT_CONNECTED,
    ERROR_INVALID_PACKAGE_URI,
    ERROR_PACKAGE_READ,
    ERROR_INVALID_PACKAGE_CONTENT,
    ERROR_EMPTY_APPLICABLE_PRESENTATION_URIS;

    public String getValue() {
        return name();
    }
}
