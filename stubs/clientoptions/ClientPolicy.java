// Stand-in for the vendor's device-metrics SDK: client ClientPolicy, as the setup carries it.
package clientoptions;

public final class ClientPolicy {
}
