/*
 * Carries the true-or-false outcome of creating a configuration file, bound to XML as a result
 * element.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 配置文件创建结果
 */

@XmlRootElement(name = "configFileCreationResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConfigFileCreationResult {

    /**
     * Starts as FALSE, so an instance that is never set, or that is read from XML without a result
     * element, reports failure.
     */
    @XmlElement(name = "result")
    private Boolean result = Boolean.FALSE;

    public Boolean isResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
