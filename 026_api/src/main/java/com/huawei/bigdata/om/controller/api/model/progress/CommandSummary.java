/*
 * Compact per-command row serialized by JAXB through its fields: id, description, user, status,
 * start and end times as strings, and a float progress. It reuses the status enum nested in
 * CommandProfile, and every accessor just reads or writes its field.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;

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
     * Shares CommandProfile.CommandStatus, so a status copied from a profile needs no mapping.
     */
    private CommandStatus status;
    /**
     * Both times are plain strings, with no parsing or checks here.
     */
    private String startTime;
    private String endTime;
    private float progress;

    

    public long getCommandId() {
        return commandId;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    public String getCommandDescription() {
        return commandDescription;
    }

    public void setCommandDescription(String commandDescription) {
        this.commandDescription = commandDescription;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public CommandStatus getStatus() {
        return status;
    }

    public void setStatus(CommandStatus status) {
        this.status = status;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }


    /**
     * Starts true, unlike the false default of CommandProfile.stepFixed; with field access JAXB
     * names the element isStepFixed, while the bean methods are isStepFixed and setStepFixed.
     */
    private boolean isStepFixed = true;

    public boolean isStepFixed() {
        return isStepFixed;
    }

    public void setStepFixed(boolean isStepFixed) {
        this.isStepFixed = isStepFixed;
    }
}
