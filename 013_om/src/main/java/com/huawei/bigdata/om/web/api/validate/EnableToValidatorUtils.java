/*
 * Holds the shared enable-then-regex check used by the EnableTo validators that carry a rule.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.util.InternalMessage;

public class EnableToValidatorUtils {

    /**
     * A disabled flag always passes. An enabled flag passes only for a non-null param that fully
     * matches rule; otherwise the result carries one ErrorMessage with errorKey and the resolved
     * errorMsg text.
     */
    public ValidatorResult validator(boolean enable, String param, String errorKey, String errorMsg, String rule) {
        ValidatorResult result = new ValidatorResult();
        if (!enable) {
            result.setValidateResule(true);
        } else if (param != null && param.matches(rule)) {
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
