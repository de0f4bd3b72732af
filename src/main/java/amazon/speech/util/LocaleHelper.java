/*
 * Reports the device's current primary locale, read from the resources configuration of a Context
 * supplied at construction.
 */
package amazon.speech.util;

import android.content.Context;

import java.util.Locale;

public class LocaleHelper implements IAlexaLocale {
    private Context mContext;

    public LocaleHelper(Context context){
        // Rejects a null Context here, so getLocale() cannot fail on it later.
        if(context == null) {
            throw new IllegalArgumentException();
        }
        mContext = context;
    }

    @Override
    public Locale getLocale() {
        // Reads the configuration on every call, so the result follows runtime locale changes.
        return mContext.getResources().getConfiguration().locale;
    }
}
