/*
 * Requires heartbeatPeriod to be from 1 to 60 while enableHeartbeatReport is on, and accepts any
 * period while it is off. The integer is turned into a string so that EnableToValidatorUtils can
 * test it against the regex. The flag may be a "true"/"false" string or a JSON boolean.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.alibaba.fastjson.JSONObject;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.AbstractJsonValidator;

import java.util.HashMap;

public class EnableToHeartbeatPeriodValidator extends AbstractJsonValidator {

    private static final String ENABLE = "enableHeartbeatReport";
    private static final String FALSE = "false";
    private static final String TRUE = "true";
    private static final String HEARTBEAT_PERIOD = "heartbeatPeriod";
    /**
     * Matches 1-9, 10-59 or 60 as a whole string, so 0 and 61 fail.
     */
    private String rule = "[1-9]|[1-5][0-9]|60";

    @Override
    public ValidatorResult validate(String json, Object checkObject, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        // An absent period becomes 0 and so fails when enabled; a present one must be a JSON
        // integer.
        Integer period = jsonObject.get(HEARTBEAT_PERIOD) == null ? 0 : (Integer) jsonObject.get(HEARTBEAT_PERIOD);
        String heartbeatPeriod = String.valueOf(period);
        if (FALSE.equals(jsonObject.get(ENABLE)) || TRUE.equals(jsonObject.get(ENABLE))) {
            String enable = (String) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(Boolean.valueOf(enable), heartbeatPeriod, errorKey, errorMsg,
                    rule);
        } else {
            boolean enable = (boolean) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(enable, heartbeatPeriod, errorKey, errorMsg, rule);
        }
    }
}
