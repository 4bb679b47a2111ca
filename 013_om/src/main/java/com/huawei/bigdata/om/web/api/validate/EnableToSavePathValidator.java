/*
 * Requires savePath to start with a slash while the enable field is on, and accepts any path while
 * it is off. The flag may arrive as a "true"/"false" string or as a JSON boolean, and
 * EnableToValidatorUtils applies the rule.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.alibaba.fastjson.JSONObject;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.AbstractJsonValidator;

import java.util.HashMap;

public class EnableToSavePathValidator extends AbstractJsonValidator {

    private static final String ENABLE = "enable";
    private static final String SAVE_PATH = "savePath";
    private static final String FALSE = "false";
    private static final String TRUE = "true";
    /**
     * "/opt/data" matches, while "opt/data" and a missing path fail. Because the dot excludes line
     * breaks, a path containing one fails too.
     */
    private String rule = "^\\/.*$";

    @Override
    public ValidatorResult validate(String json, Object checkObject, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String savePath = (String) jsonObject.get(SAVE_PATH);
        if (FALSE.equals(jsonObject.get(ENABLE)) || TRUE.equals(jsonObject.get(ENABLE))) {
            String enable = (String) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(Boolean.valueOf(enable), savePath, errorKey, errorMsg,
                    rule);
        } else {
            // Any other enable value is cast as a JSON boolean.
            boolean enable = (boolean) jsonObject.get(ENABLE);
            return new EnableToValidatorUtils().validator(enable, savePath, errorKey, errorMsg, rule);
        }
    }

}
