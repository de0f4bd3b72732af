// Stand-in for the security library's master key: the key kept in the device's key store that
// encrypts the preference keysets.
package keyset;

import com.google.crypto.tink.Aead;

public final class KeyHandle {
    private final Aead aead;

    public KeyHandle(Aead aead) {
        this.aead = aead;
    }

    public Aead getAead() {
        return aead;
    }
}
