package amazon.speech.simclient.tts;

import amazon.speech.simclient.common.DataWriter;

import android.content.Context;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.util.Log;
import android.util.Patterns;

import caption.CaptionType;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * The data object that holds text to speech (TTS) content, and
 * corresponding playback information.
 *
 * <p>This data object utilizes a builder pattern, while remaining flexible for construction.
 *
 * <p> <p>ex:
 * <pre>
 * {@code
 * InputStream speechData = getResources().openRawResource(R.raw.SOMELOCALTTS);
 * TtsContent content = new TtsContent.Builder()
 *   .setNamespace("SpeechSynthesizer")
 *   .setContentToken("ID")
 *   .setTtsData(new TtsData(speechData))
 *   .setSpeechMarksProcessing(I_WANT_SPEECH_MARKS)
 *   .build();
 * }
 * </pre>
 */
public class TtsContent implements Parcelable {
    private static final String TAG = TtsContent.class.getSimpleName();

    /** Should be incremented every time changes are made to how this object is parcelled */
    private static final int PARCEL_VERSION = 6;

    /** ID generator for constructing incremental unique TTSContent IDs */
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger(0);

    /** Builder data for this object. */
    private final Builder mBuilder;

    private final PipeParceler mParceler;

    /** Optional settings to be associated with this content. */
    private TtsContentIpcSettings mIpcSettings;

    /**
     * Constructs a Content Item, for use with TTS.
     *
     * @param builder - the builder used to construct content. Must NOT be null.
     */
    public TtsContent(final Builder builder) {
        this(builder, PipeParceler.DEFAULT);
    }

    /**
     * Constructs a Content Item with the given pipe handler.
     *
     * @param builder  - the builder used to construct content. Must NOT be null.
     * @param parceler - used to handle the pipe.
     */
    public TtsContent(final Builder builder, final PipeParceler parceler) {
        // The ID stays -1 until build() or assignId sets it, so passing an unbuilt builder here
        // throws.
        if (builder.mId < 0) {
            throw new IllegalArgumentException("Builder misconfigured, ID < 0");
        }
        mBuilder = builder;
        mParceler = parceler;
    }

    /**
     * Modifies the {@link TtsContentIpcSettings} used when the data of this specific Content
     * object is written to a pipe.
     *
     * @param ipcSettings - the settings; null selects the defaults.
     */
    public void modifyIpcSettings(final TtsContentIpcSettings ipcSettings) {
        mIpcSettings = ipcSettings;
    }

    /**
     * To be called if {@link TtsContent} cannot be played due to errors, releasing
     * data sources, if possible.
     */
    public void releaseTtsDataOnError() {
        // Only a stream source holds a resource; URL and content-ID sources have nothing to close.
        // The data itself is null after a failed unparcel.
        if (mBuilder.mTtsData != null) {
            closeQuietly(mBuilder.mTtsData.mInputStream);
        }
    }

    /** @return the ID of this content */
    public int getId() {
        return mBuilder.mId;
    }

    /** @return the namespace of this content */
    public String getNamespace() {
        return mBuilder.mNamespace;
    }

    /** @return the content token of this content */
    public String getContentToken() {
        return mBuilder.mContentToken;
    }

    /** @return the audio flags of this content */
    public int audioFlags() {
        return mBuilder.mFlags;
    }

    /** @return the volume of this content */
    public float getVolume() {
        return mBuilder.mVolume;
    }

    /** @return the analyzer states of this content */
    public String getAnalyzerStates() {
        return mBuilder.mAnalyzerStates;
    }

    /** @return the caption content, if any */
    public String getCaptionContent() {
        return mBuilder.mCaptionContent;
    }

    /** @return the caption URL, if any */
    public URL getCaptionUrl() {
        return mBuilder.mCaptionUrl;
    }

    /** @return the type name of the caption type, or null if none is set */
    public String getCaptionType() {
        return mBuilder.mCaptionType != null ? mBuilder.mCaptionType.typeName : null;
    }

    /** @return the TTS data of this content */
    public Builder.TtsData getData() {
        return mBuilder.mTtsData;
    }

    /** @return the input stream of the TTS data, or null if there is no TTS data */
    public InputStream getInputStream() {
        return mBuilder.mTtsData != null
            ? mBuilder.mTtsData.mInputStream : null;
    }

    /** @return the network URL of the TTS data, or null if there is no TTS data */
    public URL getNetworkUrl() {
        return mBuilder.mTtsData != null
            ? mBuilder.mTtsData.mNetworkUrl : null;
    }

    /** @return true if speech marks should be processed */
    public boolean shouldProcessSpeechMarks() {
        return mBuilder.mProcessSpeechMarks;
    }

