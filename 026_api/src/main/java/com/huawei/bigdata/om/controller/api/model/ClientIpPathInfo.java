package com.huawei.bigdata.om.controller.api.model;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述: 控制器客户端IP与路径
 *
 */
@XmlRootElement(name = "clientIpPathInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Getter
@Setter
public class ClientIpPathInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * 客户端ID
     */
    private long clientId;

    /**
     * 客户端IP
     */
    private String clientAddr;

    /**
     * 安装路径
     */
    private String clientPath;

}
