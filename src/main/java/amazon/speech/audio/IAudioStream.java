package amazon.speech.audio;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Closeable;

/**
 * Interface for obtaining an AudioStream.
 * @see IAudioStreamReader
 * @see IAudioStreamWriter
 */
public interface IAudioStream
        extends Closeable, Parcelable {
    /**
     * Describes the format of audio data: encoding, sample rate and channel count.
     * 音频流的编码格式、采样率、通道数
     */
    final class Format
            implements Parcelable {

        /**
         * AudioTrack 音频编码格式
         */
        private int mEncoding;
        /**
         * AudioTrack 音频采样率
         */
        private int mSampleRate;
        /**
         * 音频通道数量
         */
        private int mChannelCount;

        /**
         * Creates a format object. Only the encodings 1, 2, 3, 4, 1000 and 1001
         * are supported.
         *
         * @param encoding Audio encoding
         * @param sampleRate Sample rate, in Hz
         * @param channelCount Number of channels
         */
        public Format(int encoding, int sampleRate, int channelCount) {
            // Fields are set before validate() because it reads the encoding through
            // getEncoding().
            mEncoding = encoding;
            mSampleRate = sampleRate;
            mChannelCount = channelCount;
            
            // Throws IllegalArgumentException for any encoding outside the supported set; sample
            // rate and channel count are not checked, so zero or negative values are accepted.
            validate();
        }

        /**
         * Checks if the object is valid for usage. If this fails, it throws an
         * exception.
         * 检验音频流芳质是否符合支持
         */
        private void validate() {
            switch(getEncoding()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 1000:
                case 1001: {
                    /* no op, encoding is supported */
                } break;
                default:{
                    throw new IllegalArgumentException("Unhandled encoding "
                            + getEncoding());
                }
            }   
        }
        
        /**
         * @return bits per sample
         */
        public int getBitsPerSample() {
            // For example, encoding 4 gives 4 * 8 = 32 bits.
            return getBytesPerSample() * 8;
        }
        
        /**
         * 计算一帧包含的音频字节数=每次采样字节数*通道数
         * 
         * @return bytes per frame
         */
        public int getBytesPerFrame() {
            // For example, encoding 2 with 2 channels gives 2 * 2 = 4 bytes per frame.
            return getBytesPerSample() * getChannelCount();
        }
        
        /**
         * @return bytes per sample, or 0 for an unknown encoding
         */
        public int getBytesPerSample() {
            switch(getEncoding()) {
                case 1:
                case 2:{
                    return 2;
                }
                case 3:{
                    return 1;
                }
                case 4:{
                    return 4;
                }
                case 1000:
                case 1001: {
                    return 2;
                }
                // A constructed Format never reaches this branch, because validate() rejects every
                // other encoding.
                default:{
                    return 0;
                }
            }
        }
        
        public int getChannelCount() {
            return mChannelCount;
        }
        
        public int getEncoding() {
            return mEncoding;
        }
        
        public int getSampleRate() {
            return mSampleRate;
        }
        
        public static final Parcelable.Creator<Format> CREATOR
               = new Parcelable.Creator<Format>() {
            public Format createFromParcel(Parcel in) {
                // Java evaluates arguments left to right, so the reads follow the order
                // writeToParcel() used: encoding, sample rate, channel count. An unparcelled
                // format is validated again and can throw.
                return new Format(in.readInt(), in.readInt(), in.readInt());
            }

            public Format[] newArray(int size) {
                return new Format[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must stay in step with createFromParcel().
            dest.writeInt(mEncoding);
            dest.writeInt(mSampleRate);
            dest.writeInt(mChannelCount);
        }

        @Override
        public int describeContents() {
            // No special objects such as file descriptors are written.
            return 0;
        }
    }

    /**
     * 打开音频流写口
     * @return the writer
     */
    IAudioStreamWriter openWriter();
    
    /**
     * 打开音频流读口
     * 
     * @return the reader
     * @deprecated {@link #openReader2} should be used instead.
     */
    @Deprecated
    AudioStreamReader openReader();
    
    /**
     * @return the reader
     */
    IAudioStreamReader openReader2();
    
    /**
     * @return the format associated with this audio stream
     */
    Format getFormat();
    
    /**
     * Recycles the stream.
     * @deprecated
     */
    @Deprecated
    void recycle();
}
