// Stand-in for the vendor's device-metrics SDK: client settings, as the setup carries them.
package clientsettings;

public final class ClientSettings {
}
