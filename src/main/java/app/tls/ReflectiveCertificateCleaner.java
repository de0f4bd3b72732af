/*
 * Turns a peer certificate chain into the list returned by a method invoked reflectively on a
 * delegate, passing the chain as an array, the auth type RSA and the hostname.
 */
package app.tls;

import app.certs.ChainVerifier;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Class describing a reflective certificate cleaner object.
 */
@SuppressWarnings("unchecked")
public final class ReflectiveCertificateCleaner extends ChainVerifier {
    public final Object delegate;
    public final Method cleanMethod;

    public ReflectiveCertificateCleaner(Method cleanMethod, Object delegate) {
        this.delegate = delegate;
        this.cleanMethod = cleanMethod;
    }

    @Override
    public final List verifyChain(String hostname, List chain) {
        try {
            // Every chain element must be an X509Certificate, or building the array throws.
            X509Certificate[] certificateArray = (X509Certificate[]) chain.toArray(new X509Certificate[chain.size()]);
            return (List) cleanMethod.invoke(delegate, certificateArray, "RSA", hostname);
        } catch (InvocationTargetException e) {
            // A failure thrown by the invoked method surfaces as SSLPeerUnverifiedException with
            // the original as cause, thrown even though the signature declares no checked
            // exceptions.
            SSLPeerUnverifiedException unverifiedException = new SSLPeerUnverifiedException(e.getMessage());
            unverifiedException.initCause(e);
            throw sneakyThrow(unverifiedException);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Equality ignores the method and delegate: any two instances are equal, matching the
        // constant hash code.
        return other instanceof ReflectiveCertificateCleaner;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
