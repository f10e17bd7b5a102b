/*
 * Makes HTTPS connections in this process check servers through the platform's own trust store and
 * hostname rules. install builds a TLS SSLContext whose only trust manager is a SystemTrustManager
 * and makes it the process default. It also sets HttpsURLConnection's default socket factory and
 * hostname verifier; both delegate to platform objects captured once when the class loads.
 * HttpRequestTask calls install before opening a URL containing "https", so these defaults are in
 * place when each connection is created.
 */
package cn.caltelio.sdk.wallet.net;

import android.annotation.SuppressLint;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager implements X509TrustManager {
    /**
     * Empty, so getAcceptedIssuers names no particular issuers.
     */
    private static final X509Certificate[] acceptedIssuers;
    /**
     * Captured at class load, before install replaces the default, so SystemHostnameVerifier
     * delegates to the platform verifier rather than to itself.
     */
    private static final HostnameVerifier systemHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private static final X509TrustManager systemTrustManager = findSystemTrustManager();
    private static TrustManager[] trustManagers;

    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    /**
     * With no platform trust manager every server chain is rejected. Otherwise the platform's
     * verdict, including any CertificateException, passes straight through.
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("no system trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    public X509Certificate[] getAcceptedIssuers() {
        return acceptedIssuers;
    }

    // Looks up the platform's default X.509 trust manager.
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint({"NewApi"})
    public static void install() {
        HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifier());
        // The trust manager array is created on the first install and reused on later calls, while
        // a new SSLContext is built on every call.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new SystemTrustManager()};
        }

        SSLContext context = null;

        try {
            context = SSLContext.getInstance("TLS");
            context.init((KeyManager[]) null, trustManagers, new SecureRandom());
            SSLContext.setDefault(context);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        HttpsURLConnection.setDefaultHostnameVerifier(new SystemHostnameVerifier());
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    static {
        acceptedIssuers = new X509Certificate[0];
    }

    static class SystemHostnameVerifier implements HostnameVerifier {
        SystemHostnameVerifier() {
        }

        public boolean verify(String hostname, SSLSession sslSession) {
            return systemHostnameVerifier.verify(hostname, sslSession);
        }
    }
}
