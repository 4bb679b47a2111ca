/*
 * Carries one protect group's payload in a synchronization reply: the group's current detail plus
 * the log records being synchronized for it.
 */
package com.huawei.bigdata.om.disaster.api.model.synchronize;

import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupDetail;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupRecord;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * protectGroupRecords starts empty, so a group with no records still has a non-null list, while
 * state has no default and stays null until set.
 */
@XmlRootElement(name = "synchronizeProtectGroupState")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SynchronizeProtectGroupState {

    /**
     * 保护组唯一标识
     */
    private long groupId;

    /**
     * 保护组当前最新状态
     */
    private ProtectGroupDetail state;

    /**
     * 保护组同步的日志信息
     */
    private List<ProtectGroupRecord> protectGroupRecords = new ArrayList<ProtectGroupRecord>();
}
