/*
 * Bundles instance filter criteria: eight text fields and three numeric ranges for CPU cores, disk
 * and memory, bound to XML by field. Every field has a declared default, and each setter stores
 * its argument without checks. So a lower bound may end up above its upper bound, and a text field
 * may be set to null.
 */
package com.huawei.bigdata.om.controller.api.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "instanceFilterCondition")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class InstanceFilterCondition {

    /**
     * Text criteria default to empty strings rather than null, so their getters return non-null
     * until a setter stores null.
     */
    private String roleName = "";
    private String instanceGroupName = "";
    private String hostname = "";
    private String ip = "";
    private String businessIp = "";
    private String rack = "";
    private String runningStatus = "";
    private String configStatus = "";
    /**
     * CPU bounds default to the full int range, Integer.MIN_VALUE to Integer.MAX_VALUE, so every
     * int core count lies between them.
     */
    private int cpuCoreLower = Integer.MIN_VALUE;
    private int cpuCoreUpper = Integer.MAX_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double, about 4.9e-324, not the most negative one,
     * so a disk value of 0 or below falls under this default lower bound.
     */
    private double diskLower = Double.MIN_VALUE;
    private double diskUpper = Double.MAX_VALUE;
    /**
     * Same default as diskLower, so the bound sits just above zero, while memUpper defaults to
     * Double.MAX_VALUE.
     */
    private double memLower = Double.MIN_VALUE;
    private double memUpper = Double.MAX_VALUE;

    /**
     * Leaves every field at its declared default; JAXB needs this no-argument constructor when it
     * unmarshals.
     */
    public InstanceFilterCondition() {
    }

    public String getRoleName() {
        return roleName;
    }

    public String getInstanceGroupName() {
        return instanceGroupName;
    }

    public String getHostname() {
        return hostname;
    }

    public String getIp() {
        return ip;
    }

    public String getBusinessIp() {
        return businessIp;
    }

    public String getRack() {
        return rack;
    }

    public String getRunningStatus() {
        return runningStatus;
    }

    public String getConfigStatus() {
        return configStatus;
    }

    public int getCpuCoreLower() {
        return cpuCoreLower;
    }

    public int getCpuCoreUpper() {
        return cpuCoreUpper;
    }

    public double getDiskLower() {
        return diskLower;
    }

    public double getDiskUpper() {
        return diskUpper;
    }

    public double getMemLower() {
        return memLower;
    }

    public double getMemUpper() {
        return memUpper;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setInstanceGroupName(String instanceGroupName) {
        this.instanceGroupName = instanceGroupName;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setBusinessIp(String businessIp) {
        this.businessIp = businessIp;
    }

    public void setRack(String rack) {
        this.rack = rack;
    }

    public void setRunningStatus(String runningStatus) {
        this.runningStatus = runningStatus;
    }

    public void setConfigStatus(String configStatus) {
        this.configStatus = configStatus;
    }

    public void setCpuCoreLower(int cpuCoreLower) {
        this.cpuCoreLower = cpuCoreLower;
    }

    public void setCpuCoreUpper(int cpuCoreUpper) {
        this.cpuCoreUpper = cpuCoreUpper;
    }

    public void setDiskLower(double diskLower) {
        this.diskLower = diskLower;
    }

    public void setDiskUpper(double diskUpper) {
        this.diskUpper = diskUpper;
    }

    public void setMemLower(double memLower) {
        this.memLower = memLower;
    }

    public void setMemUpper(double memUpper) {
        this.memUpper = memUpper;
    }
}
