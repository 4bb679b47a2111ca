/*
 * Summary fields of one logical cluster, and the base type that LogicCluster extends. Defaults are
 * set by field initializers: reconfigurable starts at the allowed flag, redistributable at the
 * unallowed flag, logicClusterFlag at 1, running state at UNKNOWN and operationState at
 * OPERATION_NONE. An object unmarshalled from XML that lacks those elements therefore keeps these
 * values. The flags and operation state are plain longs holding constants from
 * LogicClusterOperationState, not that class's enum.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_basic_info")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterBasicInfo {

    /**
     * Left at 0 when never set, which cannot be told apart from a real id of 0.
     */
    private int clusterID;
    private String logicClusterName;
    /**
     * Holds one of the OPERATIONFLAG_* longs; starts at 0 (allowed).
     */
    private long reconfigurable = LogicClusterOperationState.OPERATIONFLAG_ALLOWED;
    /**
     * Starts at 1 (unallowed), the opposite default to reconfigurable.
     */
    private long redistributable = LogicClusterOperationState.OPERATIONFLAG_UNALLOWED;
    private String reservedCPU;
    private String reservedMEM;

    /**
     * JAXB writes an enum value as its constant name, for example NORMAL.
     */
    public enum LogicClusterRunningState {
        UNAVAILABLE, NORMAL, UNKNOWN
    }

    ;

    /**
     * Only stored and printed in the code here; starts at 1.
     */
    private long logicClusterFlag = 1;
    /**
     * UNKNOWN until a caller reports a state.
     */
    private LogicClusterRunningState logicClusterRunningState = LogicClusterRunningState.UNKNOWN;

    /**
     * Stores an integer OPERATION_* code widened to long, for example -5 for a failed extend.
     * LogicClusterOperationState.setOperationState is what turns such a code into its enum.
     */
    private long operationState = LogicClusterOperationState.OPERATION_NONE;

    public LogicClusterBasicInfo() {

    }

    public void setClusterID(int clusterID) {
        this.clusterID = clusterID;
    }

    public int getClusterID() {
        return this.clusterID;
    }

    public String getLogicClusterName() {
        return logicClusterName;
    }

    public void setLogicClusterName(String lgClusterName) {
        this.logicClusterName = lgClusterName;
    }

    /**
     * Any long is accepted; there is no check against the OPERATIONFLAG_* set.
     */
    public void setReconfigurable(long reconfigurableFlag) {
        this.reconfigurable = reconfigurableFlag;
    }

    public long getReconfigurable() {
        return this.reconfigurable;
    }

    public void setLogicClusterFlag(long logicClusterFlag) {
        this.logicClusterFlag = logicClusterFlag;
    }

    public long getLogicClusterFlag() {
        return this.logicClusterFlag;
    }

    public void setRedistributable(long redistributableFlag) {
        this.redistributable = redistributableFlag;
    }

    public long getRedistributable() {
        return this.redistributable;
    }

    public LogicClusterRunningState getLogicClusterRunningState() {
        return logicClusterRunningState;
    }

    public void setLogicClusterRunningState(LogicClusterRunningState logicClusterRunningState) {
        this.logicClusterRunningState = logicClusterRunningState;
    }

    public long getOperationState() {
        return operationState;
    }

    /**
     * Accepts any long without validation, so an undefined code is stored as it is.
     */
    public void setOperationState(long operationState) {
        this.operationState = operationState;
    }

    public String getReservedCPU() {
        return reservedCPU;
    }

    public void setReservedCPU(String reservedCPU) {
        this.reservedCPU = reservedCPU;
    }

    public String getReservedMEM() {
        return reservedMEM;
    }

    public void setReservedMEM(String reservedMEM) {
        this.reservedMEM = reservedMEM;
    }

    @Override
    public String toString() {
        // Lists every field of this class, with the flags and operation state shown as raw
        // numbers.
        StringBuilder builder = new StringBuilder();
        builder.append("LogicClusterBasicInfo [ clusterID=");
        builder.append(this.clusterID);
        builder.append(",logicClusterName=");
        builder.append(this.logicClusterName);
        builder.append(",reconfigurable=");
        builder.append(this.reconfigurable);
        builder.append(",redistributable=");
        builder.append(redistributable);
        builder.append(",logicClusterFlag=");
        builder.append(this.logicClusterFlag);
        builder.append(",logicClusterRunningState=");
        builder.append(this.logicClusterRunningState);
        builder.append(",reservedCPU=");
        builder.append(this.reservedCPU);
        builder.append(",reservedMEM=");
        builder.append(this.reservedMEM);
        builder.append(",operationState=");
        builder.append(this.operationState);
        builder.append("]");
        return builder.toString();
    }

}
