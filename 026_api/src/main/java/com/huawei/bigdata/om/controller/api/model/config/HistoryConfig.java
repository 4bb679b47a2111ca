/*
 * Records one configuration change as strings: group name, item name, previous value, current
 * value and a value type, exchanged as the XML root "historyConfig".
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "historyConfig")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class HistoryConfig implements Serializable {

    /**
     * Every string field here starts as an empty string rather than null, so an unset field is
     * written as empty text; the setters can still store null.
     */
    private String configGroupName = "";

    public String getConfigGroupName() {
        return configGroupName;
    }

    public void setConfigGroupName(String configGroupName) {
        this.configGroupName = configGroupName;
    }

    private String configName = "";

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    private String preValue = "";

    public String getPreValue() {
        return preValue;
    }

    public void setPreValue(String preValue) {
        this.preValue = preValue;
    }

    private String curValue = "";

    public String getCurValue() {
        return curValue;
    }

    public void setCurValue(String curValue) {
        this.curValue = curValue;
    }

    /**
     * Defaults to "string". The field is named vType while its accessors are getVType and
     * setVType, and with FIELD access JAXB takes the element name from the field.
     */
    private String vType = "string";

    public String getVType() {
        return vType;
    }

    public void setVType(String vType) {
        this.vType = vType;
    }

}
