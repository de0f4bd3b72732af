/*
 * Carries a list of WakeWord objects through a Parcel: writeToParcel writes them as a typed list,
 * and CREATOR reads them back in the same order with WakeWord.CREATOR.
 */
package amazon.speech.wakewordservice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of wake words, as the wake-word service answers a query.
 */
public class WakeWords implements Parcelable {
    private final List<WakeWord> mWakeWords;

    public WakeWords(List<WakeWord> wakeWords) {
        // Copies the caller's list, so later changes to it do not show here; a null list throws
        // NullPointerException.
        mWakeWords = new ArrayList<>(wakeWords);
    }

    public List<WakeWord> getWakeWords() {
        return mWakeWords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mWakeWords);
    }

    public static final Parcelable.Creator<WakeWords> CREATOR = new Parcelable.Creator<WakeWords>() {
        @Override
        public WakeWords createFromParcel(Parcel in) {
            // Must mirror writeTypedList exactly, or the parcel is misread.
            return new WakeWords(in.createTypedArrayList(WakeWord.CREATOR));
        }

        @Override
        public WakeWords[] newArray(int size) {
            return new WakeWords[size];
        }
    };

}
