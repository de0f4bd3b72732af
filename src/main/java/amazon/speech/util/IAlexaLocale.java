package amazon.speech.util;

import java.util.Locale;

/**
 * Interface for all the Alexa Locales.
 */

public interface IAlexaLocale {

    /**
     * Returns the java.util.Locale that this Alexa locale corresponds to.
     */
    Locale getLocale();
}
