package com.elvator.chat.sdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;

/**
 * Test setup: the JVM trusts a certificate as a device trusts one its user installed. The default
 * trust store becomes the JDK's CA certificates plus this one; TLS clients that take the default
 * trust managers (the chat socket's wss:// client) then accept the local chat gateway.
 */
public final class InstalledCertificate {
    private InstalledCertificate() {
    }

    public static void install(X509Certificate certificate) throws Exception {
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading without a password skips the store's integrity check but still yields its
        // certificates.
        try (InputStream in = new FileInputStream(new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
            cacerts.load(in, null);
        }
        // A new store is filled and written out, so the JDK's own cacerts file is never changed.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        for (String alias : Collections.list(cacerts.aliases())) {
            store.setCertificateEntry(alias, cacerts.getCertificate(alias));
        }
        store.setCertificateEntry("installed", certificate);
        File file = File.createTempFile("trust", ".p12");
        // The file has to last as long as the JVM, because the trust store properties point at it.
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        // These properties are read when a default trust manager is built, so they hold only for
        // managers built after this.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // As a device reads its trust store again for new connections once a certificate is
        // installed: the TLS provider Robolectric installs (Conscrypt) keeps the default trust
        // manager it made first, so that one is dropped.
        try {
            Field cached = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField("defaultX509TrustManager");
            cached.setAccessible(true);
            cached.set(null, null);
        } catch (ClassNotFoundException e) {
            // no Conscrypt: the JDK reads the trust store again by itself
        }
    }
}
