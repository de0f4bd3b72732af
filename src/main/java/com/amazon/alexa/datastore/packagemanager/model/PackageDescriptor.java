package com.amazon.alexa.datastore.packagemanager.model;

/**
 * Model to parse failure response message from PackageManager
 */
public class PackageDescriptor {
    /** A Number to indicate specific error codes of the result. */
    public Integer code;

    /** A string containing further information about the Result. */
    public String message;

    /** Additional textual information further describing the Result. */
    public String detail;

    // The count of the resources that were requested.
    public Integer count;

    // The maximum allowed count for the resources.
    public Integer limit;

    /** The size of the package. */
    public Integer size;

    // A human-readable name for the count-limited resource.
    public String label;

}
