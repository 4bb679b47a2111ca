/*
 * Carries the reply to a synchronization request: one state entry per protect group, with its
 * current detail and log records, on top of the base Response fields.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import com.huawei.bigdata.om.disaster.api.model.response.Response;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * states starts as an empty list, so a freshly built reply with nothing to return has an empty
 * list, not null.
 */
@XmlRootElement(name = "synchronizeResponse")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SynchronizeResponse extends Response {

    /**
     * 保护组同步的数据
     */
    private List<SynchronizeProtectGroupState> states = new ArrayList<SynchronizeProtectGroupState>();

}
