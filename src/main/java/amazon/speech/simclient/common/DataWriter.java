package amazon.speech.simclient.common;

import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Copies a stream into a pipe on a thread of its own, so the read end can travel to another
 * process in a parcel. Each read from the stream may take up to the read timeout.
 */
public class DataWriter {

    /**
     * Told when the copy stops early; the pipe is closed either way.
     */
    public interface WriteFailedCallback {
        void onIOException(IOException e);

        void onReadTimeout();
    }

    private final int mChunkSize;
    private final int mReadTimeoutMs;

    public DataWriter(int chunkSize, int readTimeoutMs) {
        mChunkSize = chunkSize;
        mReadTimeoutMs = readTimeoutMs;
    }

    /**
     * Starts copying {@code data} and closes it once it is fully written.
     *
     * @return the pipe's read end
     * @throws IOException when the pipe can't be made
     */
    public ParcelFileDescriptor writeToPipe(InputStream data, WriteFailedCallback callback)
            throws IOException {
        final ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        new Thread(() -> copy(data, pipe[1], callback), "DataWriter").start();
        return pipe[0];
    }

    private void copy(InputStream data, ParcelFileDescriptor writeEnd, WriteFailedCallback callback) {
        final ExecutorService reader = Executors.newSingleThreadExecutor();
        final byte[] buffer = new byte[mChunkSize];
        try (OutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(writeEnd)) {
            while (true) {
                final Future<Integer> read = reader.submit(() -> data.read(buffer));
                final int count = read.get(mReadTimeoutMs, TimeUnit.MILLISECONDS);
                if (count < 0) {
                    data.close();
                    return;
                }
                out.write(buffer, 0, count);
            }
        } catch (TimeoutException e) {
            callback.onReadTimeout();
        } catch (ExecutionException e) {
            callback.onIOException(e.getCause() instanceof IOException
                    ? (IOException) e.getCause() : new IOException(e.getCause()));
        } catch (IOException e) {
            callback.onIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            callback.onIOException(new IOException(e));
        } finally {
            reader.shutdownNow();
        }
    }
}
