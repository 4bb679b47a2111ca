/*
 * Checks a redistribution table list in which each entry is three dot-separated identifiers and
 * entries are separated by semicolons, for example "db.schema.t1;db.schema.t2". It returns a
 * ValidatorResult that is valid unless a check fails, in which case it also carries the configured
 * error key and message.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.Validator;
import com.huawei.security.validator.util.InternalMessage;

import java.util.HashMap;
import java.util.regex.Pattern;

public class RedistributeTableListValidator implements Validator{
    /**
     * Each dot-separated part must not start with a digit and must be letters, digits or
     * underscores, with at most one trailing semicolon, so the last part of "db.s.t;" still
     * passes.
     */
    private static final String REG = "^(?![0-9])[a-zA-Z0-9_]{1,}[;]{0,1}$";

    @Override
    public ValidatorResult inputValidate(Object value, HashMap<String, String> ruleMap, String errorKey,
            String errorMsg) {
        ValidatorResult result4RTL = new ValidatorResult();
        ErrorMessage em = new ErrorMessage();
        em.setErrorKey(errorKey);
        em.setErrorMessage(InternalMessage.getMessage(errorMsg, null));
        Pattern test = Pattern.compile(REG);
        result4RTL.setValidateResule(true);
        // A missing value counts as valid.
        if(null == value) {
            result4RTL.setValidateResule(true);
            return result4RTL;
        }
        String tableList = (String) value;
        String[] semiconlonArr = null;
        String[] regArr = null;
        // String.split drops trailing empty strings, so "a.b.c;" yields one element.
        semiconlonArr = tableList.split(";");
        // Only an input made entirely of semicolons, such as ";;", gives zero elements.
        if(semiconlonArr.length == 0) {
            result4RTL.setErrorMessageParams(em);
            result4RTL.setValidateResule(false);
            return result4RTL;
        }
        //如果只有.没有;
        if(semiconlonArr.length == 1) {
            // The whole string is split here, trailing semicolon included, which the pattern
            // allows on the third part.
            regArr = tableList.split("\\.");
            if(3 != regArr.length) {
                result4RTL.setErrorMessageParams(em);
                result4RTL.setValidateResule(false);
                return result4RTL;
            }
            for(String regStr : regArr) {
                if(!test.matcher(regStr).matches()) {
                    result4RTL.setValidateResule(false);
                    result4RTL.setErrorMessageParams(em);
                    return result4RTL;
                }
            }
        }
        // Every segment must itself split into exactly three valid parts, or the first failing one
        // ends validation.
        if(semiconlonArr.length > 1) {
            for(String string : semiconlonArr) {
                regArr = string.split("\\.");
                if(regArr.length != 3) {
                    result4RTL.setValidateResule(false);
                    result4RTL.setErrorMessageParams(em);
                    return result4RTL;
                }
                for(String string2 : regArr) {
                    if(!test.matcher(string2).matches()) {
                        result4RTL.setValidateResule(false);
                        result4RTL.setErrorMessageParams(em);
                        return result4RTL;
                    }
                }
            }
        }
        return result4RTL;


    }

}
