/*
 * Resolves a root directory path: the context's files directory, or a fixed secured-storage path
 * that is also returned on its own.
 */
package amazon.speech.util;

import android.content.Context;

public class StorageForDavs
{
    static final String SECURED_STORAGE_PATH = "/data/securedStorageLocation";

    public String getRootDir(Context contextForPackageName, boolean checkStorage)
    {
        // A null context is rejected even when the fixed path would be returned without using it.
        if (null == contextForPackageName) {
            throw new IllegalArgumentException("Context must not be null");
        }
        if (checkStorage) {
            return contextForPackageName.getFilesDir().getAbsolutePath();
        }
        return SECURED_STORAGE_PATH;
    }

    public String getSecuredStoragePath()
    {
        return SECURED_STORAGE_PATH;
    }

}
