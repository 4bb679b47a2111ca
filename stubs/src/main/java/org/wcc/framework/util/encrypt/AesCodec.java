/*
 * Part of the stand-in for the WCC framework's encryption (outside code that no registry serves):
 * AES-256 in CBC mode with PKCS#5 padding, a random IV in front of each cipher text and an
 * HMAC-SHA256 tag behind it (so a wrong key is refused), all as hex.
 */
package org.wcc.framework.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.wcc.framework.AppRuntimeException;

final class AesCodec {
    static final int KEY_BYTES = 32;

    private static final int IV_BYTES = 16;

    private static final int SALT_BYTES = 16;

    private static final int TAG_BYTES = 32;

    private static final int PBKDF2_ROUNDS = 10000;

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final HexFormat HEX = HexFormat.of();

    private AesCodec() {
    }

    static byte[] randomBytes(int size) {
        byte[] bytes = new byte[size];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String toHex(byte[] bytes) {
        return HEX.formatHex(bytes);
    }

    static byte[] fromHex(String hex) {
        try {
            return HEX.parseHex(hex.trim());
        } catch (IllegalArgumentException e) {
            throw new AppRuntimeException("The cipher text is no hex text.", e);
        }
    }

    /** iv + AES-CBC(key, plain) + HMAC-SHA256(key, iv + cipher text). */
    static byte[] encrypt(byte[] key, byte[] plain) {
        byte[] iv = randomBytes(IV_BYTES);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(plain);
            byte[] out = Arrays.copyOf(iv, IV_BYTES + body.length + TAG_BYTES);
            System.arraycopy(body, 0, out, IV_BYTES, body.length);
            byte[] tag = tag(key, out, IV_BYTES + body.length);
            System.arraycopy(tag, 0, out, IV_BYTES + body.length, TAG_BYTES);
            return out;
        } catch (GeneralSecurityException e) {
            throw new AppRuntimeException("Encryption failed.", e);
        }
    }

    static byte[] decrypt(byte[] key, byte[] data) {
        if (data.length <= IV_BYTES + TAG_BYTES) {
            throw new AppRuntimeException("The cipher text is too short.");
        }
        int bodyEnd = data.length - TAG_BYTES;
        try {
            if (!MessageDigest.isEqual(tag(key, data, bodyEnd), Arrays.copyOfRange(data, bodyEnd, data.length))) {
                throw new AppRuntimeException("Decryption failed: wrong key or damaged cipher text.");
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(data, 0, IV_BYTES));
            return cipher.doFinal(data, IV_BYTES, bodyEnd - IV_BYTES);
        } catch (GeneralSecurityException e) {
            throw new AppRuntimeException("Decryption failed.", e);
        }
    }

    private static byte[] tag(byte[] key, byte[] data, int length) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(data, 0, length);
        return mac.doFinal();
    }

    static String encryptText(byte[] key, String plain) {
        return toHex(encrypt(key, plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decryptText(byte[] key, String cipherText) {
        return new String(decrypt(key, fromHex(cipherText)), StandardCharsets.UTF_8);
    }

    /** salt + iv + AES-CBC(PBKDF2(password, salt), plain), as hex. */
    static String encryptWithPassword(String password, String plain) {
        byte[] salt = randomBytes(SALT_BYTES);
        byte[] body = encrypt(derive(password, salt), plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = Arrays.copyOf(salt, SALT_BYTES + body.length);
        System.arraycopy(body, 0, out, SALT_BYTES, body.length);
        return toHex(out);
    }

    static String decryptWithPassword(String password, String cipherText) {
        byte[] data = fromHex(cipherText);
        if (data.length <= SALT_BYTES) {
            throw new AppRuntimeException("The cipher text is too short.");
        }
        byte[] key = derive(password, Arrays.copyOf(data, SALT_BYTES));
        return new String(decrypt(key, Arrays.copyOfRange(data, SALT_BYTES, data.length)),
            StandardCharsets.UTF_8);
    }

    private static byte[] derive(String password, byte[] salt) {
        if (password == null || password.isEmpty()) {
            throw new AppRuntimeException("The key is empty.");
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
            return factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, PBKDF2_ROUNDS,
                KEY_BYTES * 8)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new AppRuntimeException("Key derivation failed.", e);
        }
    }
}
