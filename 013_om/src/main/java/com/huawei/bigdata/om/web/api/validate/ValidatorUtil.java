/*
 * Reads the "enable" field of a JSON object as a boolean, accepting either the strings "true" and
 * "false" or an actual Boolean.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.alibaba.fastjson.JSONObject;

public class ValidatorUtil {

    private static final String FALSE = "false";

    private static final String TRUE = "true";

    private static final String ENABLE = "enable";

    public static boolean getEnable(JSONObject jsonObject) {
        if (FALSE.equals(jsonObject.get(ENABLE)) || TRUE.equals(jsonObject.get(ENABLE))) {
            String enableStr = (String) jsonObject.get(ENABLE);
            boolean enable = Boolean.valueOf(enableStr);
            return enable;
        } else {
            // Any other value type throws ClassCastException here. A missing field yields null,
            // and unboxing it throws NullPointerException.
            boolean enable = (Boolean) jsonObject.get(ENABLE);
            return enable;
        }
    }
}
