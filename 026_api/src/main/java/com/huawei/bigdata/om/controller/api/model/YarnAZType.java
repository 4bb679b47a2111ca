package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

//YARN 在A区部署类型
@XmlRootElement(name = "azone-yarn-type")
@XmlAccessorType(XmlAccessType.FIELD)
public enum  YarnAZType {
    /**
     * 在A区部署了YARN
     */
    TRUE,

    /**
     * 在A区未部署YARN
     */
    FALSE,

    /**
     * 未知情况
     */
    UNKNOWN
}
