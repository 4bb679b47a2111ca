// Stand-in for the licence SDK of the product (com.adaptivelm.license); it holds no key and grants no licence.
package com.adaptivelm.license.manager;

import com.adaptivelm.license.common.LicenseException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers of the licence manager.
 */
public final class LicenseManagerService {

    private LicenseManagerService() {
    }

    /**
     * The SHA-256 hash of the text, in upper-case hex (the application keeps it as the ESN).
     */
    public static String generateHash(String text) throws LicenseException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new LicenseException("No hash algorithm: " + e.getMessage(), -1);
        }
    }
}
