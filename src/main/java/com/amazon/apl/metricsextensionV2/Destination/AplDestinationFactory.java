package com.amazon.apl.metricsextensionV2.Destination;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.amazon.alexaext.metricsextensionv2.Destination;
import com.amazon.alexaext.metricsextensionv2.DestinationFactory;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class AplDestinationFactory extends DestinationFactory {
  private static final String TAG = "AplDestinationFactory";
  private final Context mApplicationContext;

  private static final String DESTINATION_KEY = "destination";
  private static final String TYPE_KEY = "type";
  private static final String DIMENSIONS_KEY = "dimensions";

  public AplDestinationFactory(@NonNull final Context applicationContext) {
    mApplicationContext = applicationContext;
  }

  /**
   * Create a destination using the provided settings.
   * Currently support "AMAZON_MINERVA" as type & will create an instance of {@link MinervaDestination}.
   * For any other type, a null object is returned.
   * For any invalid parameters, a null object is returned.
   *
   * @param settings Expected Format
   *   {
   *     "destination":
   *     {
   *         "type": "AMAZON_MINERVA",
   *         "schemaId": "<schema-id>",
   *         "groupId": "<group-id>",
   *         "predefinedKeys" : ["DEVICE_SERIAL_NUMBER","DEVICE_TYPE","MARKETPLACE",
   *                             "OS_VERSION","TEMPORAL_UNIT","TEMPORAL_COUNT"]
   *     },
   *      "dimensions": { -> Common dimensions to be added for all the events.
   *         "key": "value",
   *          ....
   *     }
   *   }
   * @return instance of {@link Destination} if valid setting is provided otherwise null.
   */
  @Nullable
  @Override
  public Destination createDestination(@NonNull final JSONObject settings) {
    try {
      // Throws JSONException when "destination" is missing or is not an object. The catch below
      // turns that into a null result.
      JSONObject destinationSettings = settings.getJSONObject(DESTINATION_KEY);
      JSONObject commonDimensions = settings.optJSONObject(DIMENSIONS_KEY);
      // A missing or non-object "dimensions" becomes an empty object, so the destination always
      // receives a non-null map of common dimensions.
      if (commonDimensions == null) {
        commonDimensions = new JSONObject();
      }
      // The "type" must equal the enum's value exactly, case included. Any other type returns null
      // without logging.
      if (destinationSettings.getString(TYPE_KEY).equals(DestinationType.AMAZON_MINERVA.getValue())) {
        return MinervaDestination.create(destinationSettings, mApplicationContext, commonDimensions);
      }
      return null;
    } catch (IllegalArgumentException | JSONException e) {
      // The IllegalArgumentException comes from Minerva options parsing: missing schemaId or
      // groupId, or an unknown predefined key.
      Log.e(TAG, "Invalid Destination settings provided for MetricsExtension: %s", e);
      return null;
    }
  }
}
