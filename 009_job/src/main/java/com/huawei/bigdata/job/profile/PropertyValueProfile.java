/*
 * Base class for the value profiles of each type: every subclass reports its PropertyValueType and
 * checks a list of inputs.
 */
package com.huawei.bigdata.job.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public abstract class PropertyValueProfile {

    public abstract PropertyValueType type();

    public abstract ValidateResult getValidateResult(List<Object> inputs);
}
