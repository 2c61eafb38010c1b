/*
 * Opens an HttpURLConnection with 30-second connect and read timeouts, and takes the HTTPS path
 * for strings that start with "https". On that path, a host that contains a fixed substring gets a
 * PinnedSslSocketFactory, which checks the certificate issuer; any other host uses the platform
 * default factory. Any failure yields null, so callers must check for it.
 */
package com.garvira.pay.transport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 连接工厂
 */
public class ConnectionFactory {

	private static HttpURLConnection plainConnection;
	private static HttpsURLConnection secureConnection;

	public synchronized static HttpURLConnection openConnection(String url) {
		if (url.startsWith("https")) {
			return openSecureConnection(url);
		} else {
			return openPlainConnection(url);
		}
	}

	private static HttpURLConnection openPlainConnection(String urlString) {
		// Reset first, so that a failure returns null rather than the connection left over from an
		// earlier call.
		plainConnection = null;
		try {
			URL url = new URL(urlString);
			plainConnection = (HttpURLConnection) url.openConnection();
			plainConnection.setConnectTimeout(30000);
			plainConnection.setReadTimeout(30000);
		} catch (IOException e) {

		}
		return plainConnection;
	}

	private static HttpsURLConnection openSecureConnection(String urlString) {
		secureConnection = null;
		try {
			SSLSocketFactory socketFactory;
			String host = extractHost(urlString);
			// This is a substring test on the host. If the PinnedSslSocketFactory constructor
			// throws, the method also returns null.
			if (host.contains("lianlianpay")) {
				socketFactory = new PinnedSslSocketFactory();
			} else {
				socketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
			}
			URL url = new URL(urlString);
			secureConnection = (HttpsURLConnection) url.openConnection();
			secureConnection.setSSLSocketFactory(socketFactory);
			secureConnection.setConnectTimeout(30000);
			secureConnection.setReadTimeout(30000);
		} catch (Exception e) {

		}
		return secureConnection;
	}
	
	// Falls back to the given string when it is not a valid URL
	private static String extractHost(String url) {	
		String domain = url;			  
		try {  
		   URL aURL = new URL(url);
		   domain = aURL.getHost();
		 } catch (MalformedURLException e) {
			 
		 }	   
		 return domain;
	}
}
