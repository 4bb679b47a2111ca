/*
 * Stand-in for the platform's secure random source (outside code that no registry serves): it
 * hands out the JDK's DRBG SecureRandom, seeded by the operating system.
 */
package com.huawei.us.common.random;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Source of the SecureRandom used to initialise TLS contexts.
 */
public final class UsSecureRandom {
    private UsSecureRandom() {
    }

    public static SecureRandom getInstance() throws NoSuchAlgorithmException {
        return SecureRandom.getInstance("DRBG");
    }
}
