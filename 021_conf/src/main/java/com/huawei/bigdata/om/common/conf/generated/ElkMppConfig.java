package com.huawei.bigdata.om.common.conf.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The cluster configuration of an ELK or MPPDB installation: the cluster parameters under
 * <CLUSTER> and one <DEVICE> per node under <DEVICELIST>.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"clusterParaList", "deviceList"})
@XmlRootElement(name = "ROOT")
public class ElkMppConfig {
    @XmlElementWrapper(name = "CLUSTER")
    @XmlElement(name = "PARAM")
    protected List<ElkMppParam> clusterParaList;

    @XmlElementWrapper(name = "DEVICELIST")
    @XmlElement(name = "DEVICE")
    protected List<ElkMppDevice> deviceList;

    public List<ElkMppParam> getClusterParaList() {
        if (clusterParaList == null) {
            clusterParaList = new ArrayList<>();
        }
        return clusterParaList;
    }

    public void setClusterParaList(List<ElkMppParam> value) {
        this.clusterParaList = value;
    }

    public List<ElkMppDevice> getDeviceList() {
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        return deviceList;
    }

    public void setDeviceList(List<ElkMppDevice> value) {
        this.deviceList = value;
    }
}
