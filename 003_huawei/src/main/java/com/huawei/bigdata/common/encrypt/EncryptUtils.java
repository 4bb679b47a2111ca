package com.huawei.bigdata.common.encrypt;

import java.security.NoSuchAlgorithmException;

import org.wcc.framework.util.encrypt.Crypter;
import org.wcc.framework.util.encrypt.CrypterFactory;

/**
 * Static helpers for encrypting and decrypting strings with the "AES_CBC" crypter.
 */
public class EncryptUtils {

    protected EncryptUtils(){}

    /**
     * 使用AES_CBC算法加密字符串
     * @param data                      待加密明文
     * @return                          加密后的字符串
     * @throws NoSuchAlgorithmException 不支持的算法
     */
    public static String wccgen(String data) throws NoSuchAlgorithmException {
        // The algorithm name must match the one in wccdec, or text from wccgen cannot be decrypted
        // here.
        Crypter crypter = CrypterFactory.getCrypter("AES_CBC");
        return crypter.encrypt(data);
    }

    /**
     * 使用AES_CBC算法解密字符串
     * @param encdata       加密密文
     * @return              解密后的字符串
     * @throws NoSuchAlgorithmException 不支持的算法
     */
    public static String wccdec(String encdata) throws NoSuchAlgorithmException{
        Crypter crypter = CrypterFactory.getCrypter("AES_CBC");
        return crypter.decrypt(encdata);
    }

}
