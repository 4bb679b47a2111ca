/*
 * Accepts a NameService name only if it has 3 to 200 characters, uses only ASCII letters and
 * digits, and is not one of the reserved names in Keywords. Any failed condition, including null
 * input, yields a ValidatorResult carrying one ErrorMessage built from errorKey and errorMsg.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.Validator;
import com.huawei.security.validator.util.InternalMessage;

import java.util.HashMap;

public class NameServiceValidator implements Validator {

    private int nameServiceMaxLength = 200;

    private int nameServiceMinLength = 3;

    private String nameServiceRule = "^[a-z0-9A-Z]+$";

    /**
     * 不允许使用的NameService名称
     */
    public enum Keywords {
        /**
         * Names are compared case-sensitively, so haclusterX is rejected but HACLUSTERX passes.
         */
        haclusterX,
        haclusterX1,
        haclusterX2,
        haclusterX3,
        haclusterX4,
        Router
    }

    public ValidatorResult inputValidate(Object inputValidate, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {

        String nameService = (String) inputValidate;

        ValidatorResult result4NS = new ValidatorResult();

        // Trimming affects only the length test, because the regex then rejects surrounding spaces
        // anyway, so " abc" fails. For example, "ns1" passes, "ab" is too short and "ns-1" fails
        // the regex.
        if (null != nameService && (nameService.trim().length() <= nameServiceMaxLength)
                && (nameService.trim().length() >= nameServiceMinLength) && nameService.matches(nameServiceRule)
                && !nameService.equals(Keywords.haclusterX.name()) && !nameService.equals(Keywords.haclusterX1.name())
                && !nameService.equals(Keywords.haclusterX2.name()) && !nameService.equals(Keywords.haclusterX3.name())
                && !nameService.equals(Keywords.haclusterX4.name()) && !nameService.equals(Keywords.Router.name())) {

            result4NS.setValidateResule(true);
        } else {
            result4NS.setValidateResule(false);
            ErrorMessage em = new ErrorMessage();
            em.setErrorKey(errorKey);
            em.setErrorMessage(InternalMessage.getMessage(errorMsg, null));
            result4NS.setErrorMessageParams(em);
            return result4NS;
        }

        return result4NS;
    }
}
