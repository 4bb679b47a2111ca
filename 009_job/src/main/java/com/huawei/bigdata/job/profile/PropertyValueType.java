/*
 * The kinds of property value, matched by name against the JSON "value_type" key.
 */
package com.huawei.bigdata.job.profile;

public enum  PropertyValueType {
        STRING, INTEGER, PATH, REGEX
}
