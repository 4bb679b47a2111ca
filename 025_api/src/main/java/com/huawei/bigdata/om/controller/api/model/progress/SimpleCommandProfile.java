/*
 * Holds a command's summary for reporting: its id, cluster, status, error and command
 * descriptions, step count and fixed-step flag, a SimpleStepProfile for each step and a FailEntity
 * list. JAXB maps the fields straight to a command element, and Lombok @Data generates the
 * accessors, equals, hashCode and toString.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.model.FailEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * 只保存命令的状态和每一个steps的状态的数据对象
 * 
 */
@XmlRootElement(name = "command")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SimpleCommandProfile implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private long id;
    /**
     * Defaults to -1, so a profile whose cluster was never set reads -1 rather than 0.
     */
    private int clusterId = -1;
    private String clusterName = "";
    private CommandProfile.COMMAND_STATUS status;
    private String errorDescription;
    private String commandDescription;
    private int totalStepSize;
    private boolean stepFixed;
    
    /**
     * Written as a steps wrapper holding one step element per entry; the list starts empty rather
     * than null.
     */
    @XmlElementWrapper(name = "steps")
    @XmlElement(name = "step")
    private List<SimpleStepProfile> steps = new ArrayList<>();
    
    /**
     * It has no annotation, so with field access JAXB writes it under the field's own name.
     */
    private List<FailEntity> failEntityList = new ArrayList<>();
}
