/*
 * Builds and parses the JSON messages of the extension's registration exchange, using the injected
 * Jackson ObjectMapper. isValidRegisterMessage checks an incoming message for the "Register"
 * method, and extractRegisterMessage binds it to a RegisterMessage. The reply is either a
 * RegisterSuccess response from generateRegisterResponse or a RegisterFailure string from
 * generateRegisterFailure. The success response declares the TranscribedText type, the
 * OnTranscriptionUpdate event and, when a binding name is given, one live-data entry. Apart from
 * the mapper the class holds no state.
 */
package com.amazon.alexa.transcriptionextension.utils;

import static com.amazon.alexa.transcriptionextension.utils.Constants.*;

import android.util.Log;

import com.amazon.alexa.transcriptionextension.model.request.RegisterMessage;
import com.amazon.alexa.transcriptionextension.model.response.Environment;
import com.amazon.alexa.transcriptionextension.model.response.EventHandlerProperties;
import com.amazon.alexa.transcriptionextension.model.response.EventMetadata;
import com.amazon.alexa.transcriptionextension.model.response.LiveDataUpdate;
import com.amazon.alexa.transcriptionextension.model.response.RegisterFailure;
import com.amazon.alexa.transcriptionextension.model.response.RegisterResponse;
import com.amazon.alexa.transcriptionextension.model.response.RegisteredDataType;
import com.amazon.alexa.transcriptionextension.model.response.RegisteredEvent;
import com.amazon.alexa.transcriptionextension.model.response.RegisteredLiveData;
import com.amazon.alexa.transcriptionextension.model.response.Schema;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtensionRegistrar {

    private final ObjectMapper objectMapper;
    private static String TAG = ExtensionRegistrar.class.getSimpleName();

    public ExtensionRegistrar(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    /**
     * Declares each of the four TranscribedText fields (text, locale, direction, sequence) as a
     * string type in the schema. A new map is built on every call.
     */
    private Map<String, String> getTranscribedTextProperties() {
        Map<String, String> transcribedProperties = new HashMap<>();
        transcribedProperties.put(TEXT_PROPERTY, STRING);
        transcribedProperties.put(LOCALE_PROPERTY, STRING);
        transcribedProperties.put(DIRECTION_PROPERTY, STRING);
        transcribedProperties.put(SEQUENCE_PROPERTY, STRING);
        return transcribedProperties;
    }

    public RegisterMessage extractRegisterMessage(String message) throws JsonProcessingException {
        // A null message yields null instead of an exception, so callers must check the result;
        // malformed JSON surfaces as JsonProcessingException from readValue.
        if (null == message) return null;
        return objectMapper.readValue(message, RegisterMessage.class);
    }

    /**
     * Serializes a RegisterFailure with version 1.0, fixed code 100 and the given message. If
     * serialization itself fails, it logs the error and returns the constant fallback JSON, so a
     * string is always returned.
     */
    public String generateRegisterFailure(String message) {
        RegisterFailure registerFailure = RegisterFailure.builder()
                .version(VERSION_1_0)
                .method(REGISTER_FAILURE_KEY)
                .code(100)
                .message(message)
                .build();
        try {
            return objectMapper.writeValueAsString(registerFailure);
        } catch (JsonProcessingException e) {
            Log.e(TAG, "Unable to generate failure response for error: " + message, e);
            return FALLBACK_ERROR_RESPONSE;
        }
    }

    public RegisterResponse generateRegisterResponse(String token, String dataBindingName) {
        RegisteredDataType registeredDataType = RegisteredDataType.builder()
                .name(TRANSCRIBED_TEXT_TYPE_NAME)
                .properties(getTranscribedTextProperties())
                .build();

        RegisteredEvent registeredEvent = RegisteredEvent.builder()
                .name(ON_TRANSCRIPTION_UPDATE_EVENT_NAME)
                .build();

        EventHandlerProperties eventHandlerProperties = EventHandlerProperties.builder()
                .name("*")
                .update(true)
                .collapse(false)
                .build();

        // The handler descriptor holds one wildcard property entry with update on and collapse
        // off, and becomes the update event of the live-data binding below.
        EventMetadata eventHandler = EventMetadata.builder()
                .eventHandler("")
                .properties(Collections.singletonList(eventHandlerProperties))
                .build();

        LiveDataUpdate liveDataUpdate = LiveDataUpdate.builder()
                .update(eventHandler)
                .build();

        // Uses the same type name as the declared data type, which ties the live data to the
        // TranscribedText record.
        RegisteredLiveData registeredLiveData = RegisteredLiveData.builder()
                .name(dataBindingName)
                .type(TRANSCRIBED_TEXT_TYPE_NAME)
                .events(liveDataUpdate)
                .build();

        Schema.SchemaBuilder schemaBuilder = Schema.builder()
                .events(Collections.singletonList(registeredEvent))
                .types(Collections.singletonList(registeredDataType))
                .version(VERSION_1_0)
                .uri(TRANSCRIPTION_URI)
                .type(SCHEMA_KEY);

        // The live-data entry is always built, but it is attached only for a non-null, non-empty
        // binding name; otherwise the schema carries just the event and the type.
        if (null != dataBindingName && !dataBindingName.isEmpty())
            schemaBuilder.liveData(Collections.singletonList(registeredLiveData));

        Environment environment = Environment.builder()
                .version(VERSION_1_0)
                .build();

        return RegisterResponse.builder()
                .token(token)
                .schema(schemaBuilder.build())
                .method(REGISTER_SUCCESS_KEY)
                .version(VERSION_1_0)
                .environment(environment)
                .build();
    }

    public boolean isValidRegisterMessage(String message) throws JSONException {
        // Throws JSONException when the text is not a JSON object. A missing method field defaults
        // to the empty string, which fails the check below.
        JSONObject registerMessage = new JSONObject(message);
        String receivedMethod = registerMessage.optString(METHOD_JSON_KEY, EMPTY_STRING);

        // The comparison is case-sensitive, so only the exact value "Register" passes; anything
        // else is logged with the whole message and returns false.
        if (!REGISTER_KEY.equals(receivedMethod)) {
            Log.e(TAG, "Received unrecognized message " + message);
            return false;
        }
        return true;
    }
}
