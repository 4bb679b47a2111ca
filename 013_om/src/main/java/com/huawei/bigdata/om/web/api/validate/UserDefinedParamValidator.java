package com.huawei.bigdata.om.web.api.validate;

import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.Validator;
import com.huawei.security.validator.util.InternalMessage;

import java.util.HashMap;

public class UserDefinedParamValidator implements Validator {

    private int nameServiceMaxLength = 200;
    private int nameServiceMinLength = 3;
    private String rule = "^[a-z0-9A-Z]+$";
    // Reserved name service names that may not be used
    public enum Keywords {
        haclusterX,
        haclusterX1,
        haclusterX2,
        haclusterX3,
        haclusterX4,
        Router;
    }

    @Override
    public ValidatorResult inputValidate(Object inputValidate,
            HashMap<String, String> validateRuleMap, String errorKey,
            String errorMsg) {
        ValidatorResult result4UDP = new ValidatorResult();
        // A non-String argument makes this cast throw ClassCastException.
        String input = (String) inputValidate;
        boolean flag = false;
        if (null == input || !input.startsWith("hdfs://")) {
        } else {
            int index = input.indexOf("//") + 2;
            String inputNameService = input.substring(index);
            String nameService = inputNameService.split("/")[0];
            // Reserved names are compared case-sensitively, so "Router" is rejected but "router"
            // passes.
            if (null != nameService && nameService.trim().length() <= nameServiceMaxLength
                    && nameService.trim().length() >= nameServiceMinLength
                    && nameService.matches(rule) 
                    && !(nameService.equals(Keywords.haclusterX.name()) 
                            || nameService.equals(Keywords.haclusterX1.name())
                            || nameService.equals(Keywords.haclusterX2.name())
                            || nameService.equals(Keywords.haclusterX3.name())
                            || nameService.equals(Keywords.haclusterX4.name())
                            || nameService.equals(Keywords.Router.name()))) {
                flag = true;
            }
        }
        // This check runs regardless of the hdfs result, so a viewfs value under ClusterX is
        // always accepted.
        if( null == input || !input.startsWith("viewfs://ClusterX/")) {
        } else {
            flag = true;
        }
        if (flag) {
            result4UDP.setValidateResule(true);
        } else {
            result4UDP.setValidateResule(false);
            ErrorMessage em = new ErrorMessage();
            em.setErrorKey(errorKey);
            em.setErrorMessage(InternalMessage.getMessage(errorMsg, null));
            result4UDP.setErrorMessageParams(em);
        }
        return result4UDP;
    }
}
