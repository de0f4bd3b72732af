// Stand-in for the usage-metrics SDK's client type (the one the metrics v2 extension publishes to).
package config;

public interface MinervaClient {
}
