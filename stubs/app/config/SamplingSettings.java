// Stand-in for the vendor's device-metrics SDK: sampling settings with their default rate.
package app.config;

public final class SamplingSettings {
    public static final class Defaults {
        public int rate = 100;
    }

    public final Defaults defaults = new Defaults();
}
