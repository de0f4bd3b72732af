package amazon.speech.wakewordservice.util;

import java.util.Locale;

/**
 * Reads the locale IDs that wake words are given ("en-US", "en_US").
 */
public final class LocaleHelper {
    private static final LocaleHelper INSTANCE = new LocaleHelper();

    private LocaleHelper() {
    }

    public static LocaleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @return the locale, or null for a null or empty ID, or one that names no language
     */
    public Locale parseLocale(String localeId) {
        if (localeId == null || localeId.isEmpty()) {
            return null;
        }
        final Locale locale = Locale.forLanguageTag(localeId.replace('_', '-'));
        return locale.getLanguage().isEmpty() ? null : locale;
    }
}
