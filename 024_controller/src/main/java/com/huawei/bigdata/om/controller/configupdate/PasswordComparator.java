/*
 * Compares two encrypted passwords by their decrypted text. Pairs found equal are cached in a
 * static map keyed by the first ciphertext. Later calls with that first ciphertext then only
 * compare against the cached second ciphertext, without decrypting. clear empties the cache.
 */
package com.huawei.bigdata.om.controller.configupdate;

import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordComparator {
    private static final Logger LOG = LoggerFactory.getLogger(PasswordComparator.class);

    private static Map<String, String> cache = new HashMap<String, String>();

    public static boolean compare(String pwd1, String pwd2) {
        // pwd1已缓存时直接与缓存值比较，避免重复解密
        if (cache.containsKey((pwd1))) {
            // On a cache hit the result depends only on whether pwd2 equals the cached ciphertext
            // string.
            if (StringUtils.equals(cache.get(pwd1), pwd2)) {
                return true;
            }
            return false;
        }
        String pwd11 = "";
        String pwd22 = "";
        try {
            // An empty input decrypts to "", so two empty inputs are equal and get cached.
            pwd11 = StringUtils.isEmpty(pwd1) ? "" : CrypterUtil.decrypt(pwd1);
            pwd22 = StringUtils.isEmpty(pwd2) ? "" : CrypterUtil.decrypt(pwd2);
            if (!StringUtils.equals(pwd11, pwd22)) {
                return false;
            }
            // 若相同，则添加至cache中
            cache.put(pwd1, pwd2);
            return true;
        } catch (Exception e) {
            // 解密失败时视为相同
            LOG.error("Error exist.", e);
            return true;
        }
    }

    public static void clear() {
        cache.clear();
    }
}
