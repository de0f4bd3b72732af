package com.amazon.apl.payload;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Singular;
import lombok.SneakyThrows;
import lombok.ToString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Builder
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class ExtensionSettings {

  private static final String TAG = "ExtensionSettings";

  private static final String FIELD_SETTINGS = "settings";
  private static final String FIELD_URI = "uri";
  public static final String FIELD_GRANTED_EXTENSIONS = "grantedExtensions";
  public static final String FIELD_AUTO_INITIALIZED_EXTENSIONS = "autoInitializedExtensions";

  /** TypeMap of RequestedExtension uri to the settings for that extension. */
  @Singular("initializedExtensions")
  private final Map<String, Map<String, Object>> mExtensionSettingMap;

  /** Set of extensions that were granted (and not rejected) by security. */
  @Singular("grantedExtensions")
  private final Set<String> mGrantedExtensions;

  /** Creates a new ExtensionSettings object from json. */
  @NonNull
  public static ExtensionSettings fromJson(@Nullable JSONObject settings) {
    if (settings == null) {
      return builder().build();
    }

    ExtensionSettingsBuilder storeBuilder = builder();
    try {
      // Parse Granted Extensions
      JSONArray grantedExtensionsSettings = settings.optJSONArray(FIELD_GRANTED_EXTENSIONS);

      for (int i = 0;
          grantedExtensionsSettings != null && i < grantedExtensionsSettings.length();
          i++) {
        JSONObject object = grantedExtensionsSettings.getJSONObject(i);
        storeBuilder.grantedExtensions(object.getString(FIELD_URI));
      }

      // Parse Automatic Extensions
      JSONArray automaticExtensionSettings =
          settings.optJSONArray(FIELD_AUTO_INITIALIZED_EXTENSIONS);

      for (int i = 0;
          automaticExtensionSettings != null && i < automaticExtensionSettings.length();
          i++) {
        JSONObject object = automaticExtensionSettings.getJSONObject(i);
        final String extensionUri = object.getString(FIELD_URI);
        HashMap<String, Object> settingMap = new HashMap<>();
        JSONObject automaticSettings = object.getJSONObject(FIELD_SETTINGS);
        for (Iterator<String> keys = automaticSettings.keys(); keys.hasNext(); ) {
          String key = keys.next();
          Object value = automaticSettings.get(key);
          settingMap.put(key, value);
        }

        storeBuilder.initializedExtensions(extensionUri, settingMap);
      }
    } catch (JSONException e) {
      Log.wtf(TAG, "Exception parsing extensions settings.");
    }

    return storeBuilder.build();
  }

  @SneakyThrows
  @VisibleForTesting
  public JSONObject addToJson(@NonNull JSONObject settings) {
    JSONArray grantedExtensionsSettings = new JSONArray();
    for (String grantedExtension : mGrantedExtensions) {
      JSONObject jsonString = new JSONObject().put(FIELD_URI, grantedExtension);
      grantedExtensionsSettings.put(jsonString);
    }
    settings.put(FIELD_GRANTED_EXTENSIONS, grantedExtensionsSettings);

    JSONArray automaticExtensionSettings = new JSONArray();
    for (Map.Entry<String, Map<String, Object>> entry : mExtensionSettingMap.entrySet()) {
      JSONObject automaticSettings = new JSONObject();
      for (Map.Entry<String, Object> settingPairs : entry.getValue().entrySet()) {
        String settingKey = settingPairs.getKey();
        Object settingValue = settingPairs.getValue();
        automaticSettings.put(settingKey, settingValue);
      }

      JSONObject automaticSetting =
          new JSONObject()
              .put(FIELD_URI, entry.getKey())
              .put(FIELD_SETTINGS, automaticSettings);
      automaticExtensionSettings.put(automaticSetting);
    }
    settings.put(FIELD_AUTO_INITIALIZED_EXTENSIONS, automaticExtensionSettings);

    return settings;
  }

  /**
   * Gets all the extension requests for this document.
   *
   * @return the uris of all requested extensions
   */
  public Set<String> getExtensionRequests() {
    return mExtensionSettingMap.keySet();
  }

  /**
   * Gets the settings for the specified requested-extension. Null will be returned if either the
   * extension doesn't exist in the document, or if they are no provided settings for that
   * extensions.
   *
   * @param uri [in] the uri for the extension
   * @return the grantedExtension settings if they were provided
   */
  public Map<String, Object> getSettings(String uri) {
    return mExtensionSettingMap.get(uri);
  }

  /**
   * If the extension provided was granted by security or not.
   *
   * @param uri [in] the uri to check
   * @return true if the uri is allowed, else false
   */
  public boolean isExtensionGranted(String uri) {
    // Only the extensions listed as granted are allowed; none are when the list is empty or absent.
    return mGrantedExtensions.contains(uri);
  }
}
