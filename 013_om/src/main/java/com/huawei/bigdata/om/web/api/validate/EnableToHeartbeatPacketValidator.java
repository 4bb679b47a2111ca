/*
 * Requires heartbeatPacket to pass a character rule while enableHeartbeatReport is on, and accepts
 * any packet while it is off. The flag is accepted either as a "true"/"false" string or as a JSON
 * boolean, and EnableToValidatorUtils then applies the rule.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.alibaba.fastjson.JSONObject;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.AbstractJsonValidator;

import java.util.HashMap;

public class EnableToHeartbeatPacketValidator extends AbstractJsonValidator {

    private static final String ENABLE = "enableHeartbeatReport";
    private static final String HEARTBEAT_PACKET = "heartbeatPacket";
    private static final String FALSE = "false";
    private static final String TRUE = "true";
    /**
     * Allows one to 256 characters, each a letter, digit, underscore, whitespace, colon, pipe,
     * comma or period. An empty or absent packet fails when enabled.
     */
    private String rule = "^[\\w\\s:|,.]{1,256}$";

    @Override
    public ValidatorResult validate(String json, Object checkObject, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        String heartbeatPacket = (String) jsonObject.get(HEARTBEAT_PACKET);
        if (FALSE.equals(jsonObject.get(ENABLE)) || TRUE.equals(jsonObject.get(ENABLE))) {
            String enable = (String) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(Boolean.valueOf(enable), heartbeatPacket, errorKey, errorMsg,
                    rule);
        } else {
            // Any other enable value is cast as a JSON boolean.
            boolean enable = (boolean) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(enable, heartbeatPacket, errorKey, errorMsg, rule);
        }
    }

}
