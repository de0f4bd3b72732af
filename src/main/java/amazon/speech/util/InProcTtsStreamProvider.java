package amazon.speech.util;

import android.net.Uri;

import java.io.InputStream;

/**
 * In-process handler to allow two classes within the Engine to communicate
 * in order to accomplish the playing of TTS streams.
 */
public final class InProcTtsStreamProvider {
    /** Defines a Source from which to get a Stream*/
    public interface Source {
        /**
         * Provides somebody with the means to get a stream from a URI
         * @param uri Where to get it
         * @return Tts Stream
         */
        InputStream get(Uri uri);
    }

    private final static InProcTtsStreamProvider gInstance = new InProcTtsStreamProvider();

    /**
     * Volatile so a source set on one thread is seen by get calls on other threads.
     */
    private volatile Source mSource;

    private InProcTtsStreamProvider() {
    }

    /** @return A singleton instance of the class */
    public static InProcTtsStreamProvider getInstance() {
        return gInstance;
    }

    /**
     * Get a Stream from the supplied URI
     * @param uri URI from which to create an InputStream
     * @return A stream for the data, or null if no source is set
     */
    public InputStream get(Uri uri) {
        // Read once into a local so a concurrent setSource(null) cannot clear it between the null
        // check and the call.
        Source source = mSource;
        if (source == null) {
            return null;
        } else {
            return source.get(uri);
        }
    }

    /**
     * Set the data source for the InputStream
     * @param source Data source
     */
    public void setSource(Source source) {
        // Passing null detaches the source; get then returns null.
        mSource = source;
    }
}
