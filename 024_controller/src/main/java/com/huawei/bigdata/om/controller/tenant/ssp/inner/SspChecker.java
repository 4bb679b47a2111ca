/*
 * Abstract value validator with a static registry keyed by type ID, filled once at class
 * initialisation with a long checker and a double checker. getSspChecker returns null for any
 * other ID.
 */
package com.huawei.bigdata.om.controller.tenant.ssp.inner;

import java.util.HashMap;
import java.util.Map;

public abstract class SspChecker {
    private static final Map<String, SspChecker> CHECKERS = new HashMap<String, SspChecker>();

    public static final String CHECKER_ID_LONG = "long";
    public static final String CHECKER_ID_DOUBLE = "double";

    public abstract boolean checkValue(String value);

    static {
        CHECKERS.put(CHECKER_ID_LONG, new SspLongChecker());
        CHECKERS.put(CHECKER_ID_DOUBLE, new SspDoubleChecker());
    }

    public static SspChecker getSspChecker(String vType) {
        return CHECKERS.get(vType);
    }
}
