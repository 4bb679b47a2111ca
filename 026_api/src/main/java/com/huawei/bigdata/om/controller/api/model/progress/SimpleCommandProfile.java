/*
 * A summary of a command that can be turned into XML or Java-serialized: its identity, owning
 * cluster, status, error and description, plus its steps and failure data. Lombok's @Data
 * generates the accessors, equals, hashCode and toString from the fields.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.model.FailEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/**
 * FIELD access makes JAXB bind the fields directly, so the Lombok accessors play no part in the
 * XML form.
 */
@XmlRootElement(name = "command")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class SimpleCommandProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private int clusterId = -1;

    private String clusterName = "";

    private CommandProfile.CommandStatus status; // command state

    private String errorDescription;

    private String commandDescription;

    private int totalStepSize;

    private boolean stepFixed;

    private int errorCode;

    @XmlElementWrapper(name = "steps")
    @XmlElement(name = "step")
    private List<SimpleStepProfile> steps = new ArrayList<>();

    private List<FailEntity> failEntityList = new ArrayList<>();

    /**
     * A copy-on-write set drops duplicate node names and lets readers iterate a snapshot while
     * others add.
     */
    private Set<String> failNodeList = new CopyOnWriteArraySet<>();

    private boolean supportAbort = false;
}
