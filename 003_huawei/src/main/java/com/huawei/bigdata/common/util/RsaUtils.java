package com.huawei.bigdata.common.util;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.xml.bind.DatatypeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RsaUtils {
    private static final Logger LOG = LoggerFactory.getLogger(RsaUtils.class);

    /**
     * Each call makes a fresh 2048-bit RSA pair and returns "public:private" with both parts in
     * Base64. The colon never occurs in Base64, so splitting on it is unambiguous. Returns an
     * empty string if RSA is unavailable.
     */
    public static String getKeys() {
        String ret = "";

        KeyPairGenerator keyPairGen = null;
        try {
            keyPairGen = KeyPairGenerator.getInstance("RSA");
        } catch (NoSuchAlgorithmException e) {
            LOG.error("Error:", e);
            return ret;
        }
        keyPairGen.initialize(2048, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();
        StringBuilder sb = new StringBuilder();
        // The JDK encodes the public key as X.509 and the private key as PKCS#8.
        sb.append(base64ToStr(keyPair.getPublic().getEncoded()));
        sb.append(":");
        sb.append(base64ToStr(keyPair.getPrivate().getEncoded()));
        ret = sb.toString();
        return ret;
    }

    public static String base64ToStr(byte[] b){
         return DatatypeConverter.printBase64Binary(b);
    }
}
