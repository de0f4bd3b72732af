// Stand-in for the view library's RequestResult: outcome of a render request.
package com.amazon.apl.payload;

public enum RequestResult {
    SUCCESS,
    FAILURE,
    PENDING
}
