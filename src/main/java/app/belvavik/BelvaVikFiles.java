package app.belvavik;

import android.content.Context;

import java.util.Objects;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import lombok.SneakyThrows;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BelvaVikFiles {
    private static final String FILE_PREFIX = "lottie_cache_";
    private static final String TEMP_EXTENSION = ".temp";
    public String cacheKey;
    public Context context;

    public static String buildFileName(String cacheKey, CacheFormat cacheFormat, boolean isTemp) {
        StringBuilder fileName = new StringBuilder(FILE_PREFIX + cacheKey.replaceAll("\\W+", ""));

        String extension = cacheFormat.extension;
        if (isTemp) {
            // The temp marker goes before the format extension, so the name still ends in ".json"
            // or ".zip".
            extension = TEMP_EXTENSION + extension;
        }
        fileName.append(extension);

        return fileName.toString();
    }

    /**
     * Static method that finds the index of the object whose "transformer" property is textToHint
     * in the transformers list
     *
     * @param datasource jsonObject containing a transformers list
     * @return index of the object whose transformer is textToHint
     */
    @SneakyThrows
    public static Integer findTextToHintIndex(JSONObject datasource) {
        // The first matching index is returned. A missing "transformers" array also yields -1.
        Objects.requireNonNull(datasource, "datasource is marked non-null but is null");
        final JSONArray transformers = datasource.optJSONArray("transformers");
        if (transformers != null) {
            for (int i = 0; i < transformers.length(); i++) {
                // getString is reached only after has("transformer") is true, so a missing key
                // never reaches getString.
                if (transformers.optJSONObject(i).has("transformer")
                        && transformers.optJSONObject(i).getString("transformer").equals("textToHint")) {
                    return i;
                }
            }
        }
        // If textToHint doesn't exist, return -1
        return -1;
    }

    /**
     * This method accepts a JSON Object and writes the formatted text to hint into the objects
     * that contain the beforeReplace key, searching nested objects and arrays recursively.
     *
     * @param datasource    JSON datasource
     * @param beforeReplace Key whose presence marks the text to format
     * @param afterReplace  Key that receives the formatted text
     * @param replaceText   Text inserted into the format
     */
    @SneakyThrows
    public void replaceTextRecursively(JSONObject datasource, String beforeReplace, String afterReplace, String replaceText) {
        // The beforeReplace test checks the current object, not the key being iterated. Once it
        // matches, nested values of that object are not visited. An empty object writes nothing.
        Objects.requireNonNull(datasource, "datasource is marked non-null but is null");
        Iterator<String> iterator = datasource.keys();

        while (iterator.hasNext()) {
            String key = iterator.next();
            // When the key is found, replace the text and return immediately
            if (datasource.has(beforeReplace)) {
                // Place text to hint into TextToHint placeholder
                String editedText = String.format(
                        context.getApplicationContext().getString(2131755075),
                        replaceText, datasource.getString(beforeReplace));
                // The method returns right after put, so the key iterator is never advanced after
                // the object has changed.
                datasource.put(afterReplace, editedText);
                return;
            }
            if (datasource.optJSONObject(key) != null) {
                // Make note of this JSONObject, and iterate recursively
                JSONObject unlabeled = datasource.optJSONObject(key);
                replaceTextRecursively(unlabeled, beforeReplace, afterReplace, replaceText);
            }
            // A value is checked as both an object and an array. Only one of the two can match.
            if (datasource.optJSONArray(key) != null) {
                // Make note of this JSONArray, and iterate recursively
                JSONArray unlabeled = datasource.optJSONArray(key);
                for (int i = 0; i < unlabeled.length(); i++) {
                    JSONObject currentObject = unlabeled.optJSONObject(i);
                    // Entries that are not objects are skipped
                    if (currentObject != null) {
                        replaceTextRecursively(currentObject, beforeReplace, afterReplace, replaceText);
                    }
                }
            }
        }
    }

    /**
     * The copy is written under the ".temp" name in the cache directory and overwrites any file of
     * that name. The returned file keeps that temp name.
     */
    public File writeToCache(InputStream inputStream, CacheFormat cacheFormat)
            throws IOException {
        String fileName = BelvaVikFiles.buildFileName(cacheKey, cacheFormat, true);
        File file = new File(context.getCacheDir(), fileName);
        try {
            OutputStream outputStream = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            } finally {
                // The nested finally blocks close the output before the input. The input is closed
                // even when opening the output file throws.
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
        return file;
    }
}
