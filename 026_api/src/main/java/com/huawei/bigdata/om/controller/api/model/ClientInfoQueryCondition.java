package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述: 控制器客户端查询条件
 *
 */
@XmlRootElement(name = "clientinfo-query-condition")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ClientInfoQueryCondition {
    /**
     * 客户端ID
     */
    private String clientId = "";

    /**
     * 客户端IP
     */
    private String clientAddr = "";

    /**
     * 安装路径
     */
    private String clientPath = "";

    /**
     * 客户端版本号
     */
    private String version = "";

    /**
     * 是否自注册
     */
    private String autoReg = "";

    /**
     * 用户名
     */
    private String installUser = "";

    /**
     * 平台
     */
    private String platform = "";

    /**
     * limit
     */
    private int limit = 0;

    /**
     * offset
     */
    private int offset = 0;

    /**
     * ordeyBy
     */
    private String ordeyBy = "";

    /**
     * 排序顺序
     */
    private String order = "";
}
