// Stand-in for the usage-metrics SDK's switch that disables collection.
package flags;

public interface FlagProvider {
    boolean isEnabled();
}
