/*
 * Represents one wake word as a flat map of string keys to string values, so it can cross process
 * boundaries as a Parcelable and carry extra keys beyond the typed ones. Typed setters and getters
 * convert between Locale, File, Status and Type and the strings stored under the KEY_ constants,
 * and passing null to most setters removes the key. Builder fills a fresh instance, and build()
 * rejects it unless both id and type are set. Identity is the id compared at primary collator
 * strength plus the type, and WakeWordComparator orders primary wake words before the others.
 */
package amazon.speech.wakewordservice;

import app.latency.DecodeUtils;

import amazon.speech.wakewordservice.util.LocaleHelper;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Objects;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WakeWord implements Parcelable, WakeWordInterface {
    public static final String DEFAULT_LANGUAGE_TAG = "en-US";
    public static final String DEFAULT_WAKEWORD_ID = "alexa";

    /**
     * Map keys for the typed fields; put and get accept these or any other key, and a value
     * written through put under one of these keys is what the matching typed getter parses.
     */
    public static final String KEY_ID = "ww_id";
    public static final String KEY_STATUS = "ww_status";
    public static final String KEY_DISPLAY_NAME = "ww_display_name";
    public static final String KEY_LANGUAGE_TAG = "ww_language_tag";
    public static final String KEY_TYPE = "ww_type";
    public static final String KEY_MANIFEST_PATH = "ww_manifest_path";

    /**
     * Written as the first int of every parcel; createFromParcel accepts only the value 1 and
     * throws for anything else.
     */
    private static final int PARCEL_FORMAT_VERSION = 1;

    /**
     * English collator at primary strength, used by equals and hashCode so ids that differ only in
     * case or accents count as equal.
     */
    private final Collator mCollator;
    private final LocaleHelper mLocaleHelper = LocaleHelper.getInstance();
    /**
     * Holds every field as a string; the typed getters parse it on each call, so no parsed value
     * is cached anywhere else.
     */
    private final Map<String, String> mMap = new HashMap<>();

    public enum Type {
        PRIMARY,
        CELEBRITY
    }

    /**
     * Wraps one WakeWord created up front; each setter mutates it in place and build returns that
     * same instance, so later calls on the builder still change an object already returned.
     */
    public static class Builder {
        private final WakeWord mWakeWord;

        public Builder() {
            mWakeWord = new WakeWord();
        }

        @NonNull
        public WakeWord build() {
            // Only id and type are required; every other key may be absent, and its getter then
            // returns null.
            if (mWakeWord.getId() == null) {
                throw new IllegalArgumentException("id is marked non-null but is null");
            }
            if (mWakeWord.getType() == null) {
                throw new IllegalArgumentException("type is marked non-null but is null");
            }
            return mWakeWord;
        }

        @NonNull
        public Builder displayName(String displayName) {
            mWakeWord.setDisplayName(displayName);
            return this;
        }

        @NonNull
        public Builder id(String id) {
            mWakeWord.setId(id);
            return this;
        }

        @NonNull
        public Builder locale(Locale locale) {
            mWakeWord.setLocale(locale);
            return this;
        }

        @NonNull
        public Builder locale(String localeId) {
            mWakeWord.setLocale(localeId);
            return this;
        }

        @NonNull
        public Builder manifestPath(File manifestPath) {
            mWakeWord.setManifestPath(manifestPath);
            return this;
        }

        @NonNull
        public Builder put(String key, String value) {
            mWakeWord.put(key, value);
            return this;
        }

        @NonNull
        public Builder status(WakeWordInterface.Status status) {
            mWakeWord.setStatus(status);
            return this;
        }

        @NonNull
        public Builder status(Integer status) {
            mWakeWord.setStatus(status);
            return this;
        }

        @NonNull
        public Builder type(Type type) {
            mWakeWord.setType(type);
            return this;
        }
    }

    /**
     * Orders nulls after non-null values and PRIMARY type before any other type, including a
     * missing type; within the same group it orders by id through a primary-strength English
     * collator.
     */
    public static class WakeWordComparator implements Comparator<WakeWord> {
        private final Collator mCollator;

        public WakeWordComparator() {
            mCollator = getConfiguredCollator();
        }

        @Override
        public int compare(WakeWord w1, WakeWord w2) {
            // Objects.equals covers both-null and the collator-based WakeWord.equals, so two
            // entries with ids equal at primary strength and the same type return 0 before any
            // type check.
            if (Objects.equals(w1, w2)) {
                return 0;
            }
            if (null == w2) {
                return -1;
            }
            if (null == w1) {
                return 1;
            }
            if (Type.PRIMARY.equals(w1.getType()) && !Type.PRIMARY.equals(w2.getType())) {
                return -1;
            }
            if (!Type.PRIMARY.equals(w1.getType()) && Type.PRIMARY.equals(w2.getType())) {
                return 1;
            }
            // Reached when both are PRIMARY or both are not; e.g. ids "alexa" and "echo" give a
            // negative result, so alexa sorts first.
            return mCollator.compare(w1.getId(), w2.getId());
        }
    }

    /**
     * Rebuilds a WakeWord from the layout written by writeToParcel: one version int followed by
     * the map.
     */
    public static final Creator<WakeWord> CREATOR = new Creator<WakeWord>() {
        @NonNull
        @Override
        public WakeWord createFromParcel(@NonNull Parcel in) {
            if (in == null) {
                throw new IllegalArgumentException("in is marked non-null but is null");
            }
            int version = in.readInt();
            if (version != 1) {
                throw new UnsupportedOperationException(DecodeUtils.concatWithInt(version, "Unsupported parcel version: "));
            }

            Map<String, String> map = new HashMap<>();
            // The map is read into a fresh HashMap, which the map constructor then copies, so the
            // new object does not share it.
            in.readMap(map, HashMap.class.getClassLoader());
            return new WakeWord(map);
        }

        @NonNull
        @Override
        public WakeWord[] newArray(int size) {
            return new WakeWord[size];
        }
    };

    @NonNull
    public static Collator getConfiguredCollator() {
        Collator collator = Collator.getInstance(Locale.ENGLISH);
        collator.setStrength(Collator.PRIMARY);
        return collator;
    }

    public WakeWord() {
        this((Map<String, String>) null);
    }

    /**
     * Copies the entries into the object's own map, so later changes to the caller's map do not
     * affect it; a null map leaves the object empty.
     */
    public WakeWord(@Nullable Map<String, String> map) {
        if (null != map) {
            mMap.putAll(map);
        }
        mCollator = getConfiguredCollator();
    }

    /**
     * setId runs before setType, and because no display name exists yet it also copies the id into
     * the display name.
     */
    public WakeWord(@NonNull String id, @NonNull Type type) {
        this((Map<String, String>) null);
        setId(id);
        setType(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares only id and type; status, locale, display name and extra keys are ignored, so two
     * wake words with the same id and type but different status are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WakeWord)) {
            return false;
        }
        WakeWord other = (WakeWord) obj;
        return mCollator.equals(getId(), other.getId()) &&
                Objects.equals(getType(), other.getType());
    }

    @Nullable
    public String get(@NonNull String key) {
        if (key == null) {
            throw new IllegalArgumentException("key is marked non-null but is null");
        }
        return mMap.get(key);
    }

    @Nullable
    public String getDisplayName() {
        return mMap.get(KEY_DISPLAY_NAME);
    }

    @Override
    @Nullable
    public String getId() {
        return mMap.get(KEY_ID);
    }

    @Nullable
    public Locale getLocale() {
        String localeId = mMap.get(KEY_LANGUAGE_TAG);
        if (null == localeId) {
            return null;
        }
        return Locale.forLanguageTag(localeId);
    }

    @Nullable
    public File getManifestPath() {
        String manifestPath = mMap.get(KEY_MANIFEST_PATH);
        if (null == manifestPath) {
            return null;
        }
        return new File(manifestPath);
    }

    @Override
    @Nullable
    public WakeWordInterface.Status getStatus() {
        String status = mMap.get(KEY_STATUS);
        if (null == status) {
            return null;
        }
        // The stored string is parsed as an int and mapped through Status.fromValue: "1" gives
        // STATUS_ENABLED, while an unknown number such as "7" gives null; a non-numeric string
        // makes Integer.valueOf throw NumberFormatException.
        return WakeWordInterface.Status.fromValue(Integer.valueOf(status));
    }

    @Nullable
    public Type getType() {
        String type = mMap.get(KEY_TYPE);
        if (null == type) {
            return null;
        }
        // The stored string must be an exact enum name such as "PRIMARY"; any other text makes
        // Type.valueOf throw IllegalArgumentException.
        return Type.valueOf(type);
    }

    @Override
    public int hashCode() {
        String id = getId();
        // Hash the collation key so ids equal at primary strength hash alike, matching equals.
        Integer idHash = null == id
                ? null : Arrays.hashCode(mCollator.getCollationKey(id).toByteArray());
        return Objects.hash(idHash, getType());
    }

    /**
     * A null value deletes the key instead of storing null, matching the typed setters.
     */
    public void put(@NonNull String key, @Nullable String value) {
        if (key == null) {
            throw new IllegalArgumentException("key is marked non-null but is null");
        }
        if (null == value) {
            mMap.remove(key);
        } else {
            mMap.put(key, value);
        }
    }

    public void setDisplayName(@Nullable String displayName) {
        if (null == displayName) {
            mMap.remove(KEY_DISPLAY_NAME);
        } else {
            mMap.put(KEY_DISPLAY_NAME, displayName);
        }
    }

    public void setId(@NonNull String id) {
        if (id == null) {
            throw new IllegalArgumentException("id is marked non-null but is null");
        }
        // The id is stored lowercased with English rules, while the display name keeps the
        // caller's spelling: setId("Alexa") on an object without a display name stores "alexa" as
        // id and "Alexa" as display name. An existing display name is left unchanged.
        mMap.put(KEY_ID, id.toLowerCase(Locale.ENGLISH));
        if (null == getDisplayName()) {
            setDisplayName(id);
        }
    }

    public void setLocale(@Nullable Locale locale) {
        if (null == locale) {
            mMap.remove(KEY_LANGUAGE_TAG);
        } else {
            mMap.put(KEY_LANGUAGE_TAG, locale.toLanguageTag());
        }
    }

    public void setLocale(@Nullable String localeId) {
        // The string is turned into a Locale by LocaleHelper and stored through the Locale
        // overload, so a null result from the helper removes the stored tag.
        setLocale(mLocaleHelper.parseLocale(localeId));
    }

    public void setManifestPath(@Nullable File manifestPath) {
        if (null == manifestPath) {
            mMap.remove(KEY_MANIFEST_PATH);
        } else {
            // Stored as an absolute path, so a relative File resolves against the working
            // directory at the time of the call.
            mMap.put(KEY_MANIFEST_PATH, manifestPath.getAbsolutePath());
        }
    }

    public void setStatus(@Nullable WakeWordInterface.Status status) {
        if (null == status) {
            mMap.remove(KEY_STATUS);
        } else {
            mMap.put(KEY_STATUS, String.valueOf(status.getValue()));
        }
    }

    public void setStatus(@Nullable Integer status) {
        // Null, and integers without a matching Status, become null and therefore remove the
        // status key; e.g. setStatus(5) clears it while setStatus(0) stores "0".
        setStatus(WakeWordInterface.Status.fromValue(status));
    }

    public void setType(@NonNull Type type) {
        if (type == null) {
            throw new IllegalArgumentException("type is marked non-null but is null");
        }
        mMap.put(KEY_TYPE, type.name());
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + mMap + ")";
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        if (dest == null) {
            throw new IllegalArgumentException("dest is marked non-null but is null");
        }
        // The version goes first so createFromParcel can reject a layout it does not know before
        // reading the map.
        dest.writeInt(PARCEL_FORMAT_VERSION);
        dest.writeMap(mMap);
    }
}
