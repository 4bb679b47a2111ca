/*
 * Serializable, JAXB-bound summary of one command, holding its id, description, user, status,
 * start and end times as strings, and a float progress value. CommandProfile defaults stepFixed to
 * false, but the matching flag here starts as true.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "commandSummary")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommandSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private long commandId;

    private String commandDescription;

    private String userName;

    /**
     * Uses CommandProfile's status enum, so both classes share the same set of status values.
     */
    private CommandProfile.COMMAND_STATUS status;

    private String startTime;

    private String endTime;

    private float progress;

    /**
     * Defaults to true, so a summary never set otherwise reports fixed steps. Under FIELD access
     * the XML element takes the field name isStepFixed.
     */
    private boolean isStepFixed = true;

    public long getCommandId() {
        return this.commandId;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    public String getCommandDescription() {
        return this.commandDescription;
    }

    public void setCommandDescription(String commandDescription) {
        this.commandDescription = commandDescription;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public CommandProfile.COMMAND_STATUS getStatus() {
        return this.status;
    }

    /**
     * The parameter is named finalState, yet any status is accepted here, including those in
     * COMMAND_MID_STATUS.
     */
    public void setStatus(CommandProfile.COMMAND_STATUS finalState) {
        this.status = finalState;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public float getProgress() {
        return this.progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public boolean isStepFixed() {
        return isStepFixed;
    }

    public void setStepFixed(boolean stepFixed) {
        isStepFixed = stepFixed;
    }
}
