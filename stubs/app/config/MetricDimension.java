// Stand-in for the usage-metrics SDK's predefined dimensions, which it fills from the device's details.
package app.config;

public enum MetricDimension {
    COUNTRY_OF_RESIDENCE,
    PLATFORM,
    OTA_GROUP_NAME
}
