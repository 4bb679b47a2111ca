/*
 * Describes a path-valued property: type() reports PropertyValueType.PATH, and the class holds no
 * settings of its own.
 */
package com.huawei.bigdata.job.profile;

import java.util.List;

public class FilePropertyValueProfile extends PropertyValueProfile {

    @Override
    public PropertyValueType type() {
        return PropertyValueType.PATH;
    }

    @Override
    public ValidateResult getValidateResult(List<Object> inputs) {
        return null;
    }
}
