/*
 * Wraps a crypter obtained from CrypterFactory under the name "AES_CBC" and offers string
 * encryption and decryption that catch any Exception, log it and return null. The one-argument
 * forms choose a key on each call. When AlarmConstant.CRYPT_ADAPTER equals CRYPT_MOTHED, they call
 * the crypter's keyless methods. Otherwise they read a custom key through getCustomKey, and use
 * the crypter's root-key methods when that key is null or empty. The two-argument forms pass the
 * caller's key straight through.
 */
package com.zennorex.fms.service.alarm.util;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.wcc.framework.AppProperties;
import org.wcc.framework.log.AppLogger;
import org.wcc.framework.util.encrypt.Crypter;
import org.wcc.framework.util.encrypt.CrypterFactory;

/**
 * Encrypts and decrypts strings.
 * 
 * 
 */
public final class DecEncManager {
    
    private static final AppLogger LOGGER = AppLogger.getInstance(DecEncManager.class);
    /*
     * 获得实际实现的加密算法
     */
    private Crypter crypterDealer = CrypterFactory.getCrypter("AES_CBC");

    private static final String CRYPT_MOTHED = "1";
    
    /**
     * Decrypt the input string.
     * 
     * @param contents
     *            The initial string.
     * @return A character string of decrypted.
     */
    public String decryptStr(String contents) {
    	LOGGER.debug("[fms] decryptStr enter.");
        String resultStr = null;
        
        // The key is read before the branch even when the keyless path is taken, so the key file
        // is loaded on every call.
        String encryptedKey = getCustomKey();
        
        try {
        	if (AlarmConstant.CRYPT_ADAPTER.equals(CRYPT_MOTHED)) {
        		resultStr = crypterDealer.decrypt(contents);
        	} else {
        		// isEmpty covers both a missing "key" entry (null) and an empty value, and either
        		// one selects the root key.
        		if (StringUtils.isEmpty(encryptedKey)) {
        			resultStr = crypterDealer.decryptByRootKey(contents);
        		} else {
        			resultStr = crypterDealer.decrypt(contents, encryptedKey);
        		}
        	}
        } catch (Exception e) {
        	LOGGER.error("[fms] Decrypt String cause runtime excaption.");
        	return resultStr;
        }
        
        LOGGER.debug("[fms] decryptStr leave.");
        return resultStr;
    }
    
    /**
     * Unlike decryptStr(String), the key is used as given with no empty check, and any failure
     * inside decrypt yields null.
     */
    public String decryptStr(String contents, String key) {
    	LOGGER.debug("[fms] decryptStr enter.");
        String resultStr = null;
        try {
        	resultStr = crypterDealer.decrypt(contents, key);
        } catch (Exception e) {
        	LOGGER.error("[fms] Decrypt String cause runtime excaption.");
        	return resultStr;
        }
        LOGGER.debug("[fms] decryptStr leave.");
        return resultStr;
    }

    /**
     * Encrypt the input string.
     * 
     * @param contents
     *            Initial content.
     * @return A character string of encrypted.
     */
    public String encrypt(String contents) {
    	LOGGER.debug("[fms] encrypt enter.");
        String resultStr = null;
        
        String encryptedKey = getCustomKey();
        try {
        	if (AlarmConstant.CRYPT_ADAPTER.equals(CRYPT_MOTHED)) {
        		resultStr = crypterDealer.encrypt(contents);
        	} else {        		
        		if (StringUtils.isEmpty(encryptedKey)) {
        			resultStr = crypterDealer.encryptByRootKey(contents);
        		} else {
        			resultStr = crypterDealer.encrypt(contents, encryptedKey);
        		}
        	}
        } catch (Exception e) {
        	LOGGER.error("[fms] Encrypt input contents cause runtime excaption.");
        	return resultStr;
        }
        LOGGER.debug("[fms] encrypt leave.");
        return resultStr;
    }
    
    public String encrypt(String contents, String key) {
    	LOGGER.debug("[fms] encrypt enter.");
        String resultStr = null;
        try {
        	resultStr = crypterDealer.encrypt(contents, key);
        } catch (Exception e) {
        	LOGGER.error("[fms] Encrypt input contents cause runtime excaption.");
        	return resultStr;
        }
        LOGGER.debug("[fms] encrypt leave.");
        return resultStr;
    }
    
    private String getCustomKey() {
    	String encryptedKey = "";
        // When the "key_file_path" property is unset or empty, the empty string is returned and
        // the callers use the root key.
        String keyFile = AppProperties.get("key_file_path");
        if (StringUtils.isEmpty(keyFile)) {
        	return encryptedKey;
        }
        
        // A null map from loadProperties leaves the empty string. A map without "key" yields null,
        // which the callers treat the same as empty.
        Map<String, String> keyMap = FmsUtil.loadProperties(keyFile); 
        
        if (null != keyMap) {
        	encryptedKey = keyMap.get("key");
        }
        
        return encryptedKey;
    }
}
