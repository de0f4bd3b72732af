package amazon.speech.simclient.display.client;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class ClientDimension2D<T extends Number> implements Parcelable {

    public static class Value<T> {

        public Value(T width, T height) {
            mWidth = Objects.requireNonNull(width);
            mHeight = Objects.requireNonNull(height);
        }

        @Override
        public boolean equals(Object other) {
            if(!(other instanceof Value)) {
                return false;
            } else {
                Value compareValue = (Value)other;
                return mHeight.equals(compareValue.getHeight()) && mWidth.equals(compareValue.getWidth());
            }
        }

        /**
         * @return The height value, which is of the defined type for the Dimension
         */
        public T getHeight() {
            return mHeight;
        }

        /**
         * @return The width value, which is of the defined type for the Dimension
         */
        public T getWidth() {
            return mWidth;
        }

        @Override
        public int hashCode() {
            int returnValue = HASH_COEFFICIENT * mWidth.hashCode();
            returnValue = returnValue + mHeight.hashCode();
            return returnValue;
        }

        private T mWidth;
        private T mHeight;

        private static final int HASH_COEFFICIENT = 31;
    }

    public ClientDimension2D(Value<T> value, String unit) {
        mValue = Objects.requireNonNull(value);
        mUnit = Objects.requireNonNull(unit);
    }

    /**
     * Generic comparator for equality check
     * @param other
     * @return true if both objects are equal. False otherwise
     */
    @Override
    public boolean equals(Object other) {
        if(!(other instanceof ClientDimension2D)) {
            return false;
        } else {
            ClientDimension2D compareDimension = (ClientDimension2D)other;
            return mUnit.equals(compareDimension.getUnit()) && mValue.equals(compareDimension.getValue());
        }
    }

    /**
     * @return The specific unit of measurement used for the dimension,
     * such as 'DP' or 'PIXEL'
     */
    public String getUnit() {
        return mUnit;
    }

    /**
     * @return The width and height of the dimension
     */
    public Value getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        int returnValue = HASH_COEFFICIENT * mUnit.hashCode();
        return returnValue + mValue.hashCode();
    }

    public void readFromParcel(Parcel in) {
        in.readInt();
        mUnit = in.readString();
        // The element class entry is consumed without being restored; both values use this
        // class's loader.
        in.readString();
        in.createByteArray();
        ClassLoader loader = ClientDimension2D.class.getClassLoader();
        mValue = new Value<>(in.readValue(loader), in.readValue(loader));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PARCEL_VERSION);
        dest.writeString(mUnit);
        // The element class is still written, so the format stays as it was; the reader skips it.
        dest.writeSerializable(mValue.getWidth().getClass());
        dest.writeValue(mValue.getWidth());
        dest.writeValue(mValue.getHeight());
    }

    public ClientDimension2D(Parcel in) {
        readFromParcel(in);
    }

    private String mUnit;
    private Value mValue;

    private static final int PARCEL_VERSION = 0;

    public static final Creator<ClientDimension2D> CREATOR = new Parcelable.Creator<ClientDimension2D>() {
        @Override
        public ClientDimension2D createFromParcel(Parcel in) {
            return new ClientDimension2D(in);
        }

        @Override
        public ClientDimension2D[] newArray(int size) {
            return new ClientDimension2D[size];
        }
    };

    public static final String UNIT_DP = "DP";
    public static final String UNIT_DPI = "DPI";
    public static final String UNIT_PIXEL = "PIXEL";
    public static final String UNIT_CENTIMETERS = "CENTIMETERS";
    public static final String UNIT_INCHES = "INCHES";

    private static final int HASH_COEFFICIENT = 31;
}
