/*
 * Extends UpdateEntity with the settings for a restart: its mode, rack and modify-only flags,
 * batch sizing and interval, a tolerance threshold, a decommission timeout and a manual flag.
 * Serialized as restartEntity, with every field written as an element. Every setting has a
 * default, so a freshly built instance is a NORMAL restart with all flags false and all numbers 0.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "restartEntity")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class RestartEntity extends UpdateEntity {

    /**
     * Three restart modes; the field below selects NORMAL unless set otherwise.
     */
    public enum RestartType {ROLLING,
                             NORMAL,
                             ONLINE 
    };

    /**
     * An unmarshalled document without a restartType element keeps this NORMAL default.
     */
    private RestartType restartType = RestartType.NORMAL;

    private boolean rackSupport = false;

    private boolean modifyOnly = false;

    /**
     * batchSize, batchInterval and tolerateThreshold are long and default to 0; nothing in this
     * class checks their range or sign.
     */
    private long batchSize = 0;

    private long batchInterval = 0;

    private long tolerateThreshold = 0;

    /**
     * Unlike the other numeric settings, this one is an int.
     */
    private int decommissionTimeout = 0;

    /**
     * Defaults to false, like rackSupport and modifyOnly.
     */
    private boolean manualRestart = false;


    public RestartType getRestartType() {
        return restartType;
    }


    public boolean isRackSupport() {
        return rackSupport;
    }


    public boolean isModifyOnly() {
        return modifyOnly;
    }


    public long getBatchSize() {
        return batchSize;
    }


    public long getBatchInterval() {
        return batchInterval;
    }


    public long getTolerateThreshold() {
        return tolerateThreshold;
    }

    public int getDecommissionTimeout() {
        return decommissionTimeout;
    }

    public boolean isManualRestart() {
        return manualRestart;
    }

    public void setRestartType(RestartType restartType) {
        this.restartType = restartType;
    }

    public void setRackSupport(boolean rackSupport) {
        this.rackSupport = rackSupport;
    }

    public void setModifyOnly(boolean modifyOnly) {
        this.modifyOnly = modifyOnly;
    }

    public void setBatchSize(long batchSize) {
        this.batchSize = batchSize;
    }

    public void setBatchInterval(long batchInterval) {
        this.batchInterval = batchInterval;
    }

    public void setTolerateThreshold(long tolerateThreshold) {
        this.tolerateThreshold = tolerateThreshold;
    }

    public void setDecommissionTimeout(int decommissionTimeout) {
        this.decommissionTimeout = decommissionTimeout;
    }

    public void setManualRestart(boolean manualRestart) {
        this.manualRestart = manualRestart;
    }
}
