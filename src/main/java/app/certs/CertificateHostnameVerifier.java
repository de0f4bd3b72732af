/*
 * Checks whether a TLS peer's certificate names the host being connected to, using only its
 * subject alternative names. verify passes the session's first peer certificate to verifyHostname,
 * which chooses IP or DNS matching depending on whether the host looks like an IP literal. Both
 * paths read names through getSubjectNamesOfType, which filters the alternative-name entries by
 * type tag. The shared INSTANCE holds no state.
 */
package app.certs;

import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import netutil.IpAddresses;

public final class CertificateHostnameVerifier implements HostnameVerifier {
    public static final CertificateHostnameVerifier INSTANCE;

    static {
        INSTANCE = new CertificateHostnameVerifier();
    }

    private CertificateHostnameVerifier() {
    }

    /**
     * Returns IP names (type 7) first, then DNS names (type 2), in a list sized to hold exactly
     * both.
     */
    public static ArrayList getAllSubjectNames(final X509Certificate cert) {
        final List subjectNamesOfType = getSubjectNamesOfType(cert, 7);
        final List subjectNamesOfType2 = getSubjectNamesOfType(cert, 2);
        final ArrayList list = new ArrayList(subjectNamesOfType.size() + subjectNamesOfType2.size());
        list.addAll(subjectNamesOfType);
        list.addAll(subjectNamesOfType2);
        return list;
    }

    /**
     * Each entry is a list with the Integer type tag first and the value second. Entries shorter
     * than two, with a null or different tag, or with a null value are skipped. A certificate with
     * no such extension, or one that fails to parse, yields an immutable empty list.
     */
    public static List getSubjectNamesOfType(final X509Certificate cert, final int n) {
        final ArrayList list = new ArrayList();
        try {
            final Collection<List<?>> subjectAlternativeNames = cert.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (final List subjectAlt : subjectAlternativeNames) {
                if (subjectAlt != null) {
                    if (subjectAlt.size() < 2) {
                        continue;
                    }
                    final Integer value = (Integer)subjectAlt.get(0);
                    if (value == null || value != n) {
                        continue;
                    }
                    final String s = (String)subjectAlt.get(1);
                    if (s == null) {
                        continue;
                    }
                    list.add(s);
                }
            }
            return list;
        }
        catch (CertificateParsingException ex) {
            return Collections.emptyList();
        }
    }

    // IP literals are matched against iPAddress names (type 7), host names against
    // dNSName entries (type 2), allowing one leading wildcard label.
    public static boolean verifyHostname(final String hostName, final X509Certificate certificate) {
        if (IpAddresses.PATTERN.matcher((CharSequence)hostName).matches()) {
            final List subjectNamesOfType = getSubjectNamesOfType(certificate, 7);
            final int size = subjectNamesOfType.size();
            for (int i = 0; i < size; ++i) {
                if (hostName.equalsIgnoreCase((String)subjectNamesOfType.get(i))) {
                    return true;
                }
            }
            return false;
        }
        // Locale.US makes case folding independent of the JVM's default locale.
        final String lowerCase = hostName.toLowerCase(Locale.US);
        final List<String> subjectNamesOfType2 = getSubjectNamesOfType(certificate, 2);
        final Iterator<String> iterator = subjectNamesOfType2.iterator();
        while (iterator.hasNext()) {
            final String s = iterator.next();
            boolean b2 = false;
            // A host or certificate name that is empty, starts with a dot or ends with two dots
            // never matches.
            if (lowerCase != null && lowerCase.length() != 0 && !lowerCase.startsWith(".") && !lowerCase.endsWith("..")) {
                if (s != null && s.length() != 0 && !s.startsWith(".") && !s.endsWith("..")) {
                    String s2;
                    // A trailing dot is added to both names when missing, so "example.com" equals
                    // a certificate name "example.com.".
                    if (!lowerCase.endsWith(".")) {
                        s2 = lowerCase + ".";
                    }
                    else {
                        s2 = lowerCase;
                    }
                    String s3;
                    if (!s.endsWith(".")) {
                        s3 = s + ".";
                    }
                    else {
                        s3 = s;
                    }
                    final String lowerCase2 = s3.toLowerCase(Locale.US);
                    if (!lowerCase2.contains("*")) {
                        b2 = s2.equals(lowerCase2);
                    }
                    else if (lowerCase2.startsWith("*.") && lowerCase2.indexOf(42, 1) == -1 && s2.length() >= lowerCase2.length() && !"*.".equals(lowerCase2) && s2.endsWith(lowerCase2.substring(1)) && (s2.length() - (lowerCase2.length() - 1) <= 0 || s2.lastIndexOf(46, s2.length() - (lowerCase2.length() - 1) - 1) == -1)) {
                        b2 = true;
                    }
                }
            }
            if (b2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean verify(final String hostName, final SSLSession sslSession) {
        try {
            // Only the leaf is checked. An unverified peer throws SSLPeerUnverifiedException,
            // which is an SSLException, so it ends as false.
            return verifyHostname(hostName, (X509Certificate)sslSession.getPeerCertificates()[0]);
        }
        catch (SSLException ignored) {
            return false;
        }
    }
}
