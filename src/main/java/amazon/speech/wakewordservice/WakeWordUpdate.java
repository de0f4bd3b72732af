package amazon.speech.wakewordservice;

import app.latency.DecodeUtils;

import amazon.speech.wakewordservice.util.LocaleHelper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Parcelable holder class for wake word update information.
 */
public class WakeWordUpdate implements Parcelable {

  /**
   * The wakeword id
   */
  public static final String KEY_ID = "wwu_id";
  /**
   * The wakeword locale
   */
  public static final String KEY_LOCALE = "wwu_locale";
  /**
   * The device internal update status
   */
  public static final String KEY_STATUS = "wwu_status";
  /**
   * The package / class of the caller making the request
   */
  public static final String KEY_CALLER = "wwu_caller";

  /**
   * Whether or not the change was cloud initiated
   */
  public static final String KEY_CLOUD_INITIATED = "wwu_cloud_initiated";

  /**
   * The version of the parcel format.
   */
  private static final int PARCEL_FORMAT_VERSION = 1;

  /**
   * Reads the format version first and rejects any other version rather than misreading the map
   * that follows.
   */
  public static final Parcelable.Creator<WakeWordUpdate> CREATOR =
      new Parcelable.Creator<WakeWordUpdate>() {

        @Override
        public WakeWordUpdate createFromParcel(final Parcel in) {
          if (in == null) throw new IllegalArgumentException("in is marked non-null but is null");
          final int version = in.readInt();
          if (version != PARCEL_FORMAT_VERSION) {
            throw new UnsupportedOperationException(
                DecodeUtils.concatWithInt(version, "Unsupported parcel version: "));
          }

          // Layout must mirror writeToParcel: version int, then the map.
          final Map<String, String> map = new HashMap<String, String>();
          in.readMap(map, HashMap.class.getClassLoader());
          return new WakeWordUpdate(map);
        }

        @Override
        public WakeWordUpdate[] newArray(final int size) {
          return new WakeWordUpdate[size];
        }
      };

  /**
   * All fields live as strings in this one map. Equality, hashing, toString and parceling use only
   * the map, not mLocaleHelper.
   */
  private final Map<String, String> mMap = new HashMap<String, String>();
  private final LocaleHelper mLocaleHelper = LocaleHelper.getInstance();

  /**
   * Constructor
   */
  public WakeWordUpdate() {
    this(null);
  }

  /**
   * Constructor
   *
   * @param map The map to set and use as a data source
   */
  public WakeWordUpdate(final Map<String, String> map) {
    // Copies the entries, so later changes to the passed map do not affect this update. A null map
    // gives an empty update.
    if (map != null) mMap.putAll(map);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) return true;
    if (!(obj instanceof WakeWordUpdate)) return false;
    final WakeWordUpdate other = (WakeWordUpdate) obj;

