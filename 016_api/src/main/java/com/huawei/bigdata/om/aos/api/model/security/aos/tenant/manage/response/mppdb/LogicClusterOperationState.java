/*
 * Converts the integer operation codes used elsewhere into the OperationState enum, and pairs that
 * state with a cluster name and an operation flag. setOperationState takes a long code, narrows it
 * to int and maps it through a switch; any code not listed becomes UNKNOWN. Each failure code is
 * the negative of its in-progress code, for example EXTENDING 5 and EXTENDFAILD -5. The
 * OPERATIONFLAG_* constants are a separate scale used by operationFlag and by the flag fields of
 * LogicClusterBasicInfo.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_cluster_operation_state")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicClusterOperationState {

    /**
     * JAXB writes these as their constant names; NONE is also the field default.
     */
    public enum OperationState {
        NONE, DELETING, DELETEFAILD, DELETED, SHRINKING, SHRINKFAILD, SHRINKED,
        EXTENDING, EXTENDFAILD, EXTENDED, REDISTRIBUTING, REDISTRIBUTEFAILD, UNKNOWN
    }

    ;

    private String logicClusteName;
    /**
     * Set only from a numeric code, so the getter returns the enum while the setter takes a long.
     */
    private OperationState operationState = OperationState.NONE;
    // operation flag, one of the OPERATIONFLAG_* values
    private long operationFlag = OPERATIONFLAG_ERROR;

    /**
     * operationFlag starts at this error value (-1) until set, unlike the flags in
     * LogicClusterBasicInfo, which start at ALLOWED or UNALLOWED.
     */
    public static final long OPERATIONFLAG_ERROR = -1;
    public static final long OPERATIONFLAG_ALLOWED = 0;
    public static final long OPERATIONFLAG_UNALLOWED = 1;
    public static final long OPERATIONFLAG_RETRY = 2;

    // Operate state: Integer
    public static final int OPERATION_NONE = 0;
    /**
     * These are int constants so they can serve as case labels once the long argument is cast.
     */
    public static final int OPERATION_DELETING = 1;
    public static final int OPERATION_DELETEFAILD = -1;
    public static final int OPERATION_DELETED = 2;
    public static final int OPERATION_SHRINKING = 3;
    public static final int OPERATION_SHRINKFAILD = -3;// Failed to alter
    public static final int OPERATION_SHRINKED = 4;
    public static final int OPERATION_EXTENDING = 5;
    public static final int OPERATION_EXTENDFAILD = -5;// Failed to alter
    public static final int OPERATION_EXTENDED = 6;
    public static final int OPERATION_REDISTRIBUTING = 7;
    public static final int OPERATION_REDISTRIBUTEFAILD = -7;
    /**
     * -99 has no case in the switch, so it reaches UNKNOWN through the default branch, the same as
     * any other unlisted code such as 8.
     */
    public static final int OPERATION_UNKNOWN = -99;

    public LogicClusterOperationState() {

    }

    public String getLogicClusteName() {
        return logicClusteName;
    }

    public void setLogicClusteName(String logicClusteName) {
        this.logicClusteName = logicClusteName;
    }

    public OperationState getOperationState() {
        return operationState;
    }

    public void setOperationState(long operationState) {

        // The cast keeps only the low 32 bits, so a long outside int range is truncated before
        // matching. For example, 4294967301 (2^32 + 5) becomes 5 and maps to EXTENDING.
        switch ((int) operationState) {
            case OPERATION_REDISTRIBUTEFAILD:
                this.operationState = OperationState.REDISTRIBUTEFAILD;
                break;
            case OPERATION_EXTENDFAILD:
                this.operationState = OperationState.EXTENDFAILD;
                break;
            case OPERATION_SHRINKFAILD:
                this.operationState = OperationState.SHRINKFAILD;
                break;
            case OPERATION_DELETEFAILD:
                this.operationState = OperationState.DELETEFAILD;
                break;
            case OPERATION_EXTENDED:
                this.operationState = OperationState.EXTENDED;
                break;
            case OPERATION_EXTENDING:
                this.operationState = OperationState.EXTENDING;
                break;
            case OPERATION_DELETING:
                this.operationState = OperationState.DELETING;
                break;
            case OPERATION_SHRINKING:
                this.operationState = OperationState.SHRINKING;
                break;
            case OPERATION_REDISTRIBUTING:
                this.operationState = OperationState.REDISTRIBUTING;
                break;
            case OPERATION_SHRINKED:
                this.operationState = OperationState.SHRINKED;
                break;
            case OPERATION_DELETED:
                this.operationState = OperationState.DELETED;
                break;
            case OPERATION_NONE:
                this.operationState = OperationState.NONE;
                break;
            // Catches every unlisted code, including OPERATION_UNKNOWN itself.
            default:
                this.operationState = OperationState.UNKNOWN;
                break;
        }
    }

    public long getOperationFlag() {
        return operationFlag;
    }

    /**
     * Not validated; any long is stored, including values outside the OPERATIONFLAG_* set.
     */
    public void setOperationFlag(long operationFlag) {
        this.operationFlag = operationFlag;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicClusterOperationState [");
        builder.append("logicClusteName=");
        builder.append(logicClusteName);
        builder.append(",operationState=");
        builder.append(operationState);
        builder.append(",operationFlag=");
        builder.append(operationFlag);
        builder.append("]");
        return builder.toString();
    }

}
