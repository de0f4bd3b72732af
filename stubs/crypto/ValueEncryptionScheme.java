// Stand-in for the security library's scheme that encrypts preference values.
package crypto;

public enum ValueEncryptionScheme {
    AES256_GCM("AES256_GCM");

    final String keyTemplate;

    ValueEncryptionScheme(String keyTemplate) {
        this.keyTemplate = keyTemplate;
    }
}
