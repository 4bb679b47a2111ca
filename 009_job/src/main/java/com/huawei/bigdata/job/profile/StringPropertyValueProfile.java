/*
 * Describes a plain string-valued property: type() reports PropertyValueType.STRING, and the class
 * holds no settings, so unknown JSON keys under it are skipped.
 */
package com.huawei.bigdata.job.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StringPropertyValueProfile extends PropertyValueProfile {

    @Override
    public PropertyValueType type() {
        return PropertyValueType.STRING;
    }

    @Override
    public ValidateResult getValidateResult(List<Object> inputs) {
        return null;
    }
}
