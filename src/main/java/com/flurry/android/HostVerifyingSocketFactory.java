/*
 * Supplies TLS sockets to the Apache HTTP client and checks that each connected socket's
 * certificate matches the host name it was opened for. One SSLContext is built on first use and
 * reused for every socket this instance creates. Two paths lead to verifyHost: layering TLS over
 * an existing socket, and connecting a fresh socket. On a mismatch verifyHost closes the socket
 * before rethrowing.
 */
package com.flurry.android;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HostVerifyingSocketFactory implements LayeredSocketFactory, SocketFactory {
	
	/**
	 * Static, so every instance uses the same verifier; verify signals a mismatch by throwing an
	 * IOException.
	 */
	private static final X509HostnameVerifier HOSTNAME_VERIFIER =
			org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
	
	/**
	 * Only the one-argument constructor sets this; the socket methods check against their own host
	 * argument instead.
	 */
	private String host = null;

    private SSLContext sslContext = null;

    public HostVerifyingSocketFactory() {
    }

    public HostVerifyingSocketFactory(String _host){
    	host = _host;
    }
    
    /**
     * Null key managers, trust managers and random source make JSSE fall back to its defaults. Any
     * failure from getInstance or init surfaces as an IOException carrying only the message.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // platform default trust managers validate the server certificate chain
            context.init(null, null, null);
            return context;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Built on the first call and cached in the field, so later calls return the same context.
     */
    private SSLContext getSslContext() throws IOException {
        if (sslContext == null)
            sslContext = createSslContext();
        return sslContext;
    }

    /**
     * Returns an unconnected SSL socket; connectSocket binds and connects it afterwards.
     */
    public Socket createSocket() throws IOException {
        return getSslContext().getSocketFactory().createSocket();
    }

    /**
     * Every socket this factory creates is TLS, so any socket is reported secure without being
     * inspected.
     */
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        return true;
    }

    /**
     * Layers TLS over an already connected socket; autoClose decides whether closing the SSL
     * socket also closes the wrapped one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
        verifyHost(host, sslSocket);
        return sslSocket;
    }


	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params) throws IOException,
			UnknownHostException, ConnectTimeoutException {
        // The connect timeout bounds only the connect call, while soTimeout applies to later
        // reads.
        int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
        int soTimeout = HttpConnectionParams.getSoTimeout(params);
        InetSocketAddress remoteAddress = new InetSocketAddress(host, port);

        // A caller-supplied socket must already be an SSLSocket, or the cast throws
        // ClassCastException.
        SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket : createSocket());

        // Binds only when a local address or a positive port is requested. For example, a null
        // address with localPort 8080 binds the wildcard address on port 8080.
        if ((localAddress != null) || (localPort > 0)) {

            int bindPort = (localPort > 0) ? localPort : 0;
            InetSocketAddress isa = new InetSocketAddress(localAddress, bindPort);
            sslsock.bind(isa);
        }

        sslsock.connect(remoteAddress, connTimeout);

        sslsock.setSoTimeout(soTimeout);

        verifyHost(host, sslsock);

        return sslsock;
	}

    /**
     * Closes the socket on a failed match so it is not left open, and swallows any close error so
     * the caller sees the verification exception.
     */
    private static void verifyHost(String host, SSLSocket sslSocket) throws IOException {
        try {
            HOSTNAME_VERIFIER.verify(host, sslSocket);
        } catch (IOException e) {
            try {
                sslSocket.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
    }
    
}
