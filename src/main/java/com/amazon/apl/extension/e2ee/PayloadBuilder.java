/*
 * Builds, as a JSON string, the RegisterSuccess reply that E2EEncryption sends when it receives a
 * Register message. buildRegisterSuccessMessage assembles the envelope, a map of supported
 * algorithms and a schema whose commands and types come from the two private helpers. The command,
 * event and field names here must match what E2EEncryption reads and emits, or clients will send
 * payloads it cannot parse.
 */
package com.amazon.apl.extension.e2ee;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {

    public static String buildRegisterSuccessMessage(String uri) {
        JSONObject register = new JSONObject();
        JSONObject schema = new JSONObject();

        try {
            register.put("method", "RegisterSuccess");
            register.put("version", "1.0");
            // A new random UUID is generated on each call, so repeated registrations receive
            // different tokens.
            register.put("token", UUID.randomUUID().toString());

            // The keys are the exact AES_MODE and RSA_MODE_SHA256 strings that encryptDataPayload
            // compares against.
            register.put("environment", new JSONObject()
                    .put("supported_algorithms", new JSONObject()
                            .put("AES/GCM/NoPadding", true)
                            .put("RSA/ECB/OAEPWithSHA256AndMGF1Padding", true)
                    ));

            schema.put("type", "Schema");
            schema.put("version", "1.0");
            schema.put("uri", uri);
            schema.put("commands", prepareCommands());

            // These are the event names that E2EEncryption places in its outgoing messages.
            schema.put("events", new JSONArray()
                    .put(new JSONObject().put("name", "OnEncryptSuccess"))
                    .put(new JSONObject().put("name", "OnEncryptFailure"))
                    .put(new JSONObject().put("name", "OnBase64EncodeSuccess")));

            schema.put("types", prepareTypes());

            register.put("schema", schema);
        } catch (JSONException ex) {
            // After a JSON error, the partly built object is still serialized and returned.
            ex.printStackTrace();
        }
        return register.toString();
    }

    /**
     * Each command's payload value names a type declared in prepareTypes.
     */
    private static JSONArray prepareCommands() throws JSONException {
        return new JSONArray()
                .put(new JSONObject()
                        .put("name", "Base64EncryptValue")
                        .put("requireResponse", false)
                        .put("payload", "EncryptionPayload")
                ).put(new JSONObject().put("name", "Base64EncodeValue")
                        .put("requireResponse", false)
                        .put("payload", "EncodingPayload")
                        );
    }

    /**
     * token is required, while key, aad and base64Encoded are optional, matching the opt reads in
     * onMessage; value and algorithm are declared as a bare type string.
     */
    private static JSONArray prepareTypes() throws JSONException {
        return new JSONArray()
                .put(new JSONObject().put("name", "EncryptionPayload")
                        .put("properties", new JSONObject()
                                .put("token", new JSONObject().put("type", "string").put("required", true))
                                .put("value", "string")
                                .put("algorithm", "string")
                                .put("key", new JSONObject().put("type", "string").put("required", false))
                                .put("aad", new JSONObject().put("type", "string").put("required", false))
                                .put("base64Encoded", new JSONObject().put("type", "boolean").put("required", false)))
                ).put(new JSONObject().put("name", "EncodingPayload")
                .put("properties", new JSONObject()
                        .put("token", new JSONObject().put("type", "string").put("required", true))
                        .put("value", "string")));
    }
}
