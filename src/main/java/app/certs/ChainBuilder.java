/*
 * Builds a certificate path from the server's leaf up to a certificate known to the TrustAnchors,
 * signature-checking every link. Presented certificates fill the gaps below the anchor, and the
 * returned list runs leaf first. For leaf L signed by presented I, which is signed by the stored
 * self-signed R, the result is [L, I, R].
 */
package app.certs;

import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class ChainBuilder extends ChainVerifier {
    public final TrustAnchors trustAnchors;

    public ChainBuilder(final TrustAnchors trustAnchors) {
        this.trustAnchors = trustAnchors;
    }

    // Walks from the leaf towards a trusted anchor, taking intermediates from the
    // presented certificates; gives up after nine hops.
    @Override
    public final List verifyChain(final String hostName, final List serverCertificates) throws SSLPeerUnverifiedException {
        // Working copy of the presented certificates. The first is taken as the leaf, and an empty
        // list makes removeFirst throw NoSuchElementException.
        final ArrayDeque deque = new ArrayDeque(serverCertificates);
        final ArrayList chain = new ArrayList();
        chain.add(deque.removeFirst());
        boolean found = false;
        outer:
        for (int i = 0; i < 9; ++i) {
            final X509Certificate last = (X509Certificate)chain.get(chain.size() - 1);
            final X509Certificate trustedCertificate = this.trustAnchors.findTrustedIssuer(last);
            if (trustedCertificate != null) {
                // A leaf that is itself the anchor is not added a second time.
                if (chain.size() > 1 || !last.equals(trustedCertificate)) {
                    chain.add(trustedCertificate);
                }
                // An anchor that is not self-issued does not end the walk. The next pass looks for
                // its own issuer, and found lets the walk stop there if none turns up.
                if (!trustedCertificate.getIssuerDN().equals(trustedCertificate.getSubjectDN())) {
                    found = true;
                    continue;
                }
                try {
                    trustedCertificate.verify(trustedCertificate.getPublicKey());
                    return chain;
                }
                catch (GeneralSecurityException ex) {
                    found = true;
                    continue;
                }
            }
            final Iterator iterator = deque.iterator();
            while (iterator.hasNext()) {
                final X509Certificate issuerCertificate = (X509Certificate)iterator.next();
                if (!last.getIssuerDN().equals(issuerCertificate.getSubjectDN())) {
                    continue;
                }
                try {
                    last.verify(issuerCertificate.getPublicKey());
                }
                catch (GeneralSecurityException ex2) {
                    continue;
                }
                // Removing the used certificate keeps it from being chosen again later in the
                // walk.
                iterator.remove();
                chain.add(issuerCertificate);
                continue outer;
            }
            // If no anchor is on the chain yet, reaching a certificate with no known issuer is a
            // failure.
            if (found) {
                return chain;
            }
            throw new SSLPeerUnverifiedException("Failed to find a trusted cert that signed " + last);
        }
        throw new SSLPeerUnverifiedException("Certificate chain too long: " + chain);
    }

    @Override
    public final boolean equals(final Object other) {
        return other == this || (other instanceof ChainBuilder && ((ChainBuilder)other).trustAnchors.equals((Object)this.trustAnchors));
    }

    @Override
    public final int hashCode() {
        return this.trustAnchors.hashCode();
    }
}
