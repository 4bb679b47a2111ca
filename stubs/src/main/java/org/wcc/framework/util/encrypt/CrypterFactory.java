/*
 * Stand-in for the WCC framework's crypter factory (outside code that no registry serves).
 */
package org.wcc.framework.util.encrypt;

import org.wcc.framework.AppRuntimeException;

/**
 * Hands out the crypter for an algorithm name; "AES_CBC" is the one there is.
 */
public final class CrypterFactory {
    private CrypterFactory() {
    }

    public static Crypter getCrypter(String algorithm) {
        if (!"AES_CBC".equals(algorithm)) {
            throw new AppRuntimeException("Unknown crypter " + algorithm);
        }
        return new Crypter();
    }
}
