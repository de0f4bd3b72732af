/*
 * Applies and reads ALPN protocols on SSL sockets through two Method handles supplied by the
 * caller rather than direct calls. configureTlsSocket edits the socket's SSLParameters with the
 * setter handle and writes them back; getSelectedProtocol reads the result with the getter handle.
 * Reflection failures in either become a PlatformException.
 */
package app.tls;

import app.errors.PlatformException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * Platform that sets and reads the ALPN protocols through reflectively invoked methods.
 */
public final class ReflectiveJdk9Platform extends Platform  {
    public final Method getApplicationProtocolMethod;
    public final Method setApplicationProtocolsMethod;

    public ReflectiveJdk9Platform(Method setApplicationProtocolsMethod, Method getApplicationProtocolMethod) {
        this.setApplicationProtocolsMethod = setApplicationProtocolsMethod;
        this.getApplicationProtocolMethod = getApplicationProtocolMethod;
    }

    @Override
    public final void configureTlsSocket(SSLSocket sslSocket, String hostname, List protocols) {
        try {
            SSLParameters sslParameters = sslSocket.getSSLParameters();
            List<String> protocolsStringList = alpnProtocols(protocols);
            String[] protocolsArray = protocolsStringList.toArray(new String[protocolsStringList.size()]);
            // The array goes inside an Object[] so invoke passes it as the single argument instead
            // of spreading its elements as separate arguments.
            setApplicationProtocolsMethod.invoke(sslParameters, new Object[]{protocolsArray});
            // The edited parameters take effect only once written back to the socket.
            sslSocket.setSSLParameters(sslParameters);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw PlatformException.create("unable to set ssl parameters", e);
        }
    }

    @Override
    public final String getSelectedProtocol(SSLSocket sslSocket) {
        try {
            String protocol = (String) getApplicationProtocolMethod.invoke(sslSocket);
            // An empty protocol string is treated like null, meaning none was negotiated.
            if (protocol == null || protocol.equals("")) {
                return null;
            }
            return protocol;
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw PlatformException.create("unable to get selected protocols", e);
        }
    }
}
