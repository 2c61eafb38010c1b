/*
 * Validates server certificate chains with the platform's default trust manager. It then also
 * requires the issuer CN of the first certificate to match a pinned list, compared by
 * String.hashCode. Client checks and accepted issuers pass straight through to that default
 * manager. PinnedSslSocketFactory installs it as the only trust manager of its TLS context.
 */
package com.garvira.pay.transport;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class IssuerPinningTrustManager implements X509TrustManager {
  // Hash codes of the accepted issuer "CN=" parts
  private static final int[] pinnedIssuerHashes = {
		  306265084,
		943410953,
		 -370598622,
		   1842888066,
		   379081966,
  };

  private X509TrustManager delegate = null;
  
  /**
   * Accepts a server only when the issuer CN of its first certificate is
   * in the list above.
   */
  public IssuerPinningTrustManager() throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
    TrustManagerFactory tmf = TrustManagerFactory.getInstance
      (TrustManagerFactory.getDefaultAlgorithm());
    // A null KeyStore makes the factory use the platform's default trusted certificates.
    tmf.init((KeyStore) null);
    TrustManager[] trustManagers = tmf.getTrustManagers();
    if ( trustManagers.length == 0 )
      throw new NoSuchAlgorithmException("no trust manager found");
    this.delegate = (X509TrustManager) trustManagers[0];
  }
  
  @Override
  public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
    this.delegate.checkClientTrusted(certificates, authType);
  }
  
  @Override
  public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {	
    boolean containsPinnedIssuer = false;
    
    if ( certificates == null || certificates.length <= 0 )
      throw new CertificateException();		    
    
    // Standard chain validation runs first; if it throws, the pin check never runs.
    this.delegate.checkServerTrusted(certificates, authType);
    
    String dn = certificates[0].getIssuerX500Principal().getName();
    // getName returns RFC 2253 text, so splitting on commas gives parts such as "CN=...". The
    // first part that contains "CN=" is hashed whole, so the compared hash includes the "CN="
    // prefix and is case-sensitive.
    String[] issueNames = dn.split(",");
    
    int issuerCnHashCode = 0x00000000;
    
    for( String dnPart : issueNames ) {
    	if( dnPart.contains("CN=") ){
    		issuerCnHashCode = dnPart.hashCode();
    		break;
    	}
    }
    
    // If we can't find the CN in the top cert then we fall down here and throw.
    for( int hash : pinnedIssuerHashes ) {
    	if( hash == issuerCnHashCode ) {
    		containsPinnedIssuer = true;
    		break;
    	}
    }
    
    if ( !containsPinnedIssuer )
        throw new CertificateException();		        
  }
  
  @Override
  public X509Certificate[] getAcceptedIssuers() {
    return this.delegate.getAcceptedIssuers();
  }
}
