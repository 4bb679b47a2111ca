/*
 * Carries a synchronization request to the peer, listing for each protect group the last record id
 * and log time already held.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The protectGroups list starts empty, so a request built without groups marshals as a bare
 * synchronizeRequest root.
 */
@XmlRootElement(name = "synchronizeRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SynchronizeRequest {

    /**
     * 保护组的同步信息
     */
    private List<SynchronizeProtectGroup> protectGroups = new ArrayList<SynchronizeProtectGroup>();
}
