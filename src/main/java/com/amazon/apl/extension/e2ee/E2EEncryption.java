/*
 * Implements an APL extension that answers a registration handshake and then serves two commands:
 * Base64 encoding of a value, and encryption of a value with AES-GCM or RSA-OAEP. onMessage parses
 * each JSON message and replies to Register on the calling thread. It submits Command work to a
 * cached thread pool, so encoding and crypto run off that thread. Results and failures go back to
 * the same endpoint and source through sendMessage, as JSON event strings filled in from the
 * templates below. encryptDataPayload does the core work: it turns the value into bytes, picks the
 * key and cipher by algorithm name, and packs the Base64 outputs into the OnEncryptSuccess
 * payload.
 */
package com.amazon.apl.extension.e2ee;

import app.latency.DecodeUtils;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.amazon.alexa.android.extension.discovery.ClientToken;
import com.amazon.alexa.android.extension.discovery.DiscoveryEndpoint;
import com.amazon.apl.android.component.DeferredCall;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APL extension client that adds E2E-Encryption capability to APLClients.
 */
@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression", "PMD.UseUtilityClass"})
public class E2EEncryption extends ClientToken {

    // Returned by getName and passed into the registration schema; the event templates below
    // hard-code the same target string, so the two must change together.
    private static final String URI = "aplext:e2eencryption:10";
    // Code passed to sendFailure when an incoming message cannot be parsed or lacks a required
    // field.
    private static final int ERROR_MALFORMED_MESSAGE = 100;

    // A 128-bit tag adds 16 bytes to every AES ciphertext, so a 5-byte plaintext yields 21 bytes
    // of output.
    private static final int AES_AUTH_TAG_LENGTH = 128; // 128 bit authentication tag length
    private static final int AES_KEY_SIZE = 256; // 256 bits AES key
    // A 12-byte GCM nonce, which Base64-encodes to exactly 16 characters with no padding because
    // 12 is divisible by 3.
    private static final int IV_LENGTH = 12;

    // Compared case-insensitively against the request's algorithm field; PayloadBuilder advertises
    // the same two strings as supported.
    static final String AES_MODE = "AES/GCM/NoPadding";
    static final String RSA_MODE_SHA256 = "RSA/ECB/OAEPWithSHA256AndMGF1Padding";

    // String.format fills the placeholders in order: the event name, then the token, then the
    // Base64 data.
    private static String ENCODING_RESPONSE_EVENT = "{" +
            "    \"version\": \"1.0\"," +
            "    \"method\": \"Event\"," +
            "    \"target\": \"aplext:e2eencryption:10\"," +
            "    \"name\": \"%s\"," +
            "    \"payload\": {\"token\": \"%s\", \"base64EncodedData\": \"%s\" }" +
            "}";

    // The single placeholder receives an already serialized JSON object, so the payload is
    // embedded as an object rather than as a quoted string.
    private static String ENCRYPTION_RESPONSE_EVENT = "{" +
            "    \"version\": \"1.0\"," +
            "    \"method\": \"Event\"," +
            "    \"target\": \"aplext:e2eencryption:10\"," +
            "    \"name\": \"OnEncryptSuccess\"," +
            "    \"payload\": %s" +
            "}";

    private static String ENCRYPTION_ERROR_EVENT = "{" +
            "    \"version\": \"1.0\"," +
            "    \"method\": \"Event\"," +
            "    \"target\": \"aplext:e2eencryption:10\"," +
            "    \"name\": \"OnEncryptFailure\"," +
            "    \"payload\": {\"token\": \"%s\", \"errorReason\": \"%s\" }" +
            "}";

    // A cached pool creates threads on demand and reuses idle ones; each encode or encrypt command
    // becomes one task.
    private ExecutorService mThreadPool;

    public E2EEncryption() {
        mThreadPool = Executors.newCachedThreadPool();
    }

    @Override
    public String getName() {
        return URI;
    }

