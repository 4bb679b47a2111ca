/*
 * Serializable record of a configuration in a named group, with preValue and value strings and a
 * list of instances that starts empty.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class ExpiredConfiguration implements Serializable {
    private static final long serialVersionUID = 1L;

    private String configGroupName;

    private String configName;

    private List<String> instances = new ArrayList<>();

    private String preValue;

    private String value;

    /**
     * Lombok accessors are turned off so the methods keep the names getvType and setvType; under
     * the JavaBeans naming rule these give the property vType, which matches the field.
     */
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private String vType;

    public String getvType() {
        return vType;
    }

    public void setvType(String vType) {
        this.vType = vType;
    }
}
