/*
 * Lists the supported operating system and CPU architecture combinations, each bound to a
 * hyphenated string such as "suse-x86_64" that Jackson writes through toValue and reads back
 * through fromValue.
 */
package com.huawei.bigdata.om.web.api.model.cluster;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Cluster platform, serialized by its string value
 *
 */
public enum APIPlatform {

    x86_64("x86_64"),
    aarch64("aarch64"),

    suse_x86_64("suse-x86_64"),
    suse_aarch64("suse-aarch64"),

    redhat_x86_64("redhat-x86_64"),
    redhat_aarch64("redhat-aarch64"),

    euleros_x86_64("euleros-x86_64"),
    euleros_aarch64("euleros-aarch64");

    private final String value;

    private APIPlatform(String v) {
        value = v;
    }

    @JsonCreator
    public static APIPlatform fromValue(String v) {
        // Matching is exact and case-sensitive against the bound string, not the constant name, so
        // "suse_x86_64" or null finds nothing and throws.
        for (APIPlatform c: APIPlatform.values()) {
            if (c.toString().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException("Illegal enum " + v);
    }

    @Override
    public String toString() {
        return value;
    }

    @JsonValue
    public String toValue() {
        return value;
    }
}
