/*
 * Serializable, JAXB-bound record of one command's execution state: its id, cluster, status,
 * ordered steps, error text and per-entity results. Error descriptions are stored in packed form
 * through LanguageRepository and unpacked for a given language on read, so
 * setErrorDescription(resId, paras) and getErrorDescription(lan) work as a pair. The step list,
 * failed-entity list and entity map start as copy-on-write and concurrent collections, so they can
 * be read while other threads add to them. The setters for steps and failed entities replace these
 * with whatever list is passed.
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
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "command")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommandProfile implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private int clusterId = 0;

    public static enum COMMAND_STATUS {
        PENDING, IN_PROGRESS, SUCCESS, FAILING, FAILURE, ABORTING, ABORTED, SKIPPED, SUCCESS_WITH_FLAW, RESTARTING
    }

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException. SUCCESS, FAILURE, ABORTED, SKIPPED and SUCCESS_WITH_FLAW are
     * the statuses left out.
     */
    public static final List<COMMAND_STATUS> COMMAND_MID_STATUS = Arrays.asList(
        COMMAND_STATUS.PENDING,
        COMMAND_STATUS.IN_PROGRESS,
        COMMAND_STATUS.FAILING,
        COMMAND_STATUS.ABORTING,
        COMMAND_STATUS.RESTARTING);

    private COMMAND_STATUS status;

    /**
     * Marshalled as a steps wrapper holding step elements. The copy-on-write list lets readers
     * iterate while steps are appended without ConcurrentModificationException.
     */
    @XmlElementWrapper(name = "steps")
    @XmlElement(name = "step")
    private List<Step> logicalSteps = new CopyOnWriteArrayList<Step>();

    private String errorDescription;

    @XmlElement(name = "errorMessage")
    private LocalizableMessage errorMessage;

    private String commandDescription;

    private List<FailEntity> failEntityList = new CopyOnWriteArrayList<>();
    /**
     * There is no setter, so callers change this map through getAllEntities(), which returns the
     * live map itself.
     */
    private Map<String, ResponseEntity> allEntities = new ConcurrentHashMap<>();
    private int totalStepSize;

    private boolean stepFixed;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public COMMAND_STATUS getStatus() {
        return this.status;
    }

    public void setStatus(COMMAND_STATUS status) {
        this.status = status;
    }

    public List<Step> getLogicalSteps() {
        return this.logicalSteps;
    }

    public void setLogicalSteps(List<Step> logicalSteps) {
        this.logicalSteps = logicalSteps;
    }

    public String getErrorDescription() {
        return this.errorDescription;
    }

    /**
     * Unpacks the stored packed text into the requested language, while getErrorDescription()
     * returns the stored form unchanged.
     */
    public String getErrorDescription(String lan) {
        return LanguageRepository.getUnpackedMessage(this.errorDescription, lan);
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }


    /**
     * Stores the packed form of a resource id plus its arguments rather than final text, so
     * translation waits until getErrorDescription(lan) is called.
     */
    public void setErrorDescription(String lanResID, Object... paras) {
        this.errorDescription = LanguageRepository.packMessage(lanResID, paras);
    }

    @Override
    public String toString() {
        // Prints only id, status, steps and both error fields; cluster id, description, entity
        // collections and step counters are left out.
        return "CommandProfile [id=" + this.id + ", status=" + this.status + ", logicalSteps=" + this.logicalSteps + ",errorDescription=" + this.errorDescription + " ,errorMessage=" + this.errorMessage
                + " ]";
    }

    public LocalizableMessage getErrorMessage() {
        return this.errorMessage;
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

    /**
     * The accessor names differ from the field name, which JAXB ignores under FIELD access, so the
     * XML element is still named commandDescription.
     */
    public String getCommandDescriptionLocale() {
        return commandDescription;
    }

    public void setCommandDescriptionLocale(String commandDescription) {
        this.commandDescription = commandDescription;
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
}
