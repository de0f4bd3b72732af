/*
 * Reads an entitlement status string out of a benefits JSON document. The "benefits" array's first
 * element must have a benefitId equal to the premium default name, and its entitlementStatus is
 * then returned. A missing or empty array, a mismatched id, or any JSONException gives null
 * instead of an exception.
 */
package amazon.speech.util;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BenefitsJsonUtil
{
    private static final String ALEXA_PREMIUM_DEFAULT_BENEFIT_NAME = "alexa_premium_default";

    private static final String BENEFITS_PRIMARY_KEY = "benefits";

    private static final String BENEFIT_ID_KEY = "benefitId";

    private static final String ENTITLEMENT_BENEFITS_STATUS_KEY = "entitlementStatus";

    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM, BenefitsJsonUtil.class);

    private BenefitsJsonUtil()
    {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Only element 0 is examined, and later entries are ignored even if one matches; for example
     * {"benefits":[{"benefitId":"alexa_premium_default","entitlementStatus":"X"}]} returns "X".
     */
    private static String extractBenefitsSetting(@NonNull final String benefitsJsonString, @NonNull final String benefitIdKey, @NonNull final String benefitStatusKey, @NonNull final String benefitValue)
    {
        try
        {
            // optJSONArray gives null when the key is absent or not an array, while a malformed
            // outer string throws and is caught below.
            final JSONArray benefitsJson = new JSONObject(benefitsJsonString).optJSONArray(BENEFITS_PRIMARY_KEY);
            if (benefitsJson == null)
            {
                return null;
            }
            if (benefitsJson.length() > 0)
            {
                // Throws if the first element is not an object, which ends in the catch and
                // returns null.
                final JSONObject benefitNode = benefitsJson.getJSONObject(0);
                // optString returns "" for an absent key, so a missing id fails the comparison
                // without a NullPointerException.
                final String benefitId = benefitNode.optString(benefitIdKey);
                if (!benefitId.equals(benefitValue))
                {
                    android.util.Log.e(TAG, "Entitlement benefitId value '" + benefitId + "' does not match expected value: " + benefitValue);
                    return null;
                }
                else
                {
                    // A missing status key yields "", not null, so a match with no status differs
                    // from a failure.
                    final String benefitStatusValue = benefitNode.optString(benefitStatusKey);
                    return benefitStatusValue;
                }
            }
            else
            {
                android.util.Log.e(TAG, "Benefits node is not parseable. Cannot find value for: " + benefitStatusKey);
                return null;
            }
        }
        catch (JSONException jsonException)
        {
            android.util.Log.e(TAG, "Error parsing JSON: " + jsonException.getMessage(), jsonException);
            return null;
        }
    }

    public static String extractEntitlementBenefitsSetting(@NonNull final String entitlementsJsonString)
    {
        return extractBenefitsSetting(entitlementsJsonString, BENEFIT_ID_KEY, ENTITLEMENT_BENEFITS_STATUS_KEY, ALEXA_PREMIUM_DEFAULT_BENEFIT_NAME);
    }
}
