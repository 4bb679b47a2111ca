package com.huawei.security.validator.outerinterface;

import java.util.HashMap;

import com.huawei.security.validator.bean.ValidatorResult;

/**
 * Stand-in for the vendor's input validation library: a validator that checks a request body as a
 * whole, given as JSON text (and as the bound object), with the settings of its rule.
 */
public abstract class AbstractJsonValidator
{
    public abstract ValidatorResult validate(String json, Object checkObject, HashMap<String, String> validateRuleMap,
        String errorKey, String errorMsg);
}
