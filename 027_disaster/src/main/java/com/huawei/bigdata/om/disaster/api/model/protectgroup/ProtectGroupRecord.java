/*
 * Holds the data in XML form: JAXB reads and writes the fields directly, and Lombok @Data adds the
 * accessors.
 */
package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import com.huawei.bigdata.om.disaster.api.model.task.TaskProtectStatus;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One run of a protect group task and its log.
 */
@XmlRootElement(name = "protectGroupRecord")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectGroupRecord {
    /**
     * A primitive, so an unset id is 0.
     */
    private long id;
    /**
     * Times as "yyyy-MM-dd HH:mm:ss" strings.
     */
    private String startTime;
    /**
     * Uses the same string form as startTime.
     */
    private String endTime;
    private int runningTime;
    private ProtectType protectType;
    private TaskProtectStatus taskProtectStatus;
    /**
     * Starts as an empty list, so a new record has no null logs until a setter replaces the list.
     */
    private List<ProtectGroupRecordLog> logs = new ArrayList<>();
}
