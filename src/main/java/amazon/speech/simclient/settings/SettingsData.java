package amazon.speech.simclient.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A setting's name and value. The value is what the settings service holds: a Boolean, a number
 * or a String (JSON for endpoint states).
 */
public class SettingsData implements Parcelable {
    private final String mName;
    private final Object mValue;

    public static final Parcelable.Creator<SettingsData> CREATOR =
            new Parcelable.Creator<SettingsData>() {
                @Override
                public SettingsData createFromParcel(Parcel in) {
                    final String name = in.readString();
                    return new SettingsData(name, in.readValue(SettingsData.class.getClassLoader()));
                }

                @Override
                public SettingsData[] newArray(int size) {
                    return new SettingsData[size];
                }
            };

    public SettingsData(String name, Object value) {
        mName = name;
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public Object getValue() {
        return mValue;
    }

    /**
     * @return the value as text; "null" when there is none
     */
    public String asString() {
        return String.valueOf(mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeValue(mValue);
    }
}