    @Override
    public void onMessage(DiscoveryEndpoint discoveryEndpoint, int source, String msg) {
        // JSON errors from parsing or from the required getters produce the malformed-message
        // failure. The IllegalStateException thrown for a bad version or method is not caught here
        // and reaches the caller.
        try {
            final JSONObject message = new JSONObject(msg);
            final String method = message.optString("method", "");
            final String version = message.optString("version", "");

            // Only "1.0" is accepted; a missing version becomes "" and is rejected as well.
            if (!"1.0".equals(version)) {
                throw new IllegalStateException("Unexpected version: " + version);
            }

            switch (method) {
                case "Register":
                    sendMessage(discoveryEndpoint, source, PayloadBuilder.buildRegisterSuccessMessage(URI));
                    break;
                case "Command":
                    final String commandName = message.optString("name", "");
                    // payload, value and token are read before the command name is examined, so a
                    // missing one fails with JSONException for both commands.
                    final JSONObject payload = message.getJSONObject("payload");

                    final String valueToEncrypt = payload.getString("value");
                    final String token = payload.getString("token");

                    // Command names other than these two fall through without sending any reply.
                    switch (commandName) {
                        case "Base64EncodeValue":
                            // The encode work is wrapped in a DeferredCall that holds this
                            // instance, the endpoint, the source, the token and the value.
                            mThreadPool.submit(new DeferredCall(this, discoveryEndpoint, source, token, valueToEncrypt));
                            break;
                        case "Base64EncryptValue":
                            // key is required even for AES; an empty string makes
                            // encryptDataPayload generate a fresh key and return it in the
                            // response.
                            final String key = payload.getString("key");
                            // An absent aad becomes "", which is still passed to updateAAD as zero
                            // bytes.
                            final String aad = payload.optString("aad", "");
                            final String algorithm = payload.getString("algorithm");
                            // When true, value is Base64 that is decoded to raw bytes before
                            // encryption instead of being encrypted as text.
                            final boolean base64Encoded = payload.optBoolean("base64Encoded", false);

                            //Offload Crypto work to separate thread pool for extension usage
                            mThreadPool.submit(handleEncryptionRequest(discoveryEndpoint, source, token, key,
                                    algorithm, aad, valueToEncrypt, base64Encoded));
                            break;
                    }
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + method);
            }
        } catch (JSONException ex) {
            sendFailure(discoveryEndpoint, source, ERROR_MALFORMED_MESSAGE, "malformed message", msg);
            ex.printStackTrace();
        }
    }

    @NonNull
    @VisibleForTesting
    public String base64EncodePayload(String token, String plaintextPayload) {
        // Example: token "t1" and value "hi" give base64EncodedData "aGk=". The text is converted
        // to bytes with the platform default charset.
        return String.format(ENCODING_RESPONSE_EVENT,
                "OnBase64EncodeSuccess",
                token,
                Base64.encodeToString(plaintextPayload.getBytes(), Base64.NO_WRAP));
    }

    // Returns the task instead of running it, so onMessage returns at once. Each caught exception
    // type maps to a fixed reason string, which is sent with the request token as an
    // OnEncryptFailure event.
    private Runnable handleEncryptionRequest(DiscoveryEndpoint discoveryEndpoint, int source, String token,
                                             String key, String algorithm, String aad,
                                             String valueToEncrypt, boolean base64Encoded) {
        return () -> {
            try {
                final String jsonPayload = encryptDataPayload(token, key, aad, algorithm, valueToEncrypt, base64Encoded);
                sendMessage(discoveryEndpoint, source, jsonPayload);
            } catch (IllegalArgumentException e) {
                // Android's Base64.decode throws this for a malformed Base64 value or key.
                sendEncryptionFailure(discoveryEndpoint, source, token, "Bad encoding for plaintext");
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                // Raised when the plaintext cannot be encrypted, e.g. it is too long for the RSA key
                sendEncryptionFailure(discoveryEndpoint, source, token, "error during encryption");
            } catch (InvalidKeyException | InvalidKeySpecException e) {
                // InvalidKeySpecException comes from parsing the RSA key; InvalidKeyException
                // comes from cipher init, for example for an AES key whose length is not 16, 24 or
                // 32 bytes.
                sendEncryptionFailure(discoveryEndpoint, source, token, "Invalid key for encryption");
            } catch (NoSuchAlgorithmException e) {
                // Also reached when encryptDataPayload sees an algorithm other than the two
                // supported names.
                sendEncryptionFailure(discoveryEndpoint, source, token,
                        DecodeUtils.concatPair("Invalid algorithm selected: ", algorithm));
            } catch (JSONException e) {
                // Thrown by JSONObject.put while the success payload is being built.
                sendEncryptionFailure(discoveryEndpoint, source, token, "error during payload generation");
            }
        };
    }

    // Private, and reachable from other classes through the static forwardOnMessage.
    private void sendBase64Encoded(DiscoveryEndpoint discoveryEndpoint, int source, String token, String valueToEncrypt) {
        final String jsonPayload = base64EncodePayload(token, valueToEncrypt);
        sendMessage(discoveryEndpoint, source, jsonPayload);
    }

    private void sendEncryptionFailure(DiscoveryEndpoint discoveryEndpoint, int source,
                                       String token, String errorMessage) {
        // The token and the reason fill the template's two placeholders in that order.
        String jsonPayload = String.format(ENCRYPTION_ERROR_EVENT,
                token, errorMessage
        );
        sendMessage(discoveryEndpoint, source, jsonPayload);
    }


    @NonNull
    @VisibleForTesting
    public String encryptDataPayload(String token, String key, String aad, String algorithm,
                                     String valueToEncrypt, boolean base64Encoded) throws
            InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String jsonPayload;
        byte[] plaintext;
        // Choosing the wrong flag changes the bytes: "aGk=" decodes to the 2 bytes of "hi" but
        // encodes as 4 bytes of text.
        if (base64Encoded) {
            plaintext = Base64.decode(valueToEncrypt, Base64.NO_WRAP);
        } else {
            plaintext = valueToEncrypt.getBytes();
        }
        // equalsIgnoreCase means "aes/gcm/nopadding" also selects this branch.
        if (AES_MODE.equalsIgnoreCase(algorithm)) {
            final SecretKey aesKey = getAESKeyFromString(key);
            // Stays empty when the client supplied a key, so base64EncodedKey is present in every
            // AES response but filled only for a generated key.
            String base64EncodedKey = "";
            // isEmpty is true for null or "", the same condition under which getAESKeyFromString
            // generates a key, so the returned key is the one actually used.
            if (TextUtils.isEmpty(key)) {
                //Key was generated for the client app, so send it back
                base64EncodedKey = Base64.encodeToString(aesKey.getEncoded(), Base64.NO_WRAP);
            }

            // A fresh IV is drawn for each request, because GCM must not reuse a nonce with the
            // same key.
            final byte[] initializationVector = generateRandomIV();

            final byte[] cipherText = encryptAES(plaintext, aesKey,
                    initializationVector, aad);

            final JSONObject payload = new JSONObject();
            payload.put("base64EncryptedData",
                    Base64.encodeToString(cipherText, Base64.NO_WRAP));
            payload.put("base64EncodedIV",
                    Base64.encodeToString(initializationVector, Base64.NO_WRAP));
            payload.put("base64EncodedKey",
                    base64EncodedKey);
            payload.put("token", token);

            // Produces an event payload of the form {"base64EncryptedData": ...,
            // "base64EncodedIV": ..., "base64EncodedKey": ..., "token": ...}.
            jsonPayload = String.format(ENCRYPTION_RESPONSE_EVENT, payload.toString());
        } else if (RSA_MODE_SHA256.equalsIgnoreCase(algorithm)) {
            // key must be Base64 (no line wraps) of a DER-encoded X.509 SubjectPublicKeyInfo.
            final RSAPublicKey rsaPublicKey = getRSAKeyFromString(key);

            // The request's own algorithm string is given to Cipher.getInstance, so any casing
            // that passed equalsIgnoreCase is used.
            final byte[] cipherText = encryptRSA(plaintext, algorithm, rsaPublicKey);
            final JSONObject payload = new JSONObject();

            payload.put("base64EncryptedData",
                    Base64.encodeToString(cipherText, Base64.NO_WRAP));
            // RSA responses carry only the ciphertext and the token; there is no IV or key field.
            payload.put("token", token);
            jsonPayload = String.format(ENCRYPTION_RESPONSE_EVENT, payload.toString());
        } else {
            // handleEncryptionRequest turns this into an "Invalid algorithm selected" failure.
            throw new NoSuchAlgorithmException();
        }
        return jsonPayload;
    }

    // The cast holds because an RSA KeyFactory only produces RSA public keys; bad Base64 throws
    // IllegalArgumentException and bad DER throws InvalidKeySpecException.
    public RSAPublicKey getRSAKeyFromString(@NonNull String key) throws InvalidKeySpecException {
        final KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        final X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(Base64.decode(key, Base64.NO_WRAP));
        return (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);
    }

    @NonNull
    public SecretKey getAESKeyFromString(@Nullable String base64EncodedKey) {
        // Null or empty input gives a new random 256-bit key; any other input is decoded and used
        // with its length unchecked, so the cipher init later rejects sizes other than 16, 24 or
        // 32 bytes.
        if ((base64EncodedKey == null || base64EncodedKey.isEmpty())) {
            return generateAESKey();
        }
        final byte[] keyBytes = Base64.decode(base64EncodedKey, Base64.NO_WRAP);
        return new SecretKeySpec(keyBytes, 0, keyBytes.length, "AES");
    }

    @NonNull
    public SecretKey generateAESKey() {
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        // 256 bits is 32 bytes, which Base64-encodes to 44 characters in the response.
        keyGenerator.init(AES_KEY_SIZE);
        return keyGenerator.generateKey();
    }

    @NonNull
    @VisibleForTesting
    public byte[] generateRandomIV() {
        final SecureRandom random = new SecureRandom();
        final byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        return iv;
    }

    @NonNull
    public byte[] encryptAES(byte[] plaintext, SecretKey aesKey, byte[] iv, String aad)
            throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(AES_MODE);
            // The tag length here is given in bits (128), while the IV is given as bytes.
            cipher.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(AES_AUTH_TAG_LENGTH, iv));
            // AAD must be supplied after init and before doFinal. It is authenticated but not
            // encrypted, so the decrypting side must supply the same bytes.
            cipher.updateAAD(aad.getBytes());
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidAlgorithmParameterException e) {
            return null;
        }
        // Returns the ciphertext followed by the 16-byte tag in one array.
        return cipher.doFinal(plaintext);
    }

    @NonNull
    public byte[] encryptRSA(byte[] plaintext, String algorithm, RSAPublicKey rsaPublicKey)
            throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(algorithm);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException e) {
            return null;
        }

        // With OAEP-SHA256 the plaintext may be at most k − 2·32 − 2 bytes. For a 2048-bit key (k
        // = 256) that is 190 bytes, and larger input throws IllegalBlockSizeException.
        cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
        return cipher.doFinal(plaintext);
    }

    // A static entry point to the private encode path; its last argument is passed on as the value
    // to Base64-encode.
    public static void forwardOnMessage(E2EEncryption instance, DiscoveryEndpoint inEndpoint, int inSource, String inToken, String token) {
        instance.sendBase64Encoded(inEndpoint, inSource, inToken, token);
    }
}
