package com.huawei.bigdata.om.common.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 digests of text, as lower-case hex.
 */
public final class MD5EncoderUtil {
    private MD5EncoderUtil() {
    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes of text as 32 lower-case hex digits.
     */
    public static String getMd5Encode(String text) {
        return DigestUtils.md5Hex(text);
    }
}
