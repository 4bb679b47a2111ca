/*
 * Builds a two-level PKCS12 certificate setup for a Flink job: a self-signed root certificate, and
 * a leaf certificate for the configured alias that is signed by the root's private key.
 * generateKeyStoreAndTrustStore runs the steps in a fixed order. It loads client.properties, and
 * init turns those values into fields. createRootCert writes the root keystore, truststore and DER
 * certificate. createIssueCert reads those back to sign the leaf and write its keystore. Finally
 * the leaf keystore and root truststore are renamed into fileStorePath. Every store and key entry
 * uses the one password given to the constructor.
 */
package com.huawei.bigdata.job.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import sun.security.tools.keytool.CertAndKeyGen;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public class GenerateKeyStoreAndTrustStore {
    private static final Log LOG = LogFactory.getLog(GenerateKeyStoreAndTrustStore.class);

    /**
     * Created in init and shared by both key generators and the leaf serial number, so init must
     * run before either create method.
     */
    private SecureRandom secureRandom;

    /**
     * Six hours in milliseconds, by which the issued certificate's validity is shifted back.
     */
    public static final int LEAD_TIME = 6 * 3600 * 1000;

    /**
     * Used both as the signature algorithm of each CertAndKeyGen and for signing the leaf with the
     * root key, so it pairs with RSA keys.
     */
    private static final String SIGALG = "SHA512WithRSA";

    private Properties properties = new Properties();


    /**
     * DN
     */
    private X500Name issue;
    /**
     * Built in init as dName plus the alias, so with defaults it is CN=flink and issue is
     * CN=Flink_RootCA; issue names both the root's self-signed subject and the leaf's issuer,
     * which links the chain.
     */
    private X500Name subject;

    /**
     * validDays : certificate validity in days
     * keySize : key size in bits
     * keyAlg : key algorithm
     * subjectAlias : Subject Alias
     * dName : DN prefix
     */
    private int validDays;
    private int keySize;
    private String keyAlg;
    private String subjectAlias;
    private String dName;

    private static final String ROOTCA_ALIAS = "Flink_RootCA";

    private static final String STORETYPE = "PKCS12";

    /**
     * Target directory for the final flink.keystore and flink.truststore; the move appends a slash
     * and the fixed file name to it.
     */
    private String fileStorePath;

    private String passWord;

    /**
     * Prefix for every intermediate file name in the working directory, e.g. tag job1 gives
     * job1_rootCA.keystore, job1_rootCA.crt, job1_flink.truststore, job1_flink.keystore and
     * job1_flink.crt.
     */
    private String jobTag;

    private static final String KEYSTORE_FILE_NAME = "flink.keystore";

    private static final String TRUSTSTORE_FILE_NAME = "flink.truststore";

    public GenerateKeyStoreAndTrustStore(String fileStorePath, String jobTag, String pwd) {
        this.fileStorePath = fileStorePath;
        this.jobTag = jobTag;
        this.passWord = pwd;
    }

    public void generateKeyStoreAndTrustStore() throws Exception {
        String flinkKeyStoreFile;
        String flinkCrtPath;
        String issuePfxPath;
        String issueCrtPath;
        String issueTrustPath;

        // The empty path resolves to the working directory, where the relative intermediate files
        // below are created.
        File path = new File("");
        LOG.info("generate KeyStore And TrustStore Local path is: " + path.getCanonicalPath());

        // Properties must be loaded before init reads them, and init must finish before any
        // certificate is built.
        readClientPropertiesFile();
        init();

        issuePfxPath = jobTag + "_rootCA.keystore";
        issueCrtPath = jobTag + "_rootCA.crt";
        issueTrustPath = jobTag + "_" + TRUSTSTORE_FILE_NAME;
        // The root must exist on disk first because createIssueCert reads its keystore and
        // certificate back from these paths.
        createRootCert(issuePfxPath, issueTrustPath, issueCrtPath);

        flinkKeyStoreFile = jobTag + "_" + KEYSTORE_FILE_NAME;
        flinkCrtPath = jobTag +  "_flink.crt";
        createIssueCert(ROOTCA_ALIAS, issuePfxPath, issueCrtPath, subjectAlias,
                flinkKeyStoreFile, flinkCrtPath);

        // Only the leaf keystore and the root truststore are moved; the root keystore and both
        // .crt files stay in the working directory.
        moveFile2SpecPath(flinkKeyStoreFile, issueTrustPath);
    }

    /**
     * Reads client.properties from the working directory; a missing or unreadable file is only
     * logged, so init falls back to defaults for any key not loaded.
     */
    public void readClientPropertiesFile() {
        try (InputStream inStream = new FileInputStream(new File("client.properties"))) {
            properties.load(inStream);
        } catch (FileNotFoundException e) {
            LOG.error("client.properties file is not found.", e);
        } catch (IOException e) {
            LOG.error("Load client.properties error.", e);
        }
    }

    private void init() throws Exception {
        // A non-numeric value here throws NumberFormatException out of init.
        validDays = Integer.parseInt(properties.getProperty("flink.keystore.rsa.validity", "3650"));
        keySize = Integer.parseInt(properties.getProperty("flink.keystore.rsa.keysize", "2048"));
        keyAlg = properties.getProperty("flink.keystore.rsa.keyalg", "RSA");
        subjectAlias = properties.getProperty("flink.keystore.rsa.alias", "flink");
        // The prefix is joined to each alias with no separator, so the default CN= yields names
        // such as CN=flink.
        dName = properties.getProperty("flink.keystore.rsa.dname", "CN=");

        try {
            issue = new X500Name(dName + ROOTCA_ALIAS);
            subject = new X500Name(dName + subjectAlias);
            // SHA1PRNG from the SUN provider is requested explicitly; if either is unavailable the
            // exception is logged and rethrown.
            secureRandom = SecureRandom.getInstance("SHA1PRNG", "SUN");
        } catch (NoSuchAlgorithmException e) {
            LOG.error("GenerateKeyStoreAndTrustStore init failed.", e);
            throw e;
        } catch (NoSuchProviderException e) {
            LOG.error("GenerateKeyStoreAndTrustStore init failed.", e);
            throw e;
        } catch (IOException ioe) {
            LOG.error("GenerateKeyStoreAndTrustStore init failed.", ioe);
            throw ioe;
        }


    }

    /**
     * Generates a fresh key pair, self-signs it under the issue name, and writes it three ways:
     * private key plus certificate to the keystore, certificate alone to the truststore, and the
     * DER encoding to rootCrtPath.
     */
    public void createRootCert(String rootKeyStorePath, String rootTrustStorePath, String rootCrtPath)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException,
            IOException, CertificateException, SignatureException, KeyStoreException {
        X509Certificate rootCertificate;
        CertAndKeyGen rootCertAndKeyGen = new CertAndKeyGen(keyAlg, SIGALG, null);
        rootCertAndKeyGen.setRandom(secureRandom);
        rootCertAndKeyGen.generate(keySize);

        // getSelfCertificate takes the validity in seconds; casting to long first keeps the
        // product from overflowing int, which would happen above 24,855 days, while the default
        // 3650 days gives 315,360,000 seconds.
        rootCertificate = rootCertAndKeyGen.getSelfCertificate(issue, ((long) validDays) * 24 * 60 * 60);
        X509Certificate[] x509Certificates = new X509Certificate[]{rootCertificate};

        createKeyStore(ROOTCA_ALIAS, rootCertAndKeyGen.getPrivateKey(), passWord.toCharArray(), x509Certificates,
                rootKeyStorePath);

        createTrustStore(ROOTCA_ALIAS, passWord.toCharArray(), x509Certificates, rootTrustStorePath);

        try (FileOutputStream fos = new FileOutputStream(new File(rootCrtPath))) {
            fos.write(rootCertificate.getEncoded());
        } catch (FileNotFoundException fe) {
            LOG.error(rootCrtPath + "file is not found.", fe);
            throw fe;
        } catch (IOException ioe) {
            LOG.error("Write rootCertificate file failed.", ioe);
            throw new IOException("Write rootCertificate file failed.");
        }
    }

    /**
     * Loading with a null stream creates an empty PKCS12 store; the same password protects both
     * the key entry and the file, and the chain must start with the certificate matching the key.
     */
    public void createKeyStore(String alias, Key key, char[] password,
                               Certificate[] chain, String filePath)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        KeyStore keyStore = KeyStore.getInstance(STORETYPE);
        keyStore.load(null, password);

        keyStore.setKeyEntry(alias, key, password, chain);

        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            keyStore.store(fos, password);
        } catch (IOException ioe) {
            LOG.error("Create " + filePath + " KeyStore file failed.", ioe);
            throw ioe;
        }
    }

    /**
     * Stores only chain[0] as a trusted certificate entry; any later certificates are ignored and
     * an empty array throws.
     */
    public void createTrustStore(String alias, char[] password, Certificate[] chain, String filePath)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
        KeyStore keyStore = KeyStore.getInstance(STORETYPE);
        keyStore.load(null, password);

        keyStore.setCertificateEntry(alias, chain[0]);

        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            keyStore.store(fos, password);
        } catch (IOException ioe) {
            LOG.error("Create " + filePath + " TrustStore file failed.", ioe);
            throw ioe;
        }
    }

    /**
     * Signs a new leaf key pair with the root private key read from issuePfxPath under issueAlias,
     * so createRootCert must already have written those files with the same password.
     */
    public void createIssueCert(String issueAlias, String issuePfxPath, String issueCrtPath, String subjectAlias,
                                String subjectPfxPath, String subjectCrtPath)
            throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, CertificateException,
            IOException, KeyStoreException, UnrecoverableKeyException, SignatureException {

        CertAndKeyGen certAndKeyGen = new CertAndKeyGen(keyAlg, SIGALG, null);
        certAndKeyGen.setRandom(secureRandom);
        certAndKeyGen.generate(keySize);

        // Expiry is validDays calendar days from now, then both ends shift back by LEAD_TIME; e.g.
        // with 3650 days a certificate made at noon is valid from 06:00 today until 06:00 3650
        // days later.
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DAY_OF_YEAR, validDays);
        CertificateValidity validityTime = new CertificateValidity(
                new Date(System.currentTimeMillis() - LEAD_TIME),
                new Date(expiry.getTimeInMillis() - LEAD_TIME));

        X509CertInfo info = new X509CertInfo();
        info.set(X509CertInfo.VERSION, new CertificateVersion(CertificateVersion.V3));
        // Masking with 0x7fffffff clears the sign bit so the serial is non-negative, e.g. -1
        // becomes 2147483647.
        info.set(X509CertInfo.SERIAL_NUMBER, new CertificateSerialNumber(secureRandom.nextInt() & 0x7fffffff));
        info.set(X509CertInfo.ALGORITHM_ID, new CertificateAlgorithmId(AlgorithmId.get(SIGALG)));
        info.set(X509CertInfo.SUBJECT, subject);
        info.set(X509CertInfo.KEY, new CertificateX509Key(certAndKeyGen.getPublicKey()));
        info.set(X509CertInfo.VALIDITY, validityTime);
        // The issuer must equal the root certificate's subject, which is this same issue name, for
        // the leaf to chain to the root.
        info.set(X509CertInfo.ISSUER, issue);


        PrivateKey privateKey = readPrivateKey(issueAlias, issuePfxPath, this.passWord);
        X509CertImpl cert = new X509CertImpl(info);
        cert.sign(privateKey, SIGALG);
        X509Certificate certificate = cert;

        X509Certificate issueCertificate = readX509Certificate(issueCrtPath);

        // Leaf first, then root, the order KeyStore expects for a key entry's chain.
        Certificate[] chain = {certificate, issueCertificate};

        createKeyStore(subjectAlias, certAndKeyGen.getPrivateKey(), (this.passWord).toCharArray(), chain, subjectPfxPath);

        try (FileOutputStream fos = new FileOutputStream(new File(subjectCrtPath))) {
            fos.write(certificate.getEncoded());
        } catch (IOException e) {
            LOG.error("Write " + subjectCrtPath + " file failed.", e);
            throw e;
        }
    }

    /**
     * A wrong password fails during load or getKey, while getKey returns null when the alias has
     * no key entry, so the cast passes and callers receive null.
     */
    public PrivateKey readPrivateKey(String alias, String pfxPath, String pWord)
            throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException,
            UnrecoverableKeyException {
        KeyStore keyStore = KeyStore.getInstance(STORETYPE);
        try (FileInputStream fis = new FileInputStream(pfxPath)) {
            keyStore.load(fis, pWord.toCharArray());
        } catch (IOException e) {
            LOG.error("Read " + pfxPath + " file failed.", e);
            throw e;
        }
        return (PrivateKey) keyStore.getKey(alias, pWord.toCharArray());
    }

    /**
     * Parses the certificate file written by createRootCert; CertificateFactory accepts the raw
     * DER bytes that getEncoded produced, and a parse failure surfaces as CertificateException
     * without being logged here.
     */
    public X509Certificate readX509Certificate(String crtPath) throws CertificateException, IOException {
        X509Certificate cert = null;
        try (InputStream inStream = new FileInputStream(crtPath)) {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            cert = (X509Certificate) cf.generateCertificate(inStream);
        } catch (IOException e) {
            LOG.error("Read " + crtPath + " file failed.", e);
            throw e;
        }

        return cert;
    }

    private void moveFile2SpecPath(String flinkKeyStoreFile, String issueTruststorePath) throws Exception {
        File file = new File(fileStorePath);
        // A failed mkdirs is only logged; the following rename into the missing directory then
        // fails and throws.
        if (!file.exists() && !file.isDirectory() && !file.mkdirs()) {
            LOG.error(file.getCanonicalPath() + " dir make failure");
        }

        moveFile(flinkKeyStoreFile, KEYSTORE_FILE_NAME);
        moveFile(issueTruststorePath, TRUSTSTORE_FILE_NAME);
    }

    /**
     * Renames the job-tagged file into fileStorePath under the fixed name; a failed rename, for
     * example across file systems, is logged and thrown as a plain Exception.
     */
    private void moveFile(String srcfileName, String dstFileName) throws Exception {
        File file = new File(srcfileName);

        if (!file.renameTo(new File(fileStorePath + "/" + dstFileName))) {
            LOG.error("move " + srcfileName + " file to " + fileStorePath + "/" + dstFileName + " failed!");
            throw new Exception("move " + srcfileName + " file to " + fileStorePath + "/" + dstFileName + " failed!");
        }

        // After a successful rename the source path normally no longer exists, so this delete acts
        // only if a file is still present there, and its failure is just logged.
        if (file.isFile() && !file.delete()) {
            LOG.error(file.getCanonicalFile() + " delete make failure");
        }
    }
}
