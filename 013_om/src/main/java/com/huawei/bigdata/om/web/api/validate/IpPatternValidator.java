/*
 * Validates a single input value as an IP pattern by delegating to WebUtils.checkIPPattern, and
 * wraps the outcome in a ValidatorResult. On failure the result holds one ErrorMessage with
 * errorKey and the text resolved for errorMsg.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.huawei.bigdata.om.web.util.WebUtils;
import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.Validator;
import com.huawei.security.validator.util.InternalMessage;

import java.util.HashMap;

/**
 * IP验证
 * 
 */
public class IpPatternValidator implements Validator {

    @Override
    public ValidatorResult inputValidate(Object inputValidate, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {

        // The input is cast to String, so callers must pass text; validateRuleMap is not
        // consulted.
        String ipPattern = (String) inputValidate;
        ValidatorResult result = new ValidatorResult();
        if (WebUtils.checkIPPattern(ipPattern)) {
            result.setValidateResule(true);
        } else {
            result.setValidateResule(false);
            ErrorMessage em = new ErrorMessage();
            em.setErrorKey(errorKey);
            em.setErrorMessage(InternalMessage.getMessage(errorMsg, null));
            result.setErrorMessageParams(em);
        }
        return result;

    }
}
