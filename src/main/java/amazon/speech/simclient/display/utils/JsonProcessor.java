/*
 * Converts between JSON strings and Java objects through one lazily built Jackson mapper that all
 * callers share, and rethrows Jackson's checked failures as RuntimeException. Reading ignores
 * unknown properties, matches enums by their toString form, and turns enum text it cannot match
 * into null. Writing builds a new writer on each call and registers property filters under two
 * fixed names. The one-argument form keeps every property, while the versioned form hides certain
 * window-state and window-instance properties based on the display window version.
 */
package amazon.speech.simclient.display.utils;

import amazon.speech.simclient.display.alexadisplaywindow.AlexaDisplayWindowVersion;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

import java.io.IOException;

public class JsonProcessor {
    /**
     * These are filter ids. A SimpleFilterProvider, as configured here, fails when a bean asks for
     * an id it does not hold, so both serialize methods register both names.
     */
    private static final String WINDOW_INSTANCE_VERSION_FILTER = "WindowInstanceVersionFilter";
    private static final String WINDOW_STATE_VERSION_FILTER = "WindowStateVersionFilter";
    private static ObjectMapper sObjectMapper;

    /**
     * Any IOException from reading, such as malformed JSON or a type mismatch, comes back out
     * wrapped in an unchecked RuntimeException.
     */
    public static <T> T deserializeQuietly(final String json, final Class<T> cls) {
        try {
            return getObjectMapper().readValue(json, cls);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls build a single mapper. Every caller gets the
     * same instance, so changing its configuration affects all of them.
     */
    public static synchronized ObjectMapper getObjectMapper() {
        if (sObjectMapper == null) {
            sObjectMapper = new ObjectMapper();
            sObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            sObjectMapper.configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true);
            sObjectMapper.configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        }
        return sObjectMapper;
    }

    public static String serializeQuietly(final Object value) {
        // The filters go on this per-call writer rather than on the shared mapper, so the mapper
        // itself stays unfiltered.
        final ObjectWriter objectWriter = getObjectMapper().writer(
                new SimpleFilterProvider()
                        .addFilter(WINDOW_STATE_VERSION_FILTER, SimpleBeanPropertyFilter.serializeAll())
                        .addFilter(WINDOW_INSTANCE_VERSION_FILTER, SimpleBeanPropertyFilter.serializeAll())
        );
        try {
            return objectWriter.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String serializeQuietly(final Object value, final AlexaDisplayWindowVersion version) {
        final SimpleBeanPropertyFilter windowStateFilter;
        final SimpleBeanPropertyFilter windowInstanceFilter;
        // Example: for VERSION_1_0, focusedInstanceId and visibleInstanceIds are left out of
        // window state, and timeSinceLastInteractionInMilliseconds and parentWindowId are left out
        // of window instances. VERSION_1_2 keeps visibleInstanceIds and parentWindowId but drops
        // focusedInstanceId and token. A null version throws NullPointerException at this switch.
        switch (version) {
            case VERSION_1_0: {
                windowStateFilter = SimpleBeanPropertyFilter.serializeAllExcept("focusedInstanceId", "visibleInstanceIds");
                windowInstanceFilter = SimpleBeanPropertyFilter.serializeAllExcept("timeSinceLastInteractionInMilliseconds", "parentWindowId");
                break;
            }
            case VERSION_1_1: {
                windowStateFilter = SimpleBeanPropertyFilter.serializeAll();
                windowInstanceFilter = SimpleBeanPropertyFilter.serializeAllExcept("token", "parentWindowId");
                break;
            }
            case VERSION_1_2: {
                windowStateFilter = SimpleBeanPropertyFilter.serializeAllExcept("focusedInstanceId");
                windowInstanceFilter = SimpleBeanPropertyFilter.serializeAllExcept("token");
                break;
            }
            // Any enum constant without its own case ends up here, so a new version needs a case
            // added above.
            default: {
                throw new RuntimeException("Unknown version: " + version);
            }
        }

        final ObjectWriter objectWriter = getObjectMapper().writer(
                new SimpleFilterProvider()
                        .addFilter(WINDOW_STATE_VERSION_FILTER, windowStateFilter)
                        .addFilter(WINDOW_INSTANCE_VERSION_FILTER, windowInstanceFilter));
        try {
            return objectWriter.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }
}
