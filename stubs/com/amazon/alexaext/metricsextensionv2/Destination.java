// Stand-in for the extension framework's metrics v2 Destination: where metrics are published.
package com.amazon.alexaext.metricsextensionv2;

import java.util.List;

public abstract class Destination {

    public abstract void publish(Metric metric);

    public abstract void publish(List<Metric> metrics);
}
