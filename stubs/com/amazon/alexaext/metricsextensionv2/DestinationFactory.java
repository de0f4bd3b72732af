// Stand-in for the extension framework's metrics v2 DestinationFactory: makes a document's
// destination from its registration settings.
package com.amazon.alexaext.metricsextensionv2;

import org.json.JSONObject;

public abstract class DestinationFactory {

    /** The destination for the settings, or null when they name none. */
    public abstract Destination createDestination(JSONObject settings);
}
