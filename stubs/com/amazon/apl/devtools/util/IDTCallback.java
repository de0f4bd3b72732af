// Stand-in for the developer-tools library's IDTCallback: hears a tools request's result; a result
// without a value is the status alone.
package com.amazon.apl.devtools.util;

public interface IDTCallback {
    void execute(Object response, RequestStatus status);

    default void execute(RequestStatus status) {
        execute(null, status);
    }
}
