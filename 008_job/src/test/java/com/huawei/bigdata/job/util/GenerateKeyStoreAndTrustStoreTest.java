/*
 * Writes client.properties into the working folder, has the generator build stores in ssl_t1 with
 * tag t1 and password secret1, and then checks both stores. The trust store must hold the root CA,
 * and the key store must hold a leaf signed by it. The test also checks the leaf's validity and
 * backdating and that the generator's intermediate file is gone.
 */
package com.huawei.bigdata.job.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Runs in the surefire working folder (target/test-work), where the class reads client.properties
 * and leaves its intermediate files.
 */
class GenerateKeyStoreAndTrustStoreTest {

    @Test
    void writesKeyStoreWithLeafSignedByRootAndTrustStoreWithRoot() throws Exception {
        // A relative path, so the file sits in the working folder where the generator looks. It is
        // deleted in finally even if generation fails.
        File clientProperties = new File("client.properties");
        // The dname value is a prefix that gets the alias appended: "CN=test-" plus jobcert gives
        // the leaf CN=test-jobcert, and plus Flink_RootCA gives the root.
        Files.write(clientProperties.toPath(), ("flink.keystore.rsa.validity=30\n"
                + "flink.keystore.rsa.keysize=1024\n"
                + "flink.keystore.rsa.alias=jobcert\n"
                + "flink.keystore.rsa.dname=CN=test-\n").getBytes(StandardCharsets.UTF_8));
        try {
            new GenerateKeyStoreAndTrustStore("ssl_t1", "t1", "secret1").generateKeyStoreAndTrustStore();
        } finally {
            clientProperties.delete();
        }

        KeyStore trustStore = load("ssl_t1/flink.truststore");
        X509Certificate root = (X509Certificate) trustStore.getCertificate("Flink_RootCA");
        assertEquals("CN=test-Flink_RootCA", root.getSubjectX500Principal().getName());

        KeyStore keyStore = load("ssl_t1/flink.keystore");
        Certificate[] chain = keyStore.getCertificateChain("jobcert");
        X509Certificate leaf = (X509Certificate) chain[0];
        assertEquals("CN=test-jobcert", leaf.getSubjectX500Principal().getName());
        assertEquals(root.getSubjectX500Principal(), leaf.getIssuerX500Principal());
        leaf.verify(root.getPublicKey());
        assertEquals(root, chain[1]);
        // toDays truncates, so 30 holds only if the span is at least 30 and under 31 whole days,
        // matching validity=30.
        long days = TimeUnit.MILLISECONDS.toDays(leaf.getNotAfter().getTime() - leaf.getNotBefore().getTime());
        assertEquals(30, days);
        // notBefore must lie at least LEAD_TIME in the past, with one minute of slack for the time
        // the test took to run.
        assertTrue(leaf.getNotBefore().getTime() < System.currentTimeMillis() - GenerateKeyStoreAndTrustStore.LEAD_TIME + 60_000);
        // t1_flink.keystore is the generator's intermediate file in the working folder.
        assertFalse(new File("t1_flink.keystore").exists());
    }

    /**
     * Opens a PKCS12 store relative to the working folder with the password handed to the
     * generator.
     */
    private static KeyStore load(String path) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(new File(path).toPath())) {
            store.load(in, "secret1".toCharArray());
        }
        return store;
    }
}
