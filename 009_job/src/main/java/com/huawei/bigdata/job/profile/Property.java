/*
 * Holds one property's definition as read from JSON: a name, a description, a value type and one
 * optional profile field for each kind of value. Unknown JSON keys are ignored when reading. Null
 * fields are left out when writing, so any profile that was never set does not appear in the
 * output.
 */
package com.huawei.bigdata.job.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Property {

    @JsonProperty("name")
    String name;

    @JsonProperty("description")
    String description;

    /**
     * Read from "value_type" by enum constant name; for example "INTEGER" becomes
     * PropertyValueType.INTEGER.
     */
    @JsonProperty("value_type")
    PropertyValueType valueType;

    /**
     * Each profile kind has its own snake_case key, and a key missing from the JSON leaves its
     * field null.
     */
    @JsonProperty("integer_property_value_profile")
    IntegerPropertyValueProfile integerPropertyValueProfile;

    @JsonProperty("file_property_value_profile")
    FilePropertyValueProfile filePropertyValueProfile;

    @JsonProperty("regex_property_value_profile")
    RegexPropertyValueProfile regexPropertyValueProfile;

    @JsonProperty("string_property_value_profile")
    StringPropertyValueProfile stringPropertyValueProfile;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public PropertyValueType getValueType() {
        return valueType;
    }

    public IntegerPropertyValueProfile getIntegerPropertyValueProfile() {
        return integerPropertyValueProfile;
    }

    public FilePropertyValueProfile getFilePropertyValueProfile() {
        return filePropertyValueProfile;
    }

    public RegexPropertyValueProfile getRegexPropertyValueProfile() {
        return regexPropertyValueProfile;
    }

    public StringPropertyValueProfile getStringPropertyValueProfile() {
        return stringPropertyValueProfile;
    }
}
