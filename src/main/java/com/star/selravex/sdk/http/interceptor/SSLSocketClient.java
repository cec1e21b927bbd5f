/*
 * Builds the TLS pieces for the HTTP client: a socket factory whose only trust manager is X509,
 * and a hostname verifier. X509 forwards every certificate check to the platform's default X509
 * trust manager, which is taken from a TrustManagerFactory initialized with a null KeyStore so
 * that it uses the system trust store. That manager is looked up once, when the class loads. If
 * the lookup fails, class initialization fails and every later use of the class fails too.
 */
package com.star.selravex.sdk.http.interceptor;

import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLSocketClient {
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // A new context is built on each call, so callers that need one factory should keep
            // the one returned.
            SSLContext sc = SSLContext.getInstance("SSL");

            // A null key-manager array means no key managers are supplied here; X509 is the only
            // trust manager.
            sc.init(null, new TrustManager[]{X509}, new SecureRandom());

            return sc.getSocketFactory();

        } catch (Exception e) {
            // Checked exceptions from context setup are rethrown unchecked, so callers see a
            // RuntimeException rather than a null factory.
            throw new RuntimeException(e);
        }
    }

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                // Delegates to the JDK default verifier at each check, so it follows whatever
                // default is installed at that moment.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
    }

    // 系统默认的证书校验器
    private static X509TrustManager defaultTrustManager() {
        try {
            // Uses the platform's default algorithm rather than a fixed name.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore loads the system's default trusted certificates.
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager among those the factory offers.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Thrown when the factory offers no X509 manager.
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Initialized during class loading, before any method of X509 can run.
     */
    private static final X509TrustManager DEFAULT_TRUST_MANAGER = defaultTrustManager();

    public static X509ExtendedTrustManager X509 = new X509ExtendedTrustManager() {

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Each check passes the call through unchanged, so it accepts and rejects exactly what
            // the default manager does.
            DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return DEFAULT_TRUST_MANAGER.getAcceptedIssuers();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            // The socket-aware overloads use the extended checks when the default supports them;
            // otherwise they fall back to the two-argument check, which ignores the socket.
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkClientTrusted(chain, authType, socket);
            } else {
                DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkServerTrusted(chain, authType, socket);
            } else {
                DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            // The engine-aware overloads follow the same pattern, dropping the engine in the
            // fallback.
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkClientTrusted(chain, authType, engine);
            } else {
                DEFAULT_TRUST_MANAGER.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            if (DEFAULT_TRUST_MANAGER instanceof X509ExtendedTrustManager) {
                ((X509ExtendedTrustManager) DEFAULT_TRUST_MANAGER).checkServerTrusted(chain, authType, engine);
            } else {
                DEFAULT_TRUST_MANAGER.checkServerTrusted(chain, authType);
            }
        }
    };

}