    /**
     * @return true if no TTS data source (input stream, network URL or content ID) is attached,
     *         false otherwise.
     */
    public boolean wasPrepared() {
        return (mBuilder.mTtsData == null)
                || (mBuilder.mTtsData.mNetworkUrl == null
                        && mBuilder.mTtsData.mContentId == null
                        && mBuilder.mTtsData.mInputStream == null);
    }

    @Override
    public int describeContents() {
        if (mBuilder.mTtsData == null || mBuilder.mTtsData.mInputStream == null) {
            return 0;
        }

        return CONTENTS_FILE_DESCRIPTOR;
    }

    @Override
    public void writeToParcel(final Parcel appDest, final int flags) {
        // The version and the field order form the wire format that readFromParcel reads back. A
        // new or moved field needs a matching version branch there, or older parcels are misread.
        appDest.writeInt(PARCEL_VERSION);
        appDest.writeInt(mBuilder.mId);
        appDest.writeString(mBuilder.mNamespace);
        appDest.writeString(mBuilder.mContentToken);
        appDest.writeInt(mBuilder.mProcessSpeechMarks ? 1 : 0);

        ParcelFileDescriptor pipe = null;
        // Only a stream source needs a pipe. describeContents also tells Android that the parcel
        // carries a file descriptor.
        if (describeContents() == CONTENTS_FILE_DESCRIPTOR) {
            pipe = writeToPipe(mBuilder.mTtsData.mInputStream);
        }

        // Stream data travels through a pipe; otherwise the network URL and content ID are written
        if (pipe != null) {
            // The descriptor takes the place of the URL and content-ID strings. getData tells the
            // two layouts apart with hasFileDescriptors(), so exactly one of them may be written
            // here.
            pipe.writeToParcel(appDest, flags);
        } else {
            // Also reached when writeToPipe returned null. A stream source has neither URL nor
            // content ID, so two nulls are written and the reader gets a TtsData with no source.
            appDest.writeString(mBuilder.mTtsData == null || mBuilder.mTtsData.mNetworkUrl == null
                ? null : mBuilder.mTtsData.mNetworkUrl.toString());
            appDest.writeString(mBuilder.mTtsData == null ? null : mBuilder.mTtsData.mContentId);
        }

        appDest.writeInt(mBuilder.mFlags);
        appDest.writeFloat(mBuilder.mVolume);
        appDest.writeString(mBuilder.mAnalyzerStates);

        // The URL wins when set; the reader recognises it again by matching Patterns.WEB_URL.
        appDest.writeString((mBuilder.mCaptionUrl != null)
                                    ? mBuilder.mCaptionUrl.toString() : mBuilder.mCaptionContent);
        // Written as the type name or null, and resolved back through Builder.setCaptionType,
        // which throws for an unknown name.
        appDest.writeString(getCaptionType());
    }

    private ParcelFileDescriptor writeToPipe(final InputStream data) {
        // A null mIpcSettings makes the parceler use its built-in chunk size and timeout.
        return mParceler.writeToPipe(data, mIpcSettings);
    }

    public static final Parcelable.Creator<TtsContent> CREATOR =
            new Parcelable.Creator<TtsContent>() {
        public TtsContent createFromParcel(final Parcel appIn) {
            // The builder from readFromParcel already carries an ID, so it goes straight to the
            // constructor instead of build(). A negative ID in the parcel makes the constructor
            // throw.
            return new TtsContent(readFromParcel(appIn, PipeParceler.DEFAULT));
        }

        public TtsContent[] newArray(final int size) {
            return new TtsContent[size];
        }
    };

