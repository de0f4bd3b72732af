// Stand-in for the extension framework's metrics v2 Metric: one named value with its dimensions.
package com.amazon.alexaext.metricsextensionv2;

import java.util.Map;

public final class Metric {

    private final String mName;
    private final double mValue;
    private final Map<String, String> mDimensions;

    public Metric(String name, double value, Map<String, String> dimensions) {
        mName = name;
        mValue = value;
        mDimensions = dimensions;
    }

    public String getName() {
        return mName;
    }

    public double getValue() {
        return mValue;
    }

    public Map<String, String> getDimensions() {
        return mDimensions;
    }
}
