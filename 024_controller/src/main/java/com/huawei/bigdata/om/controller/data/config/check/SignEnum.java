/*
 * Names separator characters; each constant maps to its one-character string, returned by
 * getValue.
 */
package com.huawei.bigdata.om.controller.data.config.check;

public enum SignEnum {
    COMMA(","),
    SEMICOLON(";"),
    NUMBER_SIGN("#"),
    HYPHEN("-"),
    COLON(":"),
    EQUAL_SIGN("=");

    private String value;

    SignEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
