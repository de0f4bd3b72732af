/*
 * Writes raw bytes to a file at a path fixed at construction, starting from an empty file on each
 * open. open recreates the file and keeps it as a RandomAccessFile, the write methods write at its
 * current position, and close releases it. Failures at each step are logged rather than thrown, so
 * writes made before a successful open fail inside write and are only logged.
 */
package amazon.speech.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * FileWriter - this class recreates a file and writes input to it.
 */

public class FileWriter {

    private static final String TAG = DebugUtil.getTag(DebugUtil.Module.SIM, FileWriter.class);
    protected final String mFilePath;

    protected RandomAccessFile mFile;

    public FileWriter(String filePath) {
        mFilePath = filePath;
    }

    public void close() {
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception closing file", e);
            }
        }
    }

    /**
     * Deletes any existing file, creates missing parent directories, then opens the new file for
     * reading and writing. It returns false if creating or opening fails, and in that case mFile
     * is left as it was.
     */
    public boolean createFile(String filePath) {
        boolean retVal = true;
        File file = new File(filePath);
        try {
            if (file.exists()) {
                file.delete();
            }
            Log.d(TAG, "creating file: " + filePath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
            mFile = new RandomAccessFile(file, "rw");
        } catch (FileNotFoundException e) {
            retVal = false;
            Log.e(TAG,"File not found", e);
        } catch (IOException e) {
            retVal = false;
            Log.e(TAG,"can't create file", e);
        }

        return retVal;
    }

    public void open() {
        if (createFile(mFilePath)) {
            Log.d(TAG, "file created " + mFilePath);
        } else {
            Log.e(TAG, "file not created " + mFilePath);
        }
    }

    public void write(byte[] bytes) {
        try {
            mFile.write(bytes);
        } catch (Exception e) {
            Log.e(TAG, "Exception in write(byte[])", e);
        }
    }

    /**
     * Writes only the first length bytes of the array.
     */
    public void write(byte[] bytes, int length) {
        try {
            mFile.write(bytes,0,length);
        } catch (Exception e) {
            Log.e(TAG, "Exception in write(byte[],int)", e);
        }
    }
}