    if (Objects.equals(this.mMap, other.mMap)) return true;
    return false;
  }

  /**
   * Gets a value from the internal data map
   *
   * @param key The key for the value to get
   * @return The data map value for the provided key, or null if no value exists
   */
  public String get(final String key) {
    if (key == null) throw new IllegalArgumentException("key is marked non-null but is null");
    return mMap.get(key);
  }

  /**
   * Convenience to get a value from the data with {@link WakeWordUpdate#KEY_ID}
   *
   * @return The data map value for {@link WakeWordUpdate#KEY_ID}, or null if no value exists
   */
  public String getId() {
    return mMap.get(KEY_ID);
  }

  /**
   * Convenience to get a value from the data with {@link WakeWordUpdate#KEY_LOCALE}
   *
   * @return The data map value for {@link WakeWordUpdate#KEY_LOCALE}, or null if no value exists
   */
  public Locale getLocale() {
    final String value = mMap.get(KEY_LOCALE);
    if (value == null) return null;
    // Stored as a BCP 47 tag by setLocale, for example Locale.US as "en-US", and parsed back here.
    return Locale.forLanguageTag(value);
  }

  /**
   * Convenience to get a value from the data with {@link WakeWordUpdate#KEY_STATUS} as a {@link
   * WakeWordInterface.Status}
   *
   * @return The data map value for {@link WakeWordUpdate#KEY_STATUS}, or null if no value exists
   */
  public WakeWordInterface.Status getStatus() {
    final String value = mMap.get(KEY_STATUS);
    if (value == null) return null;
    // A non-numeric value stored through put(KEY_STATUS, ...) makes Integer.valueOf throw
    // NumberFormatException.
    return WakeWordInterface.Status.fromValue(Integer.valueOf(value));
  }

  @Override
  public int hashCode() {
    return Objects.hash(mMap);
  }

  /**
   * Convenience to get a value from the data with {@link WakeWordUpdate#KEY_CLOUD_INITIATED} as a
   * {@link Boolean}
   *
   * @return Boolean value for {@link WakeWordUpdate#KEY_CLOUD_INITIATED}, or null if no value
   * exists
   */
  public Boolean isCloudInitiated() {
    final String value = mMap.get(KEY_CLOUD_INITIATED);
    if (value == null) return null;
    // Boolean.valueOf yields true only for "true", ignoring case. Any other stored text reads as
    // false.
    return Boolean.valueOf(value);
  }

  /**
   * Puts a value into the update data
   *
   * @param key The key to use for the provided value
   * @param value The value to set
   */
  public void put(final String key, final String value) {
    if (key == null) throw new IllegalArgumentException("key is marked non-null but is null");
    // A null value removes the key, so a cleared field reads back as null, the same as one never
    // set.
    if (value == null) {
      mMap.remove(key);
    } else {
      mMap.put(key, value);
    }
  }

  /**
   * Convenience to set a value for {@link WakeWordUpdate#KEY_CLOUD_INITIATED} in the update data
   *
   * @param initiated The value to set
   */
  public void setCloudInitiated(final Boolean initiated) {
    if (initiated == null) {
      mMap.remove(KEY_CLOUD_INITIATED);
    } else {
      mMap.put(KEY_CLOUD_INITIATED, String.valueOf(initiated));
    }
  }

  /**
   * Convenience to set a value for {@link WakeWordUpdate#KEY_ID} in the update data. This value
   * will be stored in all lowercase
   *
   * @param id The value to set
   */
  public void setId(final String id) {
    if (id == null) {
      mMap.remove(KEY_ID);
    } else {
      // Lowercasing with Locale.ENGLISH keeps the result independent of the device locale, for
      // example "ABC" becomes "abc". put(KEY_ID, ...) skips this lowercasing.
      mMap.put(KEY_ID, id.toLowerCase(Locale.ENGLISH));
    }
  }

  /**
   * Convenience to set a value for {@link WakeWordUpdate#KEY_LOCALE} in the update data
   *
   * @param locale The value to set
   */
  public void setLocale(final Locale locale) {
    if (locale == null) {
      mMap.remove(KEY_LOCALE);
    } else {
      mMap.put(KEY_LOCALE, locale.toLanguageTag());
    }
  }

  /**
   * Convenience to set a value for {@link WakeWordUpdate#KEY_LOCALE} in the update data
   *
   * @param locale The value to set
   */
  public void setLocale(final String locale) {
    // Whatever parseLocale returns goes through setLocale(Locale), so a null result clears the
    // key.
    this.setLocale(mLocaleHelper.parseLocale(locale));
  }

  /**
   * Convenience to set a value for {@link WakeWordUpdate#KEY_STATUS} in the update data
   *
   * @param status The value to set
   */
  public void setStatus(final Integer status) {
    this.setStatus(WakeWordInterface.Status.fromValue(status));
  }

  /**
   * Convenience to set a value for {@link WakeWordUpdate#KEY_STATUS} in the update data
   *
   * @param status The value to set
   */
  public void setStatus(final WakeWordInterface.Status status) {
    if (status == null) {
      mMap.remove(KEY_STATUS);
    } else {
      // Stored as the decimal text of getValue(), for example 3 as "3", which getStatus parses
      // back.
      mMap.put(KEY_STATUS, String.valueOf(status.getValue()));
    }
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append(getClass().getSimpleName());
    sb.append("(");
    sb.append(mMap);
    sb.append(")");
    return sb.toString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    if (dest == null) throw new IllegalArgumentException("dest is marked non-null but is null");
    // Must be written first, since createFromParcel checks it before reading the map.
    dest.writeInt(PARCEL_FORMAT_VERSION);
    dest.writeMap(mMap);
  }

  /**
   * Builder for {@link WakeWordUpdate}
   */
  public static class Builder {
    /**
     * build() returns this same instance every time, so builder calls made after build() also
     * change updates already returned.
     */
    private final WakeWordUpdate mUpdate = new WakeWordUpdate();

    public WakeWordUpdate build() {
      return mUpdate;
    }

    public Builder cloudInitiated(final Boolean initiated) {
      mUpdate.setCloudInitiated(initiated);
      return this;
    }

    public Builder id(final String id) {
      mUpdate.setId(id);
      return this;
    }

    public Builder locale(final Locale locale) {
      mUpdate.setLocale(locale);
      return this;
    }

    public Builder put(final String key, final String value) {
      mUpdate.put(key, value);
      return this;
    }

    public Builder status(final WakeWordInterface.Status status) {
      mUpdate.setStatus(status);
      return this;
    }

    public Builder locale(final String locale) {
      mUpdate.setLocale(locale);
      return this;
    }

    /**
     * @param status The wakeword status to set
     */
    public Builder status(final Integer status) {
      mUpdate.setStatus(status);
      return this;
    }
  }
}
