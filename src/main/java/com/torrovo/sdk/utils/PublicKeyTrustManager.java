/*
 * Accepts a TLS server only when the auth type names RSA, the platform's default trust managers
 * accept the chain, and the leaf certificate matches a pin by encoded public key or by whole
 * encoded certificate. The constructor decodes each Base64 string as an X.509 certificate and
 * keeps byte arrays for later comparison. EventReporter.setUrl builds one from its static pin
 * lists and installs it in a TLS SSLContext that EventUploader applies to https connections.
 */
package com.torrovo.sdk.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PublicKeyTrustManager implements X509TrustManager {
    private final List<byte[]> pinnedPublicKeys;
    private final List<byte[]> pinnedCertificates;

    public PublicKeyTrustManager(List<String> publicKeys, List<String> certificates) throws CertificateException {
        // At least one list must be non-empty, and a null list counts as empty; any decode or
        // parse failure below escapes the constructor, which setUrl catches before clearing its
        // url.
        if ((publicKeys == null || publicKeys.size() == 0) && (certificates == null || certificates.size() == 0)) {
            throw new IllegalArgumentException("You must specify non-empty keys list or certs list");
        }

        CertificateFactory certificateFactory;

        // init pinned public keys
        pinnedPublicKeys = new ArrayList<byte[]>();
        if (publicKeys != null) {
            for (String key : publicKeys) {
                // Key pins are also supplied as full Base64 certificates, but only the encoded
                // public key is kept, so a pin still matches a reissued certificate carrying the
                // same key.
                certificateFactory = CertificateFactory.getInstance("X.509");
                InputStream inputStream = new ByteArrayInputStream(Base64.decode(key, Base64.DEFAULT));
                Certificate cert = certificateFactory.generateCertificate(inputStream);
                pinnedPublicKeys.add(cert.getPublicKey().getEncoded());
            }
        }

        // init pinned certs
        pinnedCertificates = new ArrayList<byte[]>();
        if (certificates != null) {
            for (String certificate : certificates) {
                certificateFactory = CertificateFactory.getInstance("X.509");
                InputStream inputStream = new ByteArrayInputStream(Base64.decode(certificate, Base64.DEFAULT));
                Certificate cert = certificateFactory.generateCertificate(inputStream);
                // Certificate pins keep the full DER encoding, so any change to the certificate
                // breaks the match.
                pinnedCertificates.add(cert.getEncoded());
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // check the chain and auth type
        if (chain == null) {
            throw new IllegalArgumentException("PublicKeyManager: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("PublicKeyManager: X509Certificate is empty");
        }

        // A substring test, so for example ECDHE_RSA passes while ECDHE_ECDSA is rejected.
        if (authType == null || !(authType.contains("RSA"))) {
            throw new CertificateException("PublicKeyManager: AuthType is not RSA");
        }

        // Perform standard SSL/TLS checks
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            // A null KeyStore makes the factory use the platform's default roots; every returned
            // manager must accept the chain, and any failure, including a cast error, is rethrown
            // as CertificateException.
            tmf.init((KeyStore) null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // check pinned certificates
        byte[] publicKey = chain[0].getPublicKey().getEncoded();
        byte[] certificate = chain[0].getEncoded();

        // Labeled block: a matching key or certificate for chain[0], the leaf, breaks out and the
        // method returns normally; only if neither list matches does the final throw run.
        check : {
            for (byte[] key : pinnedPublicKeys) {
                if (Arrays.equals(key, publicKey)) {
                    break check;
                }
            }

            for (byte[] cert : pinnedCertificates) {
                if (Arrays.equals(cert, certificate)) {
                    break check;
                }
            }

            throw new CertificateException("Public keys didn't pass checks");
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
