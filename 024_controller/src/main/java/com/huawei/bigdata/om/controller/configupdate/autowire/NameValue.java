package com.huawei.bigdata.om.controller.configupdate.autowire;

/**
 * A configuration name with its resolved value, as the accumulating resolvers collect them from
 * each role instance.
 */
public class NameValue {

    private String name;

    private String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
