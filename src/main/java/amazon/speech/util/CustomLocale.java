/*
 * Builds a fixed set of language-and-region Locale constants once, at class load, through one
 * builder helper; the class cannot be instantiated.
 */
package amazon.speech.util;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Contains Locales that are not predefined in {@link Locale}.
 */

public final class CustomLocale {

    public static final Locale ES_MX = constructLocale("es", "MX");
    public static final Locale PT_BR = constructLocale("pt", "BR");
    public static final Locale EN_IN = constructLocale("en", "IN");
    public static final Locale HI_IN = constructLocale("hi", "IN");
    public static final Locale EN_AU = constructLocale("en", "AU");
    public static final Locale ES_ES = constructLocale("es", "ES");
    public static final Locale ES_US = constructLocale("es", "US");

    private CustomLocale() {
        //Intentionally left blank.
    }

    @NonNull
    private static Locale constructLocale(@NonNull String language, @NonNull String region) {
        // Locale.Builder checks its input, so a malformed language or region tag would throw
        // IllformedLocaleException during static initialization rather than at a later use.
        return new Locale.Builder().setLanguage(language).setRegion(region).build();
    }
}