    /**
     * Reads a parcel and then returns a {@link Builder} based on its contents
     *
     * @param unparcel - the parcel containing data specified by {@link #writeToParcel(Parcel, int)}
     * @param parceler - used to handle the pipe.
     * @return the {@link Builder} populated by the values in the parcel
     */
    public static Builder readFromParcel(final Parcel unparcel, final PipeParceler parceler) {
        int version = unparcel.readInt();
        // Reads the leading fields in exactly the order writeToParcel writes them. assignId
        // restores the sender's ID, so this builder already has an ID and its build() would throw.
        Builder builder = new Builder()
                .assignId(unparcel.readInt())
                .setNamespace(unparcel.readString())
                .setContentToken(unparcel.readString())
                .setSpeechMarksProcessing(unparcel.readInt() == 1)
                .setTtsData(getData(unparcel, parceler));

        // Fields added in later parcel versions are only read when the version contains them
        if (version >= 2) {
            builder.setAudioFlags(unparcel.readInt());
        }

        if (version >= 3) {
            builder.setVolume(unparcel.readFloat());
        }

        if (version >= 4) {
            builder.setAnalyzerStates(unparcel.readString());
        }

        // Version 5 wrote caption content and type name as two separate strings; it had no caption
        // URL.
        if (version == 5) {
            builder.setCaptionContent(unparcel.readString());
            builder.setCaptionType(unparcel.readString());
        }

        // From version 6 one string carries either the caption URL or the caption content. A
        // string matching Patterns.WEB_URL becomes the URL, and anything else, including null,
        // becomes content. Caption text that itself matches the pattern therefore comes back as a
        // URL.
        if (version >= 6) {
            String captionContent = unparcel.readString();
            if (captionContent != null && Patterns.WEB_URL.matcher(captionContent).matches()) {
                try {
                    builder.setCaptionUrl(new URL(captionContent));
                } catch (MalformedURLException e) {
                    // Neither a caption URL nor caption content is stored then, yet the caption
                    // type below is still set. The content ends up with a type and no caption
                    // source.
                    Log.wtf(TAG, "MalformedURLException caught. No captions retrieved", e);
                }
            } else {
                builder.setCaptionContent(captionContent);
            }
            String captionType = unparcel.readString();
            builder.setCaptionType(captionType);
        }

        return builder;
    }

    private static Builder.TtsData getData(final Parcel unparcel, final PipeParceler parceler) {
        try {
            // A parcel holding any file descriptor is taken to hold the pipe layout written by
            // writeToParcel.
            if (unparcel.hasFileDescriptors()) {
                return new Builder.TtsData(parceler.readPipeFromParcel(unparcel));
            } else {
                URL networkUrl = interpretUrl(unparcel.readString());
                String contentId = unparcel.readString();
                // The URL wins over the content ID. A malformed URL string arrives here as null
                // and falls through to the content ID.
                return (networkUrl != null)
                        ? new Builder.TtsData(networkUrl)
                        : new Builder.TtsData(contentId);
            }
        } catch (Exception e) {
            // Any failure yields null TTS data instead of failing the whole unparcel;
            // wasPrepared() then reports true.
            Log.e(TAG, "Exception unparceling TtsData", e);
            return null;
        }
    }

    /**
     * Interprets a URL string read from a parcel.
     *
     * @param url is the url to interpret, injected into a new {@link URL} object. May be null.
     * @return the {@link URL} object, or null if a null or malformed url {@link String}
     *         was provided
     */
    private static URL interpretUrl(final String url) {
        try {
            // A null string passes through as null without logging; only a malformed string is
            // logged.
            return (url != null) ? new URL(url) : null;
        } catch (MalformedURLException e) {
            Log.wtf(TAG, "Malformed URL. This should not be possible, as client requires a "
                    + "strictly typed URL as input. url = " + url, e);
        }
        return null;
    }

