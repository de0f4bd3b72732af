/*
 * Parcelable handle for a TTS content already given to the TTS service: only the content's int ID
 * and token string cross processes, not its data.
 */
package amazon.speech.simclient.tts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Names a {@link TtsContent} the TTS service was given, by its ID and content token, without its
 * data.
 */
public class PreparedTtsContent implements Parcelable {
    private final int mId;
    private final String mContentToken;

    public PreparedTtsContent(TtsContent content) {
        // A null content throws NullPointerException here.
        this(content.getId(), content.getContentToken());
    }

    private PreparedTtsContent(int id, String contentToken) {
        mId = id;
        mContentToken = contentToken;
    }

    public int getId() {
        return mId;
    }

    public String getContentToken() {
        return mContentToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int is written before the string; createFromParcel must read them in this order.
        dest.writeInt(mId);
        dest.writeString(mContentToken);
    }

    public static final Parcelable.Creator<PreparedTtsContent> CREATOR =
            new Parcelable.Creator<PreparedTtsContent>() {
        @Override
        public PreparedTtsContent createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readInt runs before readString, mirroring
            // writeToParcel.
            return new PreparedTtsContent(in.readInt(), in.readString());
        }

        @Override
        public PreparedTtsContent[] newArray(int size) {
            return new PreparedTtsContent[size];
        }
    };
}
