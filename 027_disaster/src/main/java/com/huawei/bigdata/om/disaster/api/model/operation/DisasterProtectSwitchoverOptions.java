package com.huawei.bigdata.om.disaster.api.model.operation;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * disaster protection switchover options
 */
@Data
@XmlRootElement(name = "disasterProtectSwitchoverOptions")
@XmlAccessorType(XmlAccessType.FIELD)
public class DisasterProtectSwitchoverOptions {

    // retry the switch
    private boolean retry = false;

    // abort current switch
    private boolean abort = false;

}
