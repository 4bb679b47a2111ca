/*
 * Builds each password from four character pools. One character is drawn from each pool, the other
 * twelve come from their combined pool, and then the array is shuffled. Nothing is cached, so
 * every call gives a new value.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

import java.security.SecureRandom;

/**
 * The value of {plaintext_random_password}: a new random password in plain text each time it is
 * resolved, 16 characters with upper- and lower-case letters, digits and a special character.
 */
public class PlaintextRandomPasswordVariable implements ICustomVariable {

    private static final String UPPER = "ABCDEFGHJKLMNPQRSTUVWXYZ";

    private static final String LOWER = "abcdefghijkmnpqrstuvwxyz";

    private static final String DIGITS = "23456789";

    private static final String SPECIAL = "@#%^_+";

    private static final String ALL = UPPER + LOWER + DIGITS + SPECIAL;

    private static final int LENGTH = 16;

    /**
     * One shared generator serves all calls. A SecureRandom may be used from several threads at
     * once.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public String getValue(ManagedEntity fsm) {
        char[] password = new char[LENGTH];
        password[0] = pick(UPPER);
        password[1] = pick(LOWER);
        password[2] = pick(DIGITS);
        password[3] = pick(SPECIAL);
        for (int i = 4; i < LENGTH; i++) {
            password[i] = pick(ALL);
        }
        // A Fisher-Yates shuffle moves the four guaranteed characters to random positions. Without
        // it, every password would start with upper case, lower case, digit, special, in that
        // order.
        for (int i = LENGTH - 1; i > 0; i--) {
            int j = RANDOM.nextInt(i + 1);
            char tmp = password[i];
            password[i] = password[j];
            password[j] = tmp;
        }
        return new String(password);
    }

    /**
     * Draws a uniform index into the pool. An empty pool would make nextInt throw.
     */
    private static char pick(String chars) {
        return chars.charAt(RANDOM.nextInt(chars.length()));
    }

    @Override
    public String define() {
        return "plaintext_random_password";
    }

    @Override
    public boolean isInstanceExpression() {
        return false;
    }
}
