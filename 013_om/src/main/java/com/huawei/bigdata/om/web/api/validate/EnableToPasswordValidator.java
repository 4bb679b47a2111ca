/*
 * Requires a non-empty password whenever ValidatorUtil.getEnable reports the feature as on, and
 * passes otherwise. A failing result carries one ErrorMessage built from errorKey and the text
 * resolved for errorMsg. That is the shape CommonValidatorErrorHandler reads back.
 */
package com.huawei.bigdata.om.web.api.validate;

import com.alibaba.fastjson.JSONObject;
import com.huawei.security.validator.bean.ErrorMessage;
import com.huawei.security.validator.bean.ValidatorResult;
import com.huawei.security.validator.outerinterface.AbstractJsonValidator;
import com.huawei.security.validator.util.InternalMessage;

import java.util.HashMap;

public class EnableToPasswordValidator extends AbstractJsonValidator {

    private static final String PASSWORD = "password";

    @Override
    public ValidatorResult validate(String json, Object checkObject, HashMap<String, String> validateRuleMap,
            String errorKey, String errorMsg) {
        ValidatorResult result4EnablePw = new ValidatorResult();
        JSONObject jsonObject = JSONObject.parseObject(json);
        String password = (String) jsonObject.get(PASSWORD);
        // When disabled, the password is not looked at at all.
        if (!ValidatorUtil.getEnable(jsonObject)) {
            result4EnablePw.setValidateResule(true);
        } else if (password != null && !"".equals(password)) {
            result4EnablePw.setValidateResule(true);
        } else {
            result4EnablePw.setValidateResule(false);
            ErrorMessage em = new ErrorMessage();
            em.setErrorKey(errorKey);
            em.setErrorMessage(InternalMessage.getMessage(errorMsg, null));
            result4EnablePw.setErrorMessageParams(em);
        }
        return result4EnablePw;
    }

}
