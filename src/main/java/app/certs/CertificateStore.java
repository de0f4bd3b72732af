/*
 * Indexes a fixed set of trusted certificates by subject name so that findTrustedIssuer can return
 * the one that signed a given certificate. The lookup uses that certificate's issuer name, then
 * confirms the match by verifying its signature with each candidate's public key. Equality and
 * hashing follow the index contents.
 */
package app.certs;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

public final class CertificateStore implements TrustAnchors {
    /**
     * Maps each subject name to every certificate bearing it. Order is kept, so candidates are
     * tried in constructor order, and equal certificates are stored once.
     */
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuersBySubject;

    public CertificateStore(final X509Certificate... array) {
        this.issuersBySubject = new LinkedHashMap<X500Principal, Set<X509Certificate>>();
        for (int length = array.length, i = 0; i < length; ++i) {
            final X509Certificate e = array[i];
            final X500Principal subjectX500Principal = e.getSubjectX500Principal();
            Set<X509Certificate> value;
            if ((value = this.issuersBySubject.get(subjectX500Principal)) == null) {
                value = new LinkedHashSet<X509Certificate>(1);
                this.issuersBySubject.put(subjectX500Principal, value);
            }
            value.add(e);
        }
    }

    @Override
    public final X509Certificate findTrustedIssuer(final X509Certificate certificate) {
        final Set<X509Certificate> set = this.issuersBySubject.get(certificate.getIssuerX500Principal());
        if (set != null) {
            for (final X509Certificate certificate2 : set) {
                final PublicKey publicKey = certificate2.getPublicKey();
                // Any failure, such as a wrong key or an unsupported algorithm, moves on to the
                // next candidate; null means none verified.
                try {
                    certificate.verify(publicKey);
                    return certificate2;
                }
                catch (Exception ignored) {}
            }
        }
        return null;
    }

    @Override
    public final boolean equals(final Object o) {
        return o == this || (o instanceof CertificateStore && ((CertificateStore)o).issuersBySubject.equals(this.issuersBySubject));
    }

    @Override
    public final int hashCode() {
        return this.issuersBySubject.hashCode();
    }
}
