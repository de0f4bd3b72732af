/*
 * Shared constants for building and reading extension messages. They cover JSON keys and method
 * names for the registration exchange, the schema's extension URI, the type and event names, the
 * four transcribed-text property names, a byte limit for transcription text, and names for
 * live-preview messages.
 */
package com.amazon.alexa.transcriptionextension.utils;

public class Constants {
    public static final String METHOD_JSON_KEY = "method";
    public static final String REGISTER_KEY = "Register";
    public static final String SCHEMA_KEY = "Schema";
    public static final String EVENT_METHOD_NAME = "Event";
    public static final String LOCALE_PROPERTY = "locale";
    public static final String DIRECTION_PROPERTY = "direction";
    public static final String EMPTY_STRING = "";
    public static final String SPACE = " ";
    public static final String TEXT_PROPERTY = "text";
    public static final String SEQUENCE_PROPERTY = "sequence";
    public static final String TRANSCRIPTION_URI = "aplext:speechrecognitiontranscription:10";
    public static final String STRING = "string";
    public static final String UPDATE_MODE_KEY = "updateMode";
    public static final String RECEIVE_EVENTS_KEY = "receiveEvents";
    public static final String MERGE_STRATEGY_KEY = "mergeStrategy";
    public static final String REGISTER_FAILURE_KEY = "RegisterFailure";
    public static final String REGISTER_SUCCESS_KEY = "RegisterSuccess";
    public static final String VERSION_1_0 = "1.0";
    /**
     * Prebuilt failure JSON to use when a failure response cannot be serialized. Its fields match
     * those set in ExtensionRegistrar.generateRegisterFailure, including code 100.
     */
    public static final String FALLBACK_ERROR_RESPONSE = "{\"method\":\"RegisterFailure\",\"version\":\"1.0\",\"code\":100,\"message\":\"Something went wrong\"}";
    public static final String TRANSCRIBED_TEXT_TYPE_NAME = "TranscribedText";
    public static final String ON_TRANSCRIPTION_UPDATE_EVENT_NAME = "OnTranscriptionUpdate";
    /**
     * This is a byte count, not a character count: in UTF-8 a single non-ASCII character takes two
     * to four bytes.
     */
    public static final int MAX_TRANSCRIPTION_BYTE_LENGTH = 2048;

    public static final String LIVE_PREVIEW_NAMESPACE = "SpeechRecognizer.LivePreview";
    public static final String LIVE_DATA_SET_OPERATION = "Set";
    public static final String DATA_BINDING_NAME_KEY = "dataBindingName";
    public static final String LIVE_DATA_UPDATE_NAME = "LiveDataUpdate";
    public static final String SHOW_PREVIEW_NAME = "ShowPreview";
}
