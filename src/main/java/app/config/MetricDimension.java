package app.config;

/**
 * Dimensions that the metrics upload fills from the device's own details for every metric of a
 * client or event that lists them.
 */
public enum MetricDimension {
    BUILD_TYPE,
    COUNTRY_OF_RESIDENCE,
    DEVICE_LANGUAGE,
    DEVICE_TYPE,
    HARDWARE,
    MARKETPLACE_ID,
    MODEL,
    OTA_GROUP_NAME,
    PLATFORM,
    SOFTWARE_VERSION,
    TIME_ZONE
}
