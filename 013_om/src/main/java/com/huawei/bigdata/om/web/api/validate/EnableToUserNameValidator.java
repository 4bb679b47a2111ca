package com.huawei.bigdata.om.web.api.validate;

import com.alibaba.fastjson.JSONObject;
import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.AbstractJsonValidator;
import com.huawei.security.validator.util.InternalMessage;

import java.util.HashMap;

/**
 * Requires a non-empty userName whenever ValidatorUtil.getEnable reports the feature as on, and
 * passes otherwise. A failure carries one ErrorMessage built from errorKey and the text resolved
 * for errorMsg, for CommonValidatorErrorHandler to report.
 */
public class EnableToUserNameValidator extends AbstractJsonValidator {

    private static final String USER_NAME = "userName";

    @Override
    public ValidatorResult validate(String json, Object checkObject, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {
        ValidatorResult result4EnableUN = new ValidatorResult();
        JSONObject jsonObject = JSONObject.parseObject(json);
        String userName = (String) jsonObject.get(USER_NAME);
        // When disabled, the user name is not examined.
        if (!ValidatorUtil.getEnable(jsonObject)) {
            result4EnableUN.setValidateResule(true);
        } else if (userName != null && !"".equals(userName)) {
            result4EnableUN.setValidateResule(true);
        } else {
            result4EnableUN.setValidateResule(false);
            ErrorMessage em = new ErrorMessage();
            em.setErrorKey(errorKey);
            em.setErrorMessage(InternalMessage.getMessage(errorMsg, null));
            result4EnableUN.setErrorMessageParams(em);
        }
        return result4EnableUN;
    }

}
