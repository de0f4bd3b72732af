/*
 * Contract: turn a host name and presented certificates into a verified chain, or throw.
 */
package app.certs;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class ChainVerifier {
    public abstract List verifyChain(final String p0, final List p1) throws SSLPeerUnverifiedException;
}
