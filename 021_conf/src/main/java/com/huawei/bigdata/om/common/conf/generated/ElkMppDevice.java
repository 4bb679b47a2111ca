package com.huawei.bigdata.om.common.conf.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A <DEVICE> of an ELK or MPPDB cluster configuration: its serial number and parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ElkMppDevice", propOrder = {"deviceParaList"})
@XmlRootElement(name = "DEVICE")
public class ElkMppDevice {
    @XmlAttribute(name = "sn")
    protected String sn;

    @XmlElement(name = "PARAM")
    protected List<ElkMppParam> deviceParaList;

    public String getSn() {
        return sn;
    }

    public void setSn(String value) {
        this.sn = value;
    }

    public List<ElkMppParam> getDeviceParaList() {
        if (deviceParaList == null) {
            deviceParaList = new ArrayList<>();
        }
        return deviceParaList;
    }

    public void setDeviceParaList(List<ElkMppParam> value) {
        this.deviceParaList = value;
    }
}
