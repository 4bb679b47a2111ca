package com.huawei.bigdata.common.util;

import java.util.Collections;

/**
 * SQL text helpers.
 */
public final class DBTools {
    private DBTools() {
    }

    /**
     * The parameter list of an IN clause: count question marks joined by commas.
     */
    public static String prepareSQL(int count) {
        return String.join(",", Collections.nCopies(count, "?"));
    }
}
