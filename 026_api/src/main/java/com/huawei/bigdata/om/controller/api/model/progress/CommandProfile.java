/*
 * Holds the progress record of one command for JAXB and Java serialization: id, cluster, status,
 * ordered steps, error details, failure lists, keyed response entities and abort flags. The
 * collections start as concurrent implementations, so several threads can read and add to them,
 * but the setters swap in whatever list or set the caller passes. The error description is one
 * string, written either raw or from a resource id with parameters, and read back raw or unpacked
 * for a language.
 */
package com.huawei.bigdata.om.controller.api.model.progress;

import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.update.ResponseEntity;
import com.huawei.bigdata.om.controller.api.common.exceptions.LocalizableMessage;
import com.huawei.bigdata.om.controller.api.model.FailEntity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "command")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommandProfile implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
     * 表示command执行的中间状态。
     */
    public static final List<CommandStatus> COMMAND_MID_STATUS = Arrays.asList(
        CommandStatus.PENDING, CommandStatus.IN_PROGRESS, CommandStatus.FAILING, CommandStatus.ABORTING,
        CommandStatus.RESTARTING);

    public static enum CommandStatus {
        PENDING, IN_PROGRESS, FAILING, FAILURE, SUCCESS, ABORTING, ABORTED, SKIPPED, SUCCESS_WITH_FLAW, RESTARTING
    }
    /**
     * Only accessor pair for commandDescription; with field access JAXB still writes the element
     * as commandDescription.
     */
    public String getCommandDescriptionLocale() {
        return commandDescription;
    }

    public void setCommandDescriptionLocale(String commandDescription) {
        this.commandDescription = commandDescription;
    }
    private long id;
    private int clusterId = 0;

    private CommandStatus status;
    /**
     * Written as a steps wrapper with one step element per entry, in list order; copy-on-write
     * lets readers iterate while steps are appended.
     */
    @XmlElementWrapper(name = "steps")
    @XmlElement(name = "step")
    private List<Step> logicalSteps = new CopyOnWriteArrayList<Step>();
    private String errorDescription;
    @XmlElement(name = "errorMessage")
    private LocalizableMessage errorMessage;

    private String commandDescription;

    private List<FailEntity> failEntityList = new CopyOnWriteArrayList<FailEntity>();

    /**
     * As a set, adding a node name already present leaves it unchanged.
     */
    private Set<String> failNodeList = new CopyOnWriteArraySet<String>();

    /**
     * No setter, so callers change this map in place through getAllEntities; ConcurrentHashMap
     * rejects a null key or value with NullPointerException.
     */
    private Map<String, ResponseEntity> allEntities = new ConcurrentHashMap<String, ResponseEntity>();

    /**
     * Stored apart from logicalSteps; nothing here keeps it equal to the list size.
     */
    private int totalStepSize;

    private boolean stepFixed;

    private int errorCode;
    
    private boolean supportAbort = false;
    
    private boolean markAbort = false;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public CommandStatus getStatus() {
        return status;
    }

    public void setStatus(CommandStatus status) {
        this.status = status;
    }

    public List<Step> getLogicalSteps() {
        return logicalSteps;
    }

    public void setLogicalSteps(List<Step> logicalSteps) {
        this.logicalSteps = logicalSteps;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Passes the stored string and language to LanguageRepository.getUnpackedMessage; the
     * no-argument getter returns it as stored.
     */
    public String getErrorDescription(String lan) {
        return LanguageRepository.getUnpackedMessage(errorDescription,lan);
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
    /**
     * Overwrites any raw description with the string LanguageRepository.packMessage builds from
     * the resource id and parameters.
     */
    public void setErrorDescription(String lanResID, Object... paras){
        this.errorDescription = LanguageRepository.packMessage(lanResID, paras);
    }

    @Override
    public String toString() {
        // Prints id, status, steps and both error fields only, with each Step shown through its
        // own toString.
        return "CommandProfile [id=" + id + ", status=" + status + ", logicalSteps=" + logicalSteps
                + ",errorDescription=" + errorDescription
                + " " + ",errorMessage=" + errorMessage + " ]";
    }

    public LocalizableMessage getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(LocalizableMessage errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }



    public List<FailEntity> getFailEntityList() {
        return failEntityList;
    }

    public void setFailEntityList(List<FailEntity> failEntityList) {
        this.failEntityList = failEntityList;
    }

    public int getTotalStepSize() {
        return totalStepSize;
    }

    public void setTotalStepSize(int totalStepSize) {
        this.totalStepSize = totalStepSize;
    }

    public boolean isStepFixed() {
        return stepFixed;
    }

    public void setStepFixed(boolean stepFixed) {
        this.stepFixed = stepFixed;
    }

    public Map<String, ResponseEntity> getAllEntities() {
        return allEntities;
    }

    public boolean isSupportAbort() {
        return supportAbort;
    }

    public void setSupportAbort(boolean supportAbort) {
        this.supportAbort = supportAbort;
    }

    public boolean isMarkAbort() {
        return markAbort;
    }

    public void setMarkAbort(boolean markAbort) {
        this.markAbort = markAbort;
    }

    public Set<String> getFailNodeList() {
        return failNodeList;
    }

    public void setFailNodeList(Set<String> failNodeList) {
        this.failNodeList = failNodeList;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
    
}
