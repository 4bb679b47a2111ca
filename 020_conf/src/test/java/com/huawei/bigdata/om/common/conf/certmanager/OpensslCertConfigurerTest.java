package com.huawei.bigdata.om.common.conf.certmanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.bigdata.om.common.conf.ConfigGroups;
import com.huawei.bigdata.om.common.conf.Configurer;
import com.huawei.bigdata.om.common.conf.ConfigurerFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The certificate configurers run the agent's openssl scripts: a pass-phrase protected key,
 * then a self-signed certificate for it.
 */
public class OpensslCertConfigurerTest {
    @TempDir
    Path dir;

    /**
     * $NODE_AGENT_HOME/secritery/conf holds the scripts this module ships; $BIGDATA_COMMON/tools
     * holds the host's script launcher (both folders set by the pom).
     */
    @BeforeAll
    public static void installScripts() throws Exception {
        Path conf = Paths.get(System.getenv("NODE_AGENT_HOME"), "secritery", "conf");
        Files.createDirectories(conf);
        for (String script : new String[] {"openssl_key_generate.sh", "openssl_cert_generate.sh"}) {
            try (InputStream in = OpensslCertConfigurerTest.class.getResourceAsStream("/secritery/conf/" + script)) {
                Files.copy(in, conf.resolve(script), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        Path launcher = Paths.get(System.getenv("BIGDATA_COMMON"), "tools", "scriptLauncher.sh");
        Files.createDirectories(launcher.getParent());
        Files.write(launcher, ("#!/bin/sh\nif [ $# -eq 1 ]; then sh -c \"$1\"; else \"$@\"; fi\n"
            + "rc=$?\necho --EOF--\necho --EOF-- >&2\nexit $rc\n")
            .getBytes(StandardCharsets.UTF_8));
        assertTrue(launcher.toFile().setExecutable(true));
    }

    @Test
    public void generatesAKeyAndASelfSignedCertificate() throws Exception {
        Path key = dir.resolve("ca/ca.key");
        Path cert = dir.resolve("ca/ca.crt");
        ConfigurerFactory.setConfigurer("opensslKey", new OpensslKeyFileConfigurer());
        ConfigurerFactory.setConfigurer("opensslCert", new OpensslCertFileConfigurer());

        Configurer keyConfigurer = ConfigurerFactory.getConfigurer("opensslKey");
        keyConfigurer.create(ConfigGroups.of("ca.key", "opensslKey",
            "key.out", key.toString(), "key.passout", "Changeit_123", "key.aes256", "true"), dir.toFile());
        String pem = new String(Files.readAllBytes(key), StandardCharsets.US_ASCII);
        assertTrue(pem.startsWith("-----BEGIN ENCRYPTED PRIVATE KEY-----"), pem);

        ConfigurerFactory.getConfigurer("opensslCert").create(ConfigGroups.of("ca.crt", "opensslCert",
            "cert.key", key.toString(), "cert.passin", "Changeit_123", "cert.out", cert.toString(),
            "cert.subj", "/C=CN/O=manager/CN=127.0.0.1", "cert.days", "30"), dir.toFile());
        X509Certificate x509;
        try (InputStream in = Files.newInputStream(cert)) {
            x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        assertEquals("CN=127.0.0.1, O=manager, C=CN", x509.getSubjectX500Principal().getName(
            javax.security.auth.x500.X500Principal.RFC1779));
        x509.verify(x509.getPublicKey());
        x509.checkValidity();
    }

    /** Each configured value reaches the script as one argument, spaces and all. */
    @Test
    public void passesEachValueAsOneArgument() throws Exception {
        Path script = Paths.get(System.getenv("NODE_AGENT_HOME"), "secritery", "conf", "dbservice_cert_generate.sh");
        Files.write(script, "#!/bin/sh\nprintf '%s\\n' \"$@\" > \"$1\"\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(script.toFile().setExecutable(true));
        Path key = dir.resolve("dbs.key");
        new DbserviceCertFileConfiugurer().create(ConfigGroups.of("dbs", "dbsCert", "dbs.cert.out.key", key.toString(),
            "dbs.cert.out.cert", "dbs.crt", "dbs.cert.passin", "Changeit 123", "dbs.cert.days", "30"), dir.toFile());
        assertEquals(Arrays.asList(key.toString(), "dbs.crt", "Changeit 123", "30"), Files.readAllLines(key));
    }
}
