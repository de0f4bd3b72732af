package com.amazon.apl.transformer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.amazon.apl.R;
import com.amazon.apl.content.ContentResolverWakewordRetriever;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the first textToHint transformer in the first top-level entry of the data source. It
 * writes the wakeword-prefixed text into that transformer's output field, changing the data source
 * in place.
 */
public class LocalTextToHintTransformer {

    private static final String TAG = LocalTextToHintTransformer.class.getSimpleName();
    public static final String TRANSFORMER = "transformer";
    public static final String TRANSFORMER_ARRAY = "transformers";
    private static final String INPUT_PATH_KEY = "inputPath";
    private static final String OUTPUT_NAME_KEY = "outputName";
    private static final String TRANSFORMER_TYPE = "textToHint";
    private JSONObject mDataSource;
    private String mWakeWord;
    private Context mContext;

    /**
     * The constructor of the LocalTextToHintTransformer class
     * @param dataSource JSONObject data source to be updated with the new outputName field in the properties
     * @param context The context used to access getString() and the ContentResolver for the wakeword
     */
    public LocalTextToHintTransformer(@NonNull JSONObject dataSource, Context context){
        mDataSource = dataSource;
        mContext = context;
    }

    /**
     * Method which uses the content resolver to retrieve the wakeword
     * @return String representing the wakeword which will be used to prefix all textToHint transformed datasource properties
     */
    private String getWakeWord(){
        return new ContentResolverWakewordRetriever().fetchWakeWord(mContext);
    }

    /**
     * Method in LocalTextToHintTransformer which checks to see if there will be a textToHint transformer.
     * @param datasource the json object which could contain the transformers
     * @return returns an integer of where the transformer is located in the order of other transformers
     * if textToHint transformer, the integer value will be >= 0
     * if not a textToHint transformer, the integer value will be -1
     */
    private Integer isTextToHintTransformer(@NonNull JSONObject datasource) throws JSONException {
        JSONArray transformers = datasource.optJSONArray(TRANSFORMER_ARRAY);
        Integer textToHintIndex = -1;

        if(transformers == null){
            return textToHintIndex;
        }

        // Only the first entry whose type is textToHint counts. Its index is later used to read
        // inputPath and outputName.
        for(int i = 0; i < transformers.length(); i++) {
            if (transformers.optJSONObject(i).has(TRANSFORMER) && transformers.optJSONObject(i).getString(TRANSFORMER).equals(TRANSFORMER_TYPE)) {
                textToHintIndex = i;
                return textToHintIndex;
            }
        }
        return textToHintIndex;
    }

    /**
     * Method which searches for the inputPath to a JSONObject and creates an outputName field based on the inputPath and returned wakeword
     * @param jsonObject The json object containing the inputPath (search path for text) field
     * @param inputPath field containing the search path to the text source
     * @param outputField field which will be added into the jsonObject with the prepended wakeword
     * @param wakeWord wakeword which will be prepended to the text source
     * @return JSONObject with textToHint transformation output inserted into the outputName field
     */
    private JSONObject updateDatasource(@NonNull JSONObject jsonObject,
                                       String inputPath,
                                       String outputField,
                                       String wakeWord) throws JSONException {
        Iterator<String> jsonObjectKeyIterator = jsonObject.keys();

        while(jsonObjectKeyIterator.hasNext()) {
            String key = jsonObjectKeyIterator.next();
            // The test is on the current object, not on key. A match writes the output and stops
            // descending into this object.
            if(jsonObject.has(inputPath)){
                // The resource pattern takes the wakeword first and the text at inputPath second.
                // Returning right after put means the key iterator is never advanced once the
                // object has gained a new key.
                jsonObject.put(outputField, String.format(mContext.getApplicationContext().getString(R.string.text_to_hint_transformer_pattern), wakeWord, jsonObject.getString(inputPath)));
                return jsonObject;
            } else if (jsonObject.optJSONObject(key) != null) {
                updateDatasource((jsonObject.optJSONObject(key)), inputPath, outputField, wakeWord);
            }
            // Objects inside arrays are searched too, so each list item can get its own output
            // field.
            if (jsonObject.optJSONArray(key) != null) {
                for(int jsonArrayIndexer = 0; jsonArrayIndexer < jsonObject.optJSONArray(key).length(); jsonArrayIndexer++) {
                    JSONObject arrayElement = jsonObject.optJSONArray(key).optJSONObject(jsonArrayIndexer);
                    if (arrayElement != null) {
                        updateDatasource(arrayElement, inputPath, outputField, wakeWord);
                    }
                }
            }
        }
        return jsonObject;
    }

    /**
     * Method in LocalTextToHintTransformer which conducts a textToHint transformation. It changes the contents
     * of the datasource to have an existing outputName for the selected instance of the dataSource
     * @return JSONObject containing the transformations which have taken place and are needed in the datasource
     */
    @VisibleForTesting
    public JSONObject transformTextToHint() throws JSONException {

        // names() is null for an empty data source, which is returned unchanged.
        if(mDataSource.names() == null){
            return mDataSource;
        }

        // Only the value of the first key is used as content. Other top-level entries are never
        // examined.
        JSONObject originalDataSourceContent = mDataSource.optJSONObject(mDataSource.names().getString(0));
        Integer transformTextToHintIndex = isTextToHintTransformer(originalDataSourceContent);

        if (isTextToHintTransformer(originalDataSourceContent) != -1) {

            // The wakeword is fetched only when a textToHint transformer exists, so the content
            // resolver is not queried otherwise.
            mWakeWord = getWakeWord();

            // The content object is changed in place, so the returned mDataSource carries the new
            // field.
            updateDatasource(originalDataSourceContent,
                    (originalDataSourceContent.optJSONArray(TRANSFORMER_ARRAY).optJSONObject(transformTextToHintIndex)).getString(INPUT_PATH_KEY),
                    (originalDataSourceContent.optJSONArray(TRANSFORMER_ARRAY).optJSONObject(transformTextToHintIndex)).getString(OUTPUT_NAME_KEY),
                    mWakeWord);
        }

        return mDataSource;
    }
}
