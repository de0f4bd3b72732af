// Stand-in for the servers that documents' packages are fetched from: a loopback HTTPS server on
// this machine that serves the files of a folder. A request for /packages/<name>/<version>.json
// (the query is ignored) answers <folder>/<name>/<version>.json, marked cacheable for a day, as a
// server of versioned packages would; anything else is 404. Its certificate is for 127.0.0.1 and
// localhost and is trusted only by clients that take trustManager().
package remote;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PackageServerStandIn {
    private static final String KEY = "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCDP1XYaIKwVBfZeq5CR"
            + "0bExmfhs46GLOZf1pCbrdegEWQ==";
    private static final String CERTIFICATE = "MIIBXDCCAQOgAwIBAgIIcIJtlOUsnYAwCgYIKoZIzj0EAwIwFDESMBAGA1UEAxMJ"
            + "bG9jYWxob3N0MCAXDTAwMDEwMTAwMDAwMFoYDzIxOTkxMTEzMDAwMDAwWjAUMRIw"
            + "EAYDVQQDEwlsb2NhbGhvc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQMjPiQ"
            + "KmSxpyuvzPKdJxHfof2ei/zDpYjYVAElb8P2AMUtmsmbHWsGpk22dlOG2W9OQzf/"
            + "skUaFuaRjrbpc983oz0wOzAdBgNVHQ4EFgQUWFse1EdoC0/Um4Kz4MLtrZt9JOIw"
            + "GgYDVR0RBBMwEYcEfwAAAYIJbG9jYWxob3N0MAoGCCqGSM49BAMCA0cAMEQCIF/v"
            + "/45JLuuODne2IQ9Fv4ZGWoy0SXDYO5kxlPNA7tEiAiBtgt1MftVSqy6EgI1z2mVv"
            + "BR7D7+hVaNRXYgk/d4snDQ==";
    private static final String PREFIX = "/packages/";

    /** A request the server received: its path and query, and its Cache-Control header. */
    public static final class Received {
        public final String uri;
        public final String cacheControl;

        Received(String uri, String cacheControl) {
            this.uri = uri;
            this.cacheControl = cacheControl;
        }
    }

    public final List<Received> requests = new ArrayList<>();
    private final HttpsServer server;
    private final Certificate certificate;

    public PackageServerStandIn(File folder) throws IOException, GeneralSecurityException {
        PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(KEY)));
        certificate = CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(Base64.getDecoder().decode(CERTIFICATE)));
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", key, new char[0], new Certificate[] {certificate});
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, new char[0]);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            synchronized (requests) {
                requests.add(new Received(exchange.getRequestURI().toString(),
                        exchange.getRequestHeaders().getFirst("Cache-Control")));
            }
            File file = path.startsWith(PREFIX) && !path.contains("..")
                    ? new File(folder, path.substring(PREFIX.length())) : null;
            byte[] body;
            if (file != null && file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.getResponseHeaders().set("Cache-Control", "public, max-age=86400");
                exchange.sendResponseHeaders(200, body.length);
            } else {
                body = ("No package at " + path).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The packages' base location, the value for the setting apl.packages.base. */
    public String base() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/packages";
    }

    /** Trusts this server's certificate, and only it. */
    public X509TrustManager trustManager() throws GeneralSecurityException {
        KeyStore trusted;
        try {
            trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        trusted.setCertificateEntry("server", certificate);
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(trusted);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new GeneralSecurityException("No X.509 trust manager");
    }

    public void stop() {
        server.stop(0);
    }
}
