/*
 * Describes a regex-valued property: type() reports PropertyValueType.REGEX, and the class holds
 * no settings of its own.
 */
package com.huawei.bigdata.job.profile;

import java.util.List;

public class RegexPropertyValueProfile extends PropertyValueProfile {

    @Override
    public PropertyValueType type() {
        return PropertyValueType.REGEX;
    }

    @Override
    public ValidateResult getValidateResult(List<Object> inputs) {
        return null;
    }
}
