/*
 * Maps each platform constant to a lowercase wire string and back, so Jackson writes and reads the
 * string form rather than the constant name.
 */
package com.huawei.bigdata.executor.service.beans;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * 操作系统类型
 */
public enum APIPlatform {
    /**
     * x86_64
     */
    X86_64("x86_64"),
    /**
     * aarch64
     */
    AARCH_64("aarch64"),
    /**
     * suse-x86_64
     */
    SUSE_X86_64("suse-x86_64"),
    /**
     * suse-aarch64
     */
    SUSE_AARCH_64("suse-aarch64"),
    /**
     * redhat-x86_64
     */
    REDHAT_X86_64("redhat-x86_64"),
    /**
     * redhat-aarch64
     */
    REDHAT_AARCH_64("redhat-aarch64");

    private final String value;

    APIPlatform(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    @JsonValue
    public String toValue() {
        return value;
    }

    /**
     * Scans the constants in order and returns the first whose string equals the input exactly.
     * For example, "suse-x86_64" gives SUSE_X86_64, while "SUSE_X86_64", "X86_64" or null match
     * nothing and raise IllegalArgumentException.
     */
    @JsonCreator
    public static APIPlatform fromValue(String value) {
        for (APIPlatform b : APIPlatform.values()) {
            if (b.toString().equals(value)) {
                return b;
            }
        }
        throw new IllegalArgumentException("Illegal enum " + value);
    }
}
