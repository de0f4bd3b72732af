// Stand-in for the security library's scheme that encrypts preference keys.
package crypto;

public enum KeyEncryptionScheme {
    AES256_SIV("AES256_SIV");

    final String keyTemplate;

    KeyEncryptionScheme(String keyTemplate) {
        this.keyTemplate = keyTemplate;
    }
}
