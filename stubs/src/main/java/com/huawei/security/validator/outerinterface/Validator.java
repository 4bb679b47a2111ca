package com.huawei.security.validator.outerinterface;

import java.util.HashMap;

import com.huawei.security.validator.bean.ValidatorResult;

/**
 * Stand-in for the vendor's input validation library: a validator of one request parameter,
 * named in a rule file with its rule settings, error key and error message id.
 */
public interface Validator
{
    ValidatorResult inputValidate(Object inputValidate, HashMap<String, String> validateRuleMap, String errorKey,
        String errorMsg);
}
