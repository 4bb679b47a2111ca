package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * String fields default to empty, never null. Numeric bounds default to type extremes; the double
 * lower bounds use -Double.MAX_VALUE, the most negative value, like Integer.MIN_VALUE used for
 * cpuCoreLower.
 */
@Data
@XmlRootElement(name = "instanceFilterCondition")
@XmlAccessorType(XmlAccessType.FIELD)
public class InstanceFilterCondition {
    /**
     * 角色名字
     */
    private String roleName = "";
    /**
     * 实例组名称
     */
    private String instanceGroupName = "";
    /**
     * 主机名字
     */
    private String hostname = "";
    /**
     * 主机的管理IP
     */
    private String ip = "";
    /**
     * 主机的业务IP
     */
    private String businessIp = "";
    /**
     * 机架
     */
    private String rack = "";
    /**
     * 运行状态
     */
    private String runningStatus = "";
    /**
     * 配置状态
     */
    private String configStatus = "";
    /**
     * 节点多az所属的az名字
     */
    private String az = "";
    /**
     * CPU核数（最小值）
     */
    private int cpuCoreLower = Integer.MIN_VALUE;
    /**
     * CPU核数（最大值）
     */
    private int cpuCoreUpper = Integer.MAX_VALUE;

    /**
     * 磁盘容量（最小值 默认-B）
     */
    private double diskLower = -Double.MAX_VALUE;

    /**
     * 磁盘容量（最大值 默认-B）
     */
    private double diskUpper = Double.MAX_VALUE;

    /**
     * 内存容量（最小值 默认-B）
     */
    private double memLower = -Double.MAX_VALUE;

    /**
     * 内存容量（最大值 默认-B）
     */
    private double memUpper = Double.MAX_VALUE;
}
