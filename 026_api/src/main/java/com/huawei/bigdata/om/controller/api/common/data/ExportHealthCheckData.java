/*
 * Carries a cluster status string and health check rows, each row a String array, as a JAXB bean
 * bound by field; both fields start non-null.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ExportHealthCheckData")
@XmlAccessorType(XmlAccessType.FIELD)
public class ExportHealthCheckData {
    private String clusterStatus = "";
    private List<String[]> healthCheckInfo = new ArrayList<>();

    public ExportHealthCheckData() {

    }

    public String getClusterStatus() {
        return clusterStatus;
    }

    public void setClusterStatus(String clusterStatus) {
        this.clusterStatus = clusterStatus;
    }

    public List<String[]> getHealthCheckInfo() {
        return healthCheckInfo;
    }

    public void setHealthCheckInfo(List<String[]> healthCheckInfo) {
        this.healthCheckInfo = healthCheckInfo;
    }

    /**
     * Arrays.deepToString over the list's array prints each row's contents, so one row {a, b} with
     * status OK prints [clusterStatus=OK, info=[[a, b]]]; a null list prints info=null.
     */
    @Override
    public String toString() {
        StringBuilder strData = new StringBuilder();
        strData.append("[clusterStatus=").append(clusterStatus)
               .append(", info=").append(healthCheckInfo == null ? null : Arrays.deepToString(healthCheckInfo.toArray()))
               .append("]");
        return strData.toString();
    }
}
