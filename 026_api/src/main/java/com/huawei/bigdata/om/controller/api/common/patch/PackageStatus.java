package com.huawei.bigdata.om.controller.api.common.patch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 安装包状态
 * 
 * 
 */
@XmlRootElement(name = "packageStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public enum PackageStatus {
    /**
     * 已安装
     */
    INSTALLED,
    /**
     * 正在安装
     */
    INSTALLING,
    /**
     * 安装失败
     */
    INSTALL_FAILED,
    /**
     * 卸载失败
     */
    UNINSTALL_FAILED,
    /**
     * 正在卸载
     */
    UNINSTALLING,
    /**
     * 已卸载
     */
    UNAVILABLE,
    /**
     * 已安装(包含跳过安装的服务)
     */
    INSTALLED_WITH_SKIP,
    /**
     * 已激活
     */
    ACTIVED
}
