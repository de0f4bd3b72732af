// Stand-in for the vendor's device-metrics SDK: client ClientOptions, as the setup carries it.
package clientoptions;

public final class ClientOptions {
}
