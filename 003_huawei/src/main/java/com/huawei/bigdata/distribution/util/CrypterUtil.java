package com.huawei.bigdata.distribution.util;

import org.wcc.framework.util.encrypt.Crypter;
import org.wcc.framework.util.encrypt.CrypterFactory;

public final class CrypterUtil {

    /**
     * A single Crypter is built once when the class loads, so encrypt and decrypt always use the
     * same AES_CBC instance.
     */
    private static Crypter crypter;

    static {
        crypter = CrypterFactory.getCrypter("AES_CBC");
    }

    /**
     * 加密接口，加密方式为 AES_CBC
     *
     * @param carrier 明文
     * @return 密文
     */
    public static String encrypt(String carrier) {
        return crypter.encrypt(carrier);
    }

    /**
     * 解密接口
     *
     * @param carrier 密文
     * @return 明文
     */
    public static String decrypt(String carrier) {
        return crypter.decrypt(carrier);
    }
}
