package com.huawei.bigdata.common.util;

import java.util.Base64;

/**
 * Base64 of the SQL texts that clients send encoded.
 */
public final class Base64Utils {
    private Base64Utils() {
    }

    public static byte[] decode(String data) {
        return Base64.getDecoder().decode(data.trim());
    }
}