    private static void closeQuietly(final InputStream reader) {
        // Every exception from close() is swallowed, so cleanup paths never throw.
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /** 
     * This is a builder which may be used to construct a {@link TtsContent}
     * object.
     * <pre>
     * <i>Captions</i>
     * Caption content or a caption URL must be set together with a caption type, given as the
     * type name of a {@link CaptionType}. Only one of caption content and caption URL may be set.
     *
     * <i>Example</i>
     * <pre>
     * {@code
     * new TtsContent.Builder()
     * ...
     * {@link #setCaptionContent(String)}("WEBVTT\n\n00 00:01.233--00:05.345 Dear Students of Summerfield High School...");
     * {@link #setCaptionType(String)}("WEBVTT");
     * ...
     * .build();
     * }
     * </pre>
     * <b>Speech Marks</b>
     * <i>processSpeechMarks</i>
     * Speech marks are processed by default. Speech marks are simple annotations of speech,
     * and are delivered to a {@link SpeechMarksListener}.
     *
     * </pre>
     */
    public static class Builder {
        private static final String DEFAULT_NAMESPACE = "SpeechSynthesizer";

        /**
         * The Id of this Item. This should not be set by clients.
         *
         * See {@link Builder#assignId(int)}
         */
        private volatile int mId = -1;

        /** Audio flags for playback. */
        private int mFlags = Integer.MAX_VALUE;

        /** The namespace of the item. */
        private String mNamespace = DEFAULT_NAMESPACE;

        /** See {@link Builder#setTtsData(TtsData)} */
        private TtsData mTtsData;

        /** Client-defined token of this object. */
        private String mContentToken;

        /** boolean indicating whether speech marks should be processed (default: true). */
        private boolean mProcessSpeechMarks = true;

        /** Specifies a volume, if any. Defaults to 1.0f */
        private float mVolume = 1.0f;

        /** Any analyzer states associated with this TTS */
        private String mAnalyzerStates = "";

        /** Optional URL of the Caption file. If the caption URL is set, mCaptionContent is
         * left blank and vice versa */
        private URL mCaptionUrl;

        /** Optional Caption content. If the caption content is set, mCaptionUrl is
         * left blank and vice versa */
        private String mCaptionContent;

        /** CaptionType of the file. Must be filled if Caption is to be used */
        private CaptionType mCaptionType;

        /**
         * Sets the audio flags for this tts.
         *
         * @param flags  audio flags.
         * @return Builder for this content.
         */
        public Builder setAudioFlags(final int flags) {
            this.mFlags = flags;
            return this;
        }

        /** Assigns the ID directly; a builder with an assigned ID cannot be built. */
        public Builder assignId(final int assignedId) {
            // readFromParcel relies on this to restore the sender's ID without drawing a new one
            // from the shared counter.
            mId = assignedId;
            return this;
        }

        /**
         * Specifies your namespace for the item
         *
         * @param namespace {@link String} defining a namespace.
         * @return Builder for this content.
         */
        public Builder setNamespace(final String namespace) {
            this.mNamespace = namespace;
            return this;
        }

        /**
         * Optional volume to set for your TTS.
         *
         * @param volumeDb Volume of this content.
         * @return Builder for this content.
         */
        public Builder setVolume(final float volumeDb) {
            this.mVolume = volumeDb;
            return this;
        }

        /**
         * Optional set of audio analyzer states, specific to this content object.
         *
         * @param audioAnalyzerStates the analyzer states.
         * @return Builder for this content.
         */
        public Builder setAnalyzerStates(final String audioAnalyzerStates) {
            this.mAnalyzerStates = audioAnalyzerStates;
            return this;
        }

        /**
         * Optional caption content for your TTS. If Caption content is null, specify caption URL.
         * Use a com.amazon.afe.accessibility.caption.parser.CaptionType string as caption type.
         *
         * @param captionContent The full text to caption.
         * @return Builder for this {@link TtsContent}.
         */
        public Builder setCaptionContent(final String captionContent) {
            this.mCaptionContent = captionContent;
            return this;
        }

        /**
         * Sets a reference to a caption URL.
         *
         * @param url - the {@link URL} of the caption file.
         * @return Builder for this {@link TtsContent}.
         */
        public Builder setCaptionUrl(final URL url) {
            this.mCaptionUrl = url;
            return this;
        }

        /**
         * Sets the caption type by its type name; null clears it.
         *
         * @throws IllegalArgumentException if no {@link CaptionType} has the given type name.
         */
        public Builder setCaptionType(final String captionType) {
            if (captionType == null) {
                mCaptionType = null;
            } else {
                CaptionType tmpType = null;
                // Matches on the exact, case-sensitive typeName, not on the enum constant name.
                for (CaptionType type : CaptionType.values()) {
                    if (type.typeName.equals(captionType)) {
                        tmpType = type;
                        break;
                    }
                }
                // Assigned before the check, so an unknown name clears any type set earlier and
                // then throws.
                mCaptionType = tmpType;
                if (tmpType == null) {
                    throw new IllegalArgumentException("Must be a type listed in "
                        + "com.amazon.afe.accessibility.caption.parser.CaptionType");
                }
            }
            return this;
        }

        /**
         * Optional string for clients who wish to specify their own token.
         *
         * @param contentToken Client-defined token to associate with the content to be played.
         * @return Builder for this content.
         */
        public Builder setContentToken(final String contentToken) {
            this.mContentToken = contentToken;
            return this;
        }

        /**
         * The actual TTS speech data to play.
         *
         * @param ttsData {@link TtsData} defining how to retrieve TTS data,
         * @return Builder for this content.
         */
        public Builder setTtsData(final TtsData ttsData) {
            this.mTtsData = ttsData;
            return this;
        }

        /**
         * Optional flag indicating whether or not speech marks will be emitted (default is true).
         *
         * @param shouldEmit - true = emit speech marks to {@link SpeechMarksListener}, false =
         *                    no speech marks.
         * @return Builder for this content.
         */
        public Builder setSpeechMarksProcessing(final boolean shouldEmit) {
            this.mProcessSpeechMarks = shouldEmit;
            return this;
        }

        /**
         * Constructs the TtsContent item
         *
         * @return The {@link TtsContent} item.
         */
        public TtsContent build() {
            // build() rejects missing data, but a failed unparcel can still yield content whose
            // data is null.
            if (mTtsData == null) {
                throw new IllegalArgumentException("No TTS Data provided");
            }

            // Only logged; building still succeeds without a content token.
            if (mTtsData.mContentId != null && mContentToken == null) {
                Log.e(TAG, "TTS Data is a Content-ID, but no Content Token provided." + 
                        " This is very likely an error which may impact back end Alexa Service State");
            }

            if (mCaptionContent != null && mCaptionUrl != null) {
                throw new IllegalStateException("Only one of CaptionContent and" +
                        " CaptionUrl may be set");
            }
            // XOR: a caption source and a caption type must be both present or both absent. For
            // example, content without a type, or a type alone, throws.
            if (((mCaptionContent != null) || (mCaptionUrl != null))
                    ^ (mCaptionType != null)) {
                throw new IllegalStateException("Both CaptionType and CaptionContent/CaptionUrl" +
                        " needed");
            }

            // Synchronizing on the builder makes the check and the assignment one step. If two
            // threads build the same builder, only one gets an ID and the other throws.
            synchronized (this) {
                if (mId >= 0) {
                    throw new IllegalStateException("Cannot use the same builder for different " +
                            "objects");
                }
                // One counter is shared by all builders in the process and starts at 0. For
                // example, the first three contents built get 0, 1 and 2.
                mId = ID_GENERATOR.getAndIncrement();
            }

            return new TtsContent(this);
        }

        /**
         * Source of the TTS speech data: an input stream, a raw resource, a network URL
         * or a content ID.
         */
        public static class TtsData {
            final URL mNetworkUrl;
            final InputStream mInputStream;
            final String mContentId;

            /**
             * Constructor for TtsData using local data as the source.
             *
             * @param inputStream - {@link InputStream} for the data you wish to play. Must not be
             *                    null.
             */
            public TtsData(final InputStream inputStream) {
                // Each constructor sets one source and leaves the other two null. wasPrepared and
                // writeToParcel rely on this.
                mInputStream = inputStream;
                mNetworkUrl = null;
                mContentId = null;
            }

            /**
             * Constructor for TtsData using a raw resource as the source.
             *
             * @param context - used to open the raw resource. Must not be null.
             * @param rawResourceId - R.raw resourceId for the local speech file to play.
             */
            public TtsData(final Context context, final int rawResourceId) {
                // The resource is opened immediately, so an unknown ID fails here with
                // Resources.NotFoundException.
                this(context.getResources().openRawResource(rawResourceId));
            }

            /**
             * Dynamic network URL.
             *
             * @param url - a {@link URL} to a TTS file.
             */
            public TtsData(final URL url) {
                mNetworkUrl = url;
                mInputStream = null;
                mContentId = null;
            }

            /**
             * Constructs a {@link TtsData} with a contentId.
             * @param contentId
             */
            public TtsData(final String contentId) {
                mContentId = contentId;
                mInputStream = null;
                mNetworkUrl = null;
            }
        }
    }

    /**
     * Writes stream data into a pipe and reads it back from a parcel.
     */
    public static class PipeParceler {
        /**
         * A single shared instance with no state, used by the public constructor and by CREATOR.
         */
        static final PipeParceler DEFAULT = new PipeParceler();

        public ParcelFileDescriptor writeToPipe(final InputStream data, final TtsContentIpcSettings ipcSettings) {
            // Without settings, the chunk size falls back to 13 and the read timeout to 60000 ms,
            // which is 60 s.
            final int chunkSize = ipcSettings == null
                ? 13
                : ipcSettings.getBufferSize();
            final int timeout = ipcSettings == null
                ? 60000
                : ipcSettings.getReadTimeoutMs();
            try {
                // On an IOException or a read timeout while writing, the callback closes the
                // source stream. If setting up the pipe throws, the stream is closed below and
                // null is returned.
                return new DataWriter(chunkSize, timeout).writeToPipe(data, new DataWriter.WriteFailedCallback() {
                    @Override
                    public void onIOException(IOException e) {
                        closeQuietly(data);
                    }

                    @Override
                    public void onReadTimeout() {
                        closeQuietly(data);
                    }
                });
            } catch (IOException e) {
                closeQuietly(data);
            }

            return null;
        }

        public InputStream readPipeFromParcel(final Parcel unparcel) {
            ParcelFileDescriptor pipe = ParcelFileDescriptor.CREATOR.createFromParcel(unparcel);
            // AutoCloseInputStream closes the pipe descriptor when the stream is closed, so
            // closing the returned stream releases both.
            return new ParcelFileDescriptor.AutoCloseInputStream(pipe);
        }
    }
}
