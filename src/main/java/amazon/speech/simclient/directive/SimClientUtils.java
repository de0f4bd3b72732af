/*
 * Static helpers for building strings, writing logs, mapping small integer codes to fixed names,
 * and setting up a media session and metric registrations. They share no state and need no order
 * of calls; each works only on its arguments. Lookup methods take codes starting at 1, and most of
 * them throw a NullPointerException for any other code, while the two JSON token lookups return
 * the text "null" instead. Other classes in this package use the string helpers, for example
 * concatThreeStrings for exception messages and newStringBuilderFive for log lines.
 */
package amazon.speech.simclient.directive;

import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.util.Log;

import com.amazon.aria.metric.minerva.MetricDefinitions;
import com.google.crypto.tink.shaded.protobuf.CodedOutputStream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import logging.ContextClientWrapper;

/**
 * Declared abstract with only static members, so callers use it through the class name and never
 * create an instance.
 */
public abstract class SimClientUtils {

    /**
     * Adds the varint byte count of tag to the three sizes; for example, tag 10 encodes in 1 byte,
     * so (10, 5, 2, 0) gives 1 + 5 + 2 + 0 = 8, while tag 200 needs 2 bytes.
     */
    public static int computeSerializedSize(int tag, int size, int base, int extra) {
        return CodedOutputStream.computeUInt32SizeNoTag(tag) + size + base + extra;
    }

