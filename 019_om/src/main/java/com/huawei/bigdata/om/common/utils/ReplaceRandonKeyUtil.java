/*
 * Command-line tool that re-encrypts a secret under a new key: it decrypts the third argument with
 * the first key, encrypts the result with the second key and prints the new ciphertext to standard
 * output.
 */
package com.huawei.bigdata.om.common.utils;

import com.huawei.hadoop.security.crypter.CrypterUtil;

/**
 * 替换运行时随机对称主密钥加密的密钥
 *
 */
public class ReplaceRandonKeyUtil {

    private static String oldRandKey;
    private static String newRandonKey;
    private static String oldCipherPasswd;

    /**
     * 该工具用于替换运行时随机对称主密钥
     * @param args
     *  oldRandKey: 老randon对称密钥
     *  newRandonKey：新的randon对称密钥
     *  oldCipherPasswd：老的randomKey加密出来的密文
     */
    public static void main(String[] args) {
        // With fewer than three arguments it prints usage and returns; arguments past the third
        // are ignored.
        if (args.length < 3) {
            System.out.println("Args error, Please input parameter: oldRandKey newRandonKey oldCipherPasswd");
            return;
        }
        oldRandKey = args[0];
        newRandonKey = args[1];
        oldCipherPasswd = args[2];
        String tmpKey = CrypterUtil.decryptByEcyptKey(oldCipherPasswd, oldRandKey);  // 根据老的randomkey解密出明文
        String tmpValue = CrypterUtil.encryptByEcyptKey(tmpKey, newRandonKey);  // 用新的randomkey加密，获得新的密文
        System.out.println(tmpValue);
    }
}
