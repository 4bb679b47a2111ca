/*
 * Checks that unclearedAlarmReportInterval is a whole number from 5 to 1440 while
 * enableUnclearedAlarmReport is on, and accepts any value while it is off. The enable flag may
 * arrive as the string "true" or "false" or as a JSON boolean. Both paths hand the decision to
 * EnableToValidatorUtils.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.alibaba.fastjson.JSONObject;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.AbstractJsonValidator;

import java.util.HashMap;

public class EnableToAlarmReportIntervalValidator extends AbstractJsonValidator {

    private static final String ENABLE = "enableUnclearedAlarmReport";
    private static final String UNCLEARED_ALARMR_EPORT_INTERVAL = "unclearedAlarmReportInterval";
    private static final String FALSE = "false";
    private static final String TRUE = "true";
    /**
     * The alternatives cover 5-9, 10-999, 1000-1399, 1400-1439 and 1440. String.matches needs a
     * whole-string match, so 1441 and 04 both fail.
     */
    private String rule = "[5-9]|[1-9][0-9]{1,2}|1[0-3][0-9]{2}|14[0-3][0-9]|1440";

    @Override
    public ValidatorResult validate(String json, Object checkObject, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        // A missing interval becomes 0, which fails the rule when enabled; a present value must be
        // a JSON integer for the cast.
        Integer interval = jsonObject.get(UNCLEARED_ALARMR_EPORT_INTERVAL) == null ? 0
                : (Integer) jsonObject.get(UNCLEARED_ALARMR_EPORT_INTERVAL);
        String unclearedAlarmReportInterval = String.valueOf(interval);
        if (FALSE.equals(jsonObject.get(ENABLE)) || TRUE.equals(jsonObject.get(ENABLE))) {
            String enable = (String) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(Boolean.valueOf(enable), unclearedAlarmReportInterval,
                    errorKey, errorMsg, rule);
        } else {
            // Any enable value other than the two strings is treated as a JSON boolean.
            boolean enable = (boolean) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(enable, unclearedAlarmReportInterval, errorKey, errorMsg,
                    rule);
        }
    }
}
