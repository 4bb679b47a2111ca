/*
 * Returns a random string of the requested length made only of letters and digits.
 */
package com.huawei.bigdata.om.controller.ces.until;

import org.apache.commons.lang3.RandomStringUtils;

public class GenUIDUtils {
    public static String uuid(int length) {
        return RandomStringUtils.randomAlphanumeric(length);
    }
}
