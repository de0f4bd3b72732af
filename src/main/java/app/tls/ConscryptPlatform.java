/*
 * Provides TLS settings backed by Conscrypt when that library is present and usable.
 * buildIfAvailable is the only way to get an instance and returns null otherwise. The socket
 * methods act only on factories and sockets that Conscrypt reports as its own, setting the
 * hostname, session tickets and ALPN protocols and reading the negotiated protocol back, while
 * createSslContext builds contexts from a fresh Conscrypt provider.
 */
package app.tls;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.conscrypt.Conscrypt;

/**
 * Platform using Conscrypt if it is available.
 */
public class ConscryptPlatform extends Platform {

    private ConscryptPlatform() {
    }

    public static ConscryptPlatform buildIfAvailable() {
        try {
            // Loading the class by name first turns a missing library into a caught
            // ClassNotFoundException and a null result.
            Class.forName("org.conscrypt.Conscrypt");
            if (!Conscrypt.isAvailable()) {
                return null;
            }
            return new ConscryptPlatform();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Creates a new Conscrypt provider that also provides a trust manager.
     */
    public static Provider newConscryptProvider() {
        return Conscrypt.newProviderBuilder().provideTrustManager().build();
    }

    @Override
    public final void configureSocketFactory(SSLSocketFactory sslSocketFactory) {
        if (Conscrypt.isConscrypt(sslSocketFactory)) {
            // Use the Engine API rather than the Socket based methods.
            Conscrypt.setUseEngineSocket(sslSocketFactory, true);
        }
    }

    @Override
    public final void configureTlsSocket(SSLSocket sslSocket, String hostname, List protocols) {
        if (!Conscrypt.isConscrypt(sslSocket)) {
            return;
        }
        // Without a hostname, session tickets and the hostname are not set, but ALPN protocols
        // still are.
        if (hostname != null) {
            Conscrypt.setUseSessionTickets(sslSocket, true);
            Conscrypt.setHostname(sslSocket, hostname);
        }
        // Enable ALPN
        String[] protocolsArray = (String[]) alpnProtocols(protocols).toArray(new String[0]);
        Conscrypt.setApplicationProtocols(sslSocket, protocolsArray);
    }

    @Override
    public final SSLContext createSslContext() {
        final SSLContext v13Context;
        try {
            // TLSv1.3 is tried first; when the provider lacks it, a plain TLS context from another
            // new provider is returned instead.
            v13Context = SSLContext.getInstance("TLSv1.3", newConscryptProvider());
        } catch (NoSuchAlgorithmException e) {
            try {
                // Fall back to TLS when TLSv1.3 is not available.
                return SSLContext.getInstance("TLS", newConscryptProvider());
            } catch (NoSuchAlgorithmException e2) {
                throw new IllegalStateException("No TLS provider", e);
            }
        }
        return v13Context;
    }

    @Override
    public final String getSelectedProtocol(SSLSocket socket) {
        // Sockets not made by Conscrypt report no protocol.
        if (Conscrypt.isConscrypt(socket)) {
            return Conscrypt.getApplicationProtocol(socket);
        }
        return null;
    }
}
