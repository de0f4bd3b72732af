/*
 * Builds the shared Minerva client and turns destination settings into MinervaOptions.
 * getInstanceForMinervaClient builds the client on its first call and caches it in a static field,
 * so every later caller gets that same client whatever context it passes.
 * getMinervaOptionsFromSettings requires non-empty groupId and schemaId and maps each
 * predefinedKeys name to a MetricDimension. It signals bad settings with IllegalArgumentException,
 * which AplDestinationFactory catches.
 */
package com.amazon.apl.metricsextensionV2.DestinationUtils;

import app.config.MetricDimension;
import config.MinervaClient;
import config.MinervaClientBuilder;

import android.content.Context;
import android.os.Build;

import com.amazon.apl.metricsextensionV2.minerva.MAPOAuthProvider;
import com.amazon.apl.metricsextensionV2.minerva.MetricUploadSettingsProvider;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.identity.auth.device.api.TokenManagement;

import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MinervaDestinationUtils {
  private static final String TAG = "MinervaDestinationUtils";

  /**
   * Null until the first getInstanceForMinervaClient call; never cleared afterwards.
   */
  private static MinervaClient mMinervaClient;

  // Common constants

  private static final String EMPTY_FALLBACK_VALUE = "";

  // Minerva related constants

  private static final String SCHEMA_ID = "schemaId";
  private static final String GROUP_ID = "groupId";
  private static final String PREDEFINED_KEYS = "predefinedKeys";

  /**
   * Region is fixed; no settings value can change it.
   */
  private static final String MINERVA_REGION = "us-east-1";

  /**
   * Only static members, so instances are never needed.
   */
  private MinervaDestinationUtils() {
  }

  /**
   * Get {@link MinervaClient} instance, creating it on first use.
   *
   * @param context Application context
   * @return Instance of {@link MinervaClient}
   */
  public static MinervaClient getInstanceForMinervaClient(@NonNull final Context context) {
    // A later call with a different context still returns the client built from the first context.
    if (mMinervaClient == null) {
      MinervaClientBuilder builder = MinervaClientBuilder.create(context);
      builder.region = MINERVA_REGION;
      builder.deviceName = Build.DEVICE;
      // The OAuth provider, account manager and token management are all built from the same
      // context.
      builder.oAuthProvider = new MAPOAuthProvider(context, new MAPAccountManager(context), new TokenManagement(context));
      // Collection disabled check always reports false
      builder.collectionDisabledProvider = () -> false;
      // Collection enabled state is read from the upload settings
      builder.metricsCollectionEnabledProvider =
          () -> new MetricUploadSettingsProvider().isMetricsCollectionEnabled(context);
      mMinervaClient = builder.build();
    }
    return mMinervaClient;
  }

  /**
   * Get {@link MinervaOptions} from the provided destination settings
   *
   * @param destinationSettings Destination settings
   * @return MinervaOptions {@link MinervaOptions}
   */
  public static MinervaOptions getMinervaOptionsFromSettings(@NonNull final JSONObject destinationSettings)
      throws JSONException {
    // A missing key yields the fallback, which the isEmpty check then rejects just like an
    // explicit empty value.
    String groupId = destinationSettings.optString(GROUP_ID, EMPTY_FALLBACK_VALUE);
    String schemaId = destinationSettings.optString(SCHEMA_ID, EMPTY_FALLBACK_VALUE);
    if (groupId.isEmpty() || schemaId.isEmpty()) {
      throw new IllegalArgumentException("Missing mandatory schemaID or groupID for AMAZON_MINERVA as the destination");
    }
    List<MetricDimension> predefinedKeys = new ArrayList<>();
    // predefinedKeys is optional; when it is absent the options carry an empty list.
    JSONArray keys = destinationSettings.optJSONArray(PREDEFINED_KEYS);
    if (keys != null) {
      for (int i = 0; i < keys.length(); i++) {
        String key = keys.getString(i);
        try {
          // valueOf needs the exact constant name, so "DEVICE_TYPE" is accepted but "device_type"
          // is rethrown with the key in the message; order and duplicates are kept.
          predefinedKeys.add(MetricDimension.valueOf(key));
        } catch (IllegalArgumentException e) {
          throw new IllegalArgumentException(key + " is an invalid Minerva Predefined key.");
        }
      }
    }
    // Arguments follow the field order of MinervaOptions, whose Lombok constructor takes schemaId,
    // then groupId, then keys.
    return new MinervaOptions(schemaId, groupId, predefinedKeys);
  }
}
