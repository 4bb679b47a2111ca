/*
 * Checks server certificate chains for TLS connections against a JRE trust store.
 * checkServerTrusted rejects empty input, then requires the last certificate of the chain to be
 * present in the trust store. It then validates the rest of the chain against that store with
 * PKIX, and finally checks the last certificate's validity dates at the current time. The trust
 * store comes from the javax.net.ssl system properties. When either is unset, it comes from the
 * JRE cacerts file, with a password read from a security.properties file under BIGDATA_HOME.
 */
package com.huawei.bigdata.om.common.login.util;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.net.ssl.X509TrustManager;

import lombok.SneakyThrows;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonX509TrustManager implements X509TrustManager {

    private static final Logger LOG = LoggerFactory.getLogger(CommonX509TrustManager.class);

    @Override
    public void checkClientTrusted(X509Certificate[] xcs, String paramString) throws CertificateException {
    }

    /**
     * Lombok's SneakyThrows lets the IOException, KeyStoreException and NoSuchAlgorithmException
     * of the helpers escape although only CertificateException is declared.
     */
    @Override
    @SneakyThrows
    public void checkServerTrusted(X509Certificate[] xcs, String paramString) throws CertificateException {
        if (xcs == null || xcs.length == 0) {
            LOG.error("Null or zero-length certificate chain.");
            throw new CertificateException();
        }

        // authType must be non-empty, though the checks below do not otherwise use it.
        if (paramString == null || paramString.length() == 0) {
            LOG.error("Null or zero-length authType.");
            throw new CertificateException();
        }

        checkCertificateCacertsCa(xcs);
        // Only the last certificate, the one matched against the trust store, has its dates
        // checked here; the others are date-checked during PKIX validation.
        checkCertificateValidity(xcs[xcs.length - 1]);
    }

    private void checkCertificateCacertsCa(X509Certificate[] xcs) throws CertificateException, IOException, KeyStoreException, NoSuchAlgorithmException {
        String trustStorePassword = System.getProperty("javax.net.ssl.trustStorePassword");
        String trustStorePath = System.getProperty("javax.net.ssl.trustStore");
        // If either property is missing both are replaced, so a set trust store path is never used
        // without its password.
        if (trustStorePassword == null || trustStorePath == null) {
            // The om-server file is tried first and the om-agent file second; if neither exists,
            // that is a certificate failure.
            String securityPropertiesPath = System.getenv("BIGDATA_HOME") + "/om-server/om/etc/om/security.properties";
            File passwdPath = new File(securityPropertiesPath);
            if (!passwdPath.exists()) {
                securityPropertiesPath = System.getenv("BIGDATA_HOME") + "/om-agent/nodeagent/etc/agent/security.properties";
                passwdPath = new File(securityPropertiesPath);
                if (!passwdPath.exists()) {
                    LOG.error("Get passwdPath failed.");
                    throw new CertificateException();
                }
            }

            try {
                List<String> passwords = FileUtils.readLines(passwdPath, "utf-8");
                if (CollectionUtils.isEmpty(passwords)) {
                    LOG.error("The passwords is empty.");
                    throw new CertificateException();
                }
                String password = "";
                // The first line starting with jreStorePass= wins; later such lines are ignored.
                for (String pwd : passwords) {
                    if (pwd.startsWith("jreStorePass=")) {
                        password = pwd;
                        break;
                    }
                }

                if (StringUtils.isBlank(password)) {
                    LOG.error("The password is null.");
                    throw new CertificateException();
                }

                // For a line jreStorePass=X the split gives an empty string and X, so index 1 is
                // the stored value; a line with nothing after the = splits into no parts and is
                // rejected.
                String[] jrePass = password.split("jreStorePass=");
                if (jrePass == null || jrePass.length < 2) {
                    LOG.error("The jrePass is null.");
                    throw new CertificateException();
                }

                trustStorePassword = jrePass[1];
            } catch (IOException e) {
                throw new IOException("Get trustStorePassword failed.");
            }

            // In the fallback the store is the cacerts file below JAVA_HOME/jre, which must exist.
            String cacertsPath = System.getenv("JAVA_HOME") + "/jre/lib/security/cacerts";
            File cacertsFile = new File(cacertsPath);
            if (!cacertsFile.exists()) {
                LOG.error("Get trustStorePath failed.");
                throw new CertificateException();
            }

            trustStorePath = cacertsPath;
        }

        doCheckCacertsCa(xcs, trustStorePassword, trustStorePath);
    }

    /**
     * Loads the trust store with the password returned by CrypterUtil.decrypt, so both the system
     * property and the properties-file value must be in the form that call accepts. Each failure
     * is logged and rethrown as a new exception of the same type.
     */
    private void doCheckCacertsCa(X509Certificate[] xcs, String trustStorePassword, String trustStorePath) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        boolean trusted = false;
        int size = xcs.length;
        try (FileInputStream inputStream = new FileInputStream(trustStorePath)) {
            String trustPwd = CrypterUtil.decrypt(trustStorePassword);
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(inputStream, trustPwd.toCharArray());
            // Membership is tested by an exact certificate match through getCertificateAlias, for
            // the last chain element only.
            trusted = trustStore.getCertificateAlias(xcs[size - 1]) != null;
            if (!trusted) {
                LOG.error("The ca.crt is not in trustStore.");
                throw new CertificateException();
            }
            verifyCertificateChain(xcs, trustStore);
        } catch (KeyStoreException e) {
            LOG.error("Get trustStore or get cert alias name failed.", e);
            throw new KeyStoreException();
        } catch (NoSuchAlgorithmException e) {
            LOG.error("Load trustStore failed.", e);
            throw new NoSuchAlgorithmException();
        } catch (CertificateException e) {
            LOG.error("Load trustStore failed.", e);
            throw new CertificateException();
        } catch (IOException e) {
            LOG.error("Get trustStore failed or file not found.", e);
            throw new IOException();
        }
    }

    /**
     * Skips chains of one certificate. For a chain of leaf, intermediate and root, the path is
     * leaf and intermediate, which must chain to a trust anchor in the store; revocation checking
     * is off. Validation failures and a store unusable for PKIX parameters are rethrown as
     * CertificateException.
     */
    private void verifyCertificateChain(X509Certificate[] xcs, KeyStore trustStore)
            throws CertificateException, KeyStoreException, NoSuchAlgorithmException {
        if (xcs.length < 2) {
            return;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            CertPath certPath = factory.generateCertPath(Arrays.asList(xcs).subList(0, xcs.length - 1));
            PKIXParameters parameters = new PKIXParameters(trustStore);
            parameters.setRevocationEnabled(false);
            CertPathValidator.getInstance("PKIX").validate(certPath, parameters);
        } catch (CertPathValidatorException | InvalidAlgorithmParameterException e) {
            throw new CertificateException(e);
        }
    }

    private void checkCertificateValidity(X509Certificate x509Certificate) throws CertificateExpiredException,
            CertificateNotYetValidException {
        Date timeNow = new Date();
        // Validity problems are logged and rejected.
        try {
            x509Certificate.checkValidity(timeNow);
        } catch (CertificateExpiredException e) {
            LOG.error("Certificate Expired", e);
            throw e;
        } catch (CertificateNotYetValidException e) {
            LOG.error("Certificate is not yet valid.", e);
            throw e;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

}
