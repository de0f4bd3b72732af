/*
 * String constants naming software backing types and a metadata key string; the private
 * constructor blocks instances.
 */
package amazon.speech.util;

public final class SoftwareBackings
{
    public static final String CAPE = "CAPE";
    public static final String CLASSIC = "Classic";
    public static final String METADATA_KEY_SOFTWARE_BACKING = "software_backing";
    public static final String NATIVIZATION = "Nativization";

    private SoftwareBackings()
    {
        // utility
    }
}
