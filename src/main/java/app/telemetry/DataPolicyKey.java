/*
 * Enumerates the keys that PolicyStore uses to look up its Boolean flags and Integer values.
 */
package app.telemetry;

public enum DataPolicyKey {
    ALLOW_DSN_INFO,
    ALLOW_CUSTOMER_INFO,
    ALLOW_CHILD_PROFILE,
    DEPRECATED_EXEMPT_FROM_3P_OPT_OUT,
    USE_SUBJECT_TO_3P_OPT_OUT,
    SUBJECT_TO_3P_OPT_OUT,
    METRIC_BUSINESS_TYPE,
    UPLOAD_PRIORITY,
    STORAGE_PRIORITY,
    SCHEMA_REVISION,
    ;

    private DataPolicyKey() {
    }
}
