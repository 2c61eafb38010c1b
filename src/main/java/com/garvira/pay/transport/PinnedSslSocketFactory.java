/*
 * Supplies SSL sockets from a TLS SSLContext whose only trust manager is an
 * IssuerPinningTrustManager. As a result, server certificates must pass both default chain
 * validation and the issuer-CN pin check. Each createSocket overload forwards its arguments
 * unchanged to the context's own socket factory. ConnectionFactory installs this factory on HTTPS
 * connections to hosts that match its substring.
 */
package com.garvira.pay.transport;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class PinnedSslSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;

	public PinnedSslSocketFactory() throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException {
		sslContext = SSLContext.getInstance("TLS");
        TrustManager[] trustManagers = new TrustManager[1];

        TrustManager tm = new IssuerPinningTrustManager();

        trustManagers[0] = tm;
		// Null key managers mean no client certificate is offered; a null SecureRandom lets the
		// platform pick its default source.
		sslContext.init(null, trustManagers, null);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(String address, int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(address,port);
	}

	@Override
	public Socket createSocket(String address, int port, InetAddress localAddress, int localPort) throws IOException {
		return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException {
		return sslContext.getSocketFactory().createSocket(address, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// This layered overload wraps an already connected socket; autoClose decides whether
		// closing the SSL socket also closes the wrapped one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return null;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return null;
	}
	
}
