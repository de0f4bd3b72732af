// Stand-in for the security library's master key builder. The device's key store is not rebuilt:
// the master keyset lives in a private preferences file of its own.
package keys;

import android.content.Context;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.aead.AeadConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;

import java.io.IOException;
import java.security.GeneralSecurityException;

import keyset.KeyHandle;

public final class PresentationState {
    private final Context context;
    private String keyTemplate;

    public PresentationState(Context context) {
        this.context = context;
    }

    /** Picks the default key scheme, AES-256 GCM. */
    public void applyDefaults() {
        keyTemplate = "AES256_GCM";
    }

    public KeyHandle build() throws GeneralSecurityException, IOException {
        if (keyTemplate == null) {
            throw new IllegalArgumentException("No key scheme chosen");
        }
        AeadConfig.register();
        Aead aead = new AndroidKeysetManager.Builder()
                .withSharedPref(context, "master_key", "key_store_stand_in")
                .withKeyTemplate(KeyTemplates.get(keyTemplate))
                .build()
                .getKeysetHandle()
                .getPrimitive(Aead.class);
        return new KeyHandle(aead);
    }
}