    /**
     * Returns the builder rather than a String so the caller can keep appending; the result reads
     * prefix, then the decimal value, then suffix.
     */
    public static StringBuilder buildStringBuilderWithInt(int value, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    /**
     * Output order differs from parameter order: str, intVal, str2, intVal2, so (3, 7, "a=", ",
     * b=") gives "a=3, b=7".
     */
    public static String concatWithInts(int intVal, int intVal2, String str, String str2) {
        return new StringBuilder(str).append(intVal).append(str2).append(intVal2).toString();
    }

    public static String concatWithInt(int value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * Writes into the caller's builder and returns nothing, so the caller's builder is changed in
     * place.
     */
    public static void appendClassName(Class clazz, StringBuilder builder, String str) {
        builder.append(clazz.getName());
        builder.append(str);
    }

    /**
     * ResponseEventUtils appends one more value to the returned builder before calling toString,
     * which is why a builder is returned here and not a String.
     */
    public static StringBuilder newStringBuilderFive(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }

    /**
     * Values are autoboxed into the raw map; if both keys are equal, the second value replaces the
     * first.
     */
    public static void putIntPair(int firstInt, HashMap intMap, String firstKey, int secondInt, String secondKey) {
        intMap.put(firstKey, firstInt);
        intMap.put(secondKey, secondInt);
    }

    public static StringBuilder newStringBuilderThree(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    /**
     * The returned String holds everything already in the builder plus the class name and str, not
     * only the appended part.
     */
    public static String appendClassNameAndReturn(Class clazz, StringBuilder builder, String str) {
        builder.append(clazz.getName());
        builder.append(str);
        return builder.toString();
    }

    /**
     * Like appendClassNameAndReturn, this changes the caller's builder and returns its whole
     * content.
     */
    public static String appendTwoStrings(StringBuilder builder, String a, String b) {
        builder.append(a);
        builder.append(b);
        return builder.toString();
    }

    // Checks whether the given level (1 = ERROR ... 5 = TRACE) is enabled on the wrapper.
    public static boolean dispatchLevel(ContextClientWrapper wrapper, int level) {
        int methodId;
        // Reverses the level order so that level 1 selects methodId 5 (the error check) and level
        // 5 selects methodId 1 (the trace check); any other level throws a NullPointerException
        // here.
        switch (level) {
            case 1:
                methodId = 5;
                break;
            case 2:
                methodId = 4;
                break;
            case 3:
                methodId = 3;
                break;
            case 4:
                methodId = 2;
                break;
            case 5:
                methodId = 1;
                break;
            default:
                throw null;
        }
        if (methodId != 0) {
            switch (methodId) {
                case 1:
                    return wrapper.isTraceEnabled();
                case 2:
                    return wrapper.isDebugEnabled();
                case 3:
                    return wrapper.isInfoEnabled();
                case 4:
                    return wrapper.isWarnEnabled();
                case 5:
                    return wrapper.isErrorEnabled();
            }
        }
        String levelName;
        switch (level) {
            case 1:
                levelName = "ERROR";
                break;
            case 2:
                levelName = "WARN";
                break;
            case 3:
                levelName = "INFO";
                break;
            case 4:
                levelName = "DEBUG";
                break;
            case 5:
                levelName = "TRACE";
                break;
            default:
                levelName = "null";
        }
        throw new IllegalArgumentException(new StringBuilder("Level [").append(levelName).append("] not recognized.").toString());
    }

    /**
     * Int arithmetic wraps on overflow; for example, "a" has hashCode 97, so seed 1 and prime 31
     * give (97 + 1) * 31 = 3038, and a null str throws a NullPointerException.
     */
    public static int hashCombine(int seed, int prime, String str) {
        return (str.hashCode() + seed) * prime;
    }

    /**
     * The tag comes last in the parameter list, unlike Log.e, so callers pass the two message
     * parts first.
     */
    public static void logError(String msg, String msg2, String tag) {
        Log.e(tag, new StringBuilder(msg).append(msg2).toString());
    }

    public static void logWarning(String msg, String msg2, String msg3, String tag) {
        Log.w(tag, new StringBuilder(msg).append(msg2).append(msg3).toString());
    }

    /**
     * Returns the code unchanged when it is from 1 through 19, the same range getErrorCodeName
     * names, and throws a NullPointerException for anything else, including 0.
     */
    public static int validateCode(int code) {
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
                return code;
            default:
                throw null;
        }
    }

    /**
     * Maps 1 through 15 to bundle-style keys that each start with an underscore; any other key
     * throws a NullPointerException.
     */
    public static String getDeviceInfoKey(int key) {
        switch (key) {
            case 1:
                return "_softwareVersion";
            case 2:
                return "_softwareVersionFingerprint";
            case 3:
                return "_osFileTag";
            case 4:
                return "_buildType";
            case 5:
                return "_platform";
            case 6:
                return "_model";
            case 7:
                return "_hardware";
            case 8:
                return "_deviceType";
            case 9:
                return "_deviceId";
            case 10:
                return "_customerId";
            case 11:
                return "_marketPlaceId";
            case 12:
                return "_countryOfResidence";
            case 13:
                return "_deviceLanguage";
            case 14:
                return "_otaGroupName";
            case 15:
                return "_timeZone";
            default:
                throw null;
        }
    }

    /**
     * Duplicate arguments collapse, so the set grows by between zero and four entries.
     */
    public static void addFourToSet(HashSet set, String a, String b, String c, String d) {
        set.add(a);
        set.add(b);
        set.add(c);
        set.add(d);
    }

    /**
     * Only 1, 2 and 3 are accepted; even 3, which maps to "UNKNOWN", is a real entry, so unmapped
     * codes still throw a NullPointerException.
     */
    public static String getSourceName(int source) {
        switch (source) {
            case 1:
                return "SPEECH";
            case 2:
                return "TOUCH";
            case 3:
                return "UNKNOWN";
            default:
                throw null;
        }
    }

    public static String getErrorCodeName(int code) {
        switch (code) {
            case 1:
                return "IPC_ERROR";
            case 2:
                return "INVALID_ARGUMENT";
            case 3:
                return "RESOURCE_NOT_FOUND";
            case 4:
                return "PACKAGE_NOT_FOUND";
            case 5:
                return "DEFAULT_DOCUMENT_NOT_DEFINED";
            case 6:
                return "INTERNAL_ERROR";
            case 7:
                return "UNKNOWN_ERROR";
            case 8:
                return "FILE_SYSTEM_ERROR";
            case 9:
                return "DATA_STORE_ERROR";
            case 10:
                return "PARSING_ERROR";
            case 11:
                return "INIT_ERROR";
            case 12:
                return "JVM_ERROR";
            case 13:
                return "REST_CLIENT_ERROR";
            case 14:
                return "CFFI_ERROR";
            case 15:
                return "SERIALIZATION_ERROR";
            case 16:
                return "DEFAULT_PACKAGE_LIST_HTTP_ERROR";
            case 17:
                return "PACKAGE_NOT_FOUND_ON_CLOUD";
            case 18:
                return "PACKAGE_PULL_HTTP_ERROR";
            case 19:
                return "INVALID_ARGUMENT_HTTP_ERROR";
            default:
                throw null;
        }
    }

    /**
     * Unlike the other lookups, an unmapped token returns the four-letter text "null" instead of
     * throwing, so callers must not treat that result as a null reference.
     */
    public static String getJsonTokenTypeLabel(int token) {
        switch (token) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    /**
     * The metadata string is "HIGH" when level is true and "OFF" otherwise; the playback state
     * starts at position 0 with speed 1.0.
     */
    public static MediaSession createNormalizationSession(int state, Context context, boolean level) {
        MediaSession session = new MediaSession(context, "AudioNormalizationExt");
        session.setMetadata(new MediaMetadata.Builder().putString(
                "com.amazon.alexa.asp.normalizationlevel", level ? "HIGH" : "OFF").build());
        session.setPlaybackState(new PlaybackState.Builder().setState(state, 0L, 1.0f).build());
        // The session is activated before it is returned, and nothing here releases it, so it
        // stays with the caller.
        session.setActive(true);
        return session;
    }

    /**
     * The caller's list goes to the first registration and a fresh empty list to the second; the
     * returned list is a third new, empty list and not the one passed in.
     */
    public static ArrayList createAndReportList(String value, String s1, ArrayList list, String value2, String s3) {
        MetricDefinitions.registerMetric(value, s1, list);
        MetricDefinitions.registerMetric(value2, s3, new ArrayList());
        return new ArrayList();
    }

    /**
     * Gives the same names and the same "null" fallback as getJsonTokenTypeLabel for codes 1
     * through 10.
     */
    public static String getJsonTokenName(int token) {
        switch (token) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    /**
     * ResponseEventUtils builds its unsupported-status exception message with this, passing the
     * status name as b.
     */
    public static String concatThreeStrings(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c).toString();
    }

    /**
     * Maps codes 1 through 32 to dotted event names; any other code, including 0, throws a
     * NullPointerException.
     */
    public static String getMetricEventName(int code) {
        switch (code) {
            case 1:
                return "DroppedMetricEvent.API.KeyValuePairFailedValidation";
            case 2:
                return "DroppedMetricEvent.API.KeyValuePairCountExceededMax";
            case 3:
                return "DroppedMetricEvent.API.KeySizeExceededMax";
            case 4:
                return "DroppedMetricEvent.API.ValueSizeExceededMax";
            case 5:
                return "DroppedMetricEvent.API.MetricEventSizeExceededMax";
            case 6:
                return "DroppedMetricEvent.API.MetricEventHasNoKeyValuePair";
            case 7:
                return "DroppedMetricEvent.API.Validation";
            case 8:
                return "DroppedMetricEvent.API.Sample";
            case 9:
                return "DroppedMetricEvent.API.Throttle";
            case 10:
                return "DroppedMetricEvent.API.BufferQueue";
            case 11:
                return "DroppedMetricEvent.API.RemoteException";
            case 12:
                return "ReceivedMetricEvent.Service.IPC";
            case 13:
                return "DroppedMetricEvent.Service.Denylist";
            case 14:
                return "DroppedMetricEvent.Service.ChildProfile";
            case 15:
                return "DroppedMetricEvent.Service.UserControl";
            case 16:
                return "ReceivedMetricEvent.Service.RecordOnDisk";
            case 17:
                return "DroppedMetricEvent.Service.DiskExceededMax";
            case 18:
                return "DroppedMetricEvent.Service.NumberOfFilesExceededMax";
            case 19:
                return "DroppedMetricEvent.Service.TTLExceededMax";
            case 20:
                return "DroppedMetricEvent.Service.UploadClientError";
            case 21:
                return "Diagnostic.Service.UploadServerError";
            case 22:
                return "Diagnostic.Service.UploadConnectionError";
            case 23:
                return "Diagnostic.Service.UploadUnexpectedError";
            case 24:
                return "MetricBatch.Service.Created";
            case 25:
                return "MetricBatch.Service.IOExceptionDropped";
            case 26:
                return "MetricBatch.Service.DiskExceededMax";
            case 27:
                return "MetricBatch.Service.NumberOfFilesExceededMax";
            case 28:
                return "MetricBatch.Service.TTLDropped";
            case 29:
                return "MetricBatch.Service.Uploaded";
            case 30:
                return "MetricBatch.Service.UploadSuccessful";
            case 31:
                return "MetricBatch.Service.UploadRetriable";
            case 32:
                return "MetricBatch.Service.UploadNonRetriable";
            default:
                throw null;
        }
    }
}
