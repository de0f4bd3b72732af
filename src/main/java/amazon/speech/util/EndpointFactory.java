package amazon.speech.util;

import java.util.HashMap;
import java.util.Locale;

/**
 * Contains functions to generate urls for all endpoint. Also contains a map
 * between a pfm and region which is private.
 */

public class EndpointFactory {

    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM,
            EndpointFactory.class);

    /**
     * This is the fully qualified domain name of the DCF endpoint in NA.
     */
    public static final String DCF_NA_ENDPOINT = "api.amazonalexa.com";

    /**
     * Keys of the region map; any value not listed falls back to the na region in every lookup
     * method.
     */
    private static final String DEFAULT_PFM = "ATVPDKIKX0DER";
    private static final String UK_PFM = "A1F83G8C2ARO7P";
    private static final String DE_PFM = "A1PA6795UKMFR9";
    private static final String FR_PFM = "A13V1IB3VIYZZH";
    private static final String ES_PFM = "A1RKKUPIHCS9HS";
    private static final String IN_PROD_PFM = "A21TJRUUN4KGV";
    private static final String IN_DEVO_PFM = "A2XZLSVIQ0F4JT";
    private static final String IT_PFM = "APJ6JRA9NG5V4";
    private static final String JP_PFM = "A1VC38T7YXB528";
    private static final String CA_PFM = "A2EUQ1WTGCTBG2";
    private static final String CN_PFM = "AAHKV2X7AFYLW";
    private static final String BR_PROD_PFM = "A2Q3Y263D00KWC";
    private static final String BR_DEVO_PFM = "AZXD3QD5B39HD";
    private static final String MX_PROD_PFM = "A1AM78C64UM0Y8";
    private static final String MX_DEVO_PFM = "A3P3J5A7D2ZVXI";
    private static final String AU_PROD_PFM = "A39IBJ37TRP1C6";
    private static final String AU_DEVO_PFM = "A1RNPCQ4K8U27I";
    private static final String RU_PROD_PFM = "AD2EMQ3L3PG8S";
    private static final String RU_DEVO_PFM = "A38NPJYVS5YHNH";
    private static final String NL_PROD_PFM = "A1805IZSGTT6HS";
    private static final String NL_DEVO_PFM = "A1M3WC0SJ3A38T";
    private static final String ID_PROD_PFM = "A3BUE4CVFSERTV";
    private static final String ID_DEVO_PFM = "A3AXUV5MEX8R86";

    /**
     * %s takes a lowercase region code, giving for example alexa.eu.gateway.devices.a2z.com.
     */
    static final String ENDPOINT_TEMPLATE = "alexa.%s.gateway.devices.a2z.com";
    /**
     * %d takes the protocol version and %s the region, so 20 and fe give
     * avs-alexa-20-fe.amazon.com.
     */
    static final String LEGACY_ENDPOINT_TEMPLATE = "avs-alexa-%d-%s.amazon.com";
    private static HashMap<String, String> sPfmToRegion;

    private static final String US_REGION = "na";
    private static final String EU_REGION = "eu";
    private static final String FE_REGION = "fe";

    static {
        // Filled once during class initialization and only read afterwards, so lookups need no
        // locking. Several provisioning ids share one region code.
        sPfmToRegion = new HashMap<>();
        sPfmToRegion.put(DEFAULT_PFM, US_REGION);
        sPfmToRegion.put(UK_PFM, EU_REGION);
        sPfmToRegion.put(DE_PFM, EU_REGION);
        sPfmToRegion.put(FR_PFM, EU_REGION);
        sPfmToRegion.put(ES_PFM, EU_REGION);
        sPfmToRegion.put(IN_PROD_PFM, EU_REGION);
        sPfmToRegion.put(IN_DEVO_PFM, EU_REGION);
        sPfmToRegion.put(IT_PFM, EU_REGION);
        sPfmToRegion.put(JP_PFM, FE_REGION);
        sPfmToRegion.put(CA_PFM, US_REGION);
        sPfmToRegion.put(CN_PFM, US_REGION);
        sPfmToRegion.put(BR_PROD_PFM, US_REGION);
        sPfmToRegion.put(BR_DEVO_PFM, US_REGION);
        sPfmToRegion.put(MX_PROD_PFM, US_REGION);
        sPfmToRegion.put(MX_DEVO_PFM, US_REGION);
        sPfmToRegion.put(AU_PROD_PFM, FE_REGION);
        sPfmToRegion.put(AU_DEVO_PFM, FE_REGION);
        sPfmToRegion.put(RU_PROD_PFM, EU_REGION);
        sPfmToRegion.put(RU_DEVO_PFM, EU_REGION);
        sPfmToRegion.put(NL_PROD_PFM, EU_REGION);
        sPfmToRegion.put(NL_DEVO_PFM, EU_REGION);
        sPfmToRegion.put(ID_PROD_PFM, US_REGION);
        sPfmToRegion.put(ID_DEVO_PFM, US_REGION);
    }

    /**
     * @return the fully qualified domain name to DCF endpoint
     */
    public String getDCFEndpoint() {
        // Returns the same host regardless of provisioning or region.
        return DCF_NA_ENDPOINT;
    }

    /**
     * @param pfm device provisioning to create the endpoint for.
     * @return new endpoint which contains provisioning and region specific url.
     */
    public String getEndpoint(final String pfm) {
        // A null or unknown pfm finds no entry and falls back to the na region with a warning.
        String region = sPfmToRegion.get(pfm);
        if (region == null) {
            Log.w(TAG, "Region is null. Using US default.");
            region = US_REGION;
        }
        return String.format(ENDPOINT_TEMPLATE, region);
    }

    /**
     * @param protocolVersion of the endpoint to generate.
     * @param pfm device provisioning to create the endpoint for.
     * @return region specific legacy endpoint.
     */
    public String getLegacyEndpoint(final int protocolVersion, final String pfm) {
        String region = sPfmToRegion.get(pfm);
        if (region == null) {
            // Same na fallback as getEndpoint, but without logging.
            region = US_REGION;
        }
        return String.format(LEGACY_ENDPOINT_TEMPLATE, protocolVersion, region);
    }

    /**
     * @param pfm - The device's PFM
     * @return a string representation of the region associated with a device's PFM
     */
    public String getRegion(final String pfm) {
        // Checked separately only to log a distinct warning; a null pfm gets the same NA result as
        // an unknown one.
        if (pfm == null) {
            Log.w(TAG, "PFM is null, defaulting region to NA");
            return US_REGION.toUpperCase(Locale.ROOT);
        }

        String region = sPfmToRegion.get(pfm);
        if (region == null) {
            Log.w(TAG, "Region not found for the given pfm, defaulting region to NA. pfm:" + pfm);
            return US_REGION.toUpperCase(Locale.ROOT);
        }

        // Uppercased with Locale.ROOT, so eu becomes EU regardless of the device language.
        return region.toUpperCase(Locale.ROOT);
    }
}
