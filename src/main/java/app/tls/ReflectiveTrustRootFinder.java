/*
 * Looks up the trusted root certificate for a certificate by invoking a supplied method on an
 * X509TrustManager, whose result must be a TrustAnchor. Instances compare and hash by the trust
 * manager and method together.
 */
package app.tls;

import app.certs.TrustAnchors;
import app.errors.PlatformException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Finds the trusted root of a certificate by invoking a trust manager method reflectively.
 */
public final class ReflectiveTrustRootFinder implements TrustAnchors {
    public final X509TrustManager trustManager;
    public final Method findTrustAnchorMethod;

    public ReflectiveTrustRootFinder(X509TrustManager trustManager, Method findTrustAnchorMethod) {
        this.findTrustAnchorMethod = findTrustAnchorMethod;
        this.trustManager = trustManager;
    }

    @Override
    public final X509Certificate findTrustedRoot(X509Certificate certificate) {
        try {
            TrustAnchor trustAnchor = (TrustAnchor) findTrustAnchorMethod.invoke(trustManager, certificate);
            // No anchor found yields null rather than an exception.
            return trustAnchor != null
                    ? trustAnchor.getTrustedCert()
                    : null;
        } catch (IllegalAccessException ex) {
            throw PlatformException.create("unable to get issues and signature", ex);
        } catch (InvocationTargetException ex) {
            // Errors thrown inside the invoked method are read as no trusted root, while an access
            // failure above is raised as PlatformException.
            return null;
        }
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ReflectiveTrustRootFinder)) {
            return false;
        }
        ReflectiveTrustRootFinder other = (ReflectiveTrustRootFinder) object;
        return trustManager.equals(other.trustManager) && findTrustAnchorMethod.equals(other.findTrustAnchorMethod);
    }

    @Override
    public final int hashCode() {
        int result = trustManager.hashCode();
        // For example, a trust manager hash of 5 and a method hash of 2 give 2 * 31 + 5 = 67;
        // equal instances share both parts, so their hashes match.
        result = findTrustAnchorMethod.hashCode() * 31 + result;
        return result;
    }
}
