/*
 * Describes an integer-valued property with min and max bounds read from the JSON keys "min" and
 * "max".
 */
package com.huawei.bigdata.job.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class IntegerPropertyValueProfile extends PropertyValueProfile {

    /**
     * This is a primitive int, so Jackson leaves it at 0 when the key is absent.
     */
    @JsonProperty("min")
    int min;

    @JsonProperty("max")
    int max;

    @Override
    public PropertyValueType type() {
        return PropertyValueType.INTEGER;
    }

    @Override
    public ValidateResult getValidateResult(List<Object> inputs) {
        return null;
    }
}
