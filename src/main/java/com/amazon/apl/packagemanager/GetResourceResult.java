/*
 * Pairs a fetched document's text with the OperationResult that describes the fetch; both fields
 * are mutable because the asynchronous callbacks in getResource fill them in after the object is
 * created.
 */
package com.amazon.apl.packagemanager;

public class GetResourceResult {

    private String mResource;
    private OperationResult mResultCode;

    public GetResourceResult(String resource, OperationResult resultCode) {
        this.mResource = resource;
        this.mResultCode = resultCode;
    }

    public String getResource() {
        return mResource;
    }

    public OperationResult getResultCode() {
        return mResultCode;
    }

    public void setResource(String resource) {
        this.mResource = resource;
    }

    public void setResultCode(OperationResult resultCode) {
        this.mResultCode = resultCode;
    }
}
