// Stand-in for the vendor's device-metrics SDK: device settings kept with its preferences.
package device;

public final class DeviceSettings {
}
