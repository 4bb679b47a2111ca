/*
 * JAXB-bound snapshot of one redistribution task on a logic cluster. It holds the task identity
 * (task ID, cluster ID, name), a numeric state, a progress string, start and end times, and
 * progress figures for tables, data volume, remaining time and rate, with each volume, time and
 * rate paired with a separate unit string. Callers fill it through setters, and the static
 * constants supply the state codes and the initial progress value. getNewLogicRedistributeTaskInfo
 * makes an independent field-for-field copy, and toString prints most fields. JAXB does not bind
 * static constants, so only the twenty instance fields appear as elements.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "logic_redistribute_task")
@XmlAccessorType(XmlAccessType.FIELD)
public class LogicRedistributeTaskInfo {

    // 任务状态常量
    public static final int REDISTRIBUTE_TASK_STATE_PENDING = 0;

    /**
     * State codes run 0 to 5 for known outcomes, with UNKNOWN set apart at 99. They are int while
     * taskState is long, so they widen on assignment and compare with == against getTaskState.
     */
    public static final int REDISTRIBUTE_TASK_STATE_RUNNING = 1;

    public static final int REDISTRIBUTE_TASK_STATE_SUCCESS = 2;

    public static final int REDISTRIBUTE_TASK_STATE_FAILURE = 3;

    public static final int REDISTRIBUTE_TASK_STATE_CANCEL = 4;

    /**
     * 只迁移部分表
     */
    public static final int REDISTRIBUTE_TASK_STATE_SELECTIVE_SUCCESS = 5;

    /**
     * 未知状态
     */
    public static final int REDISTRIBUTE_TASK_STATE_UNKNOWN = 99;

    /**
     * Progress is kept as text, and "0" is the value a task starts with before any progress is
     * reported.
     */
    public static final String REDISTRIBUTI_TASK_PROGRESS_UNSTART = "0";

    private String taskID;

    private int clusterID;

    private String logicClusterName;

    /**
     * Empty string by default, so a task with no error still has a non-null value here.
     */
    private String errorDescriptionID = "";

    /**
     * Starts at REDISTRIBUTE_TASK_STATE_UNKNOWN (99). The setter takes any long, so values outside
     * the listed codes are stored unchanged.
     */
    private long taskState = REDISTRIBUTE_TASK_STATE_UNKNOWN;

    private String taskProgress = REDISTRIBUTI_TASK_PROGRESS_UNSTART;

    /**
     * Numeric flag that defaults to 0; getNewLogicRedistributeTaskInfo copies it, but toString
     * does not print it.
     */
    private long redistributeFlag = 0;

    /**
     * Start and end times are plain longs that stay 0 until set; their unit is not fixed in this
     * class.
     */
    private long startTime;

    private long endTime;

    /**
     * Table counts are split into finished and remaining ones. Both start at 0 and are set
     * independently, so nothing here keeps their sum fixed.
     */
    private int finishedTblCount = 0;

    private int leftTblCount = 0;

    /**
     * Each data amount is an int with its own unit string. The unit fields default to null, so a
     * capacity of 0 has no unit until one is set.
     */
    private int finishedDataCapacity = 0;

    private String finishedDataUnit;

    private int leftDataCapacity = 0;

    private String leftDataUnit;

    /**
     * Remaining time is text with a separate unit, starting at "0" while leftTimeUnit stays null.
     */
    private String leftTime = "0";

    private String leftTimeUnit;

    /**
     * Rate is an int of 0 until set and is read together with redistributionRateUnit.
     */
    private int redistributionRate = 0;

    private String redistributionRateUnit;

    /**
     * indexFlag is text and stays null until set.
     */
    private String indexFlag;

    public String getTaskID()
    {
        return taskID;
    }

    public void setTaskID(String taskID)
    {
        this.taskID = taskID;
    }

    public int getClusterID()
    {
        return clusterID;
    }

    public void setClusterID(int clusterID)
    {
        this.clusterID = clusterID;
    }

    public String getLogicClusterName()
    {
        return logicClusterName;
    }

    public void setLogicClusterName(String logicClusterName)
    {
        this.logicClusterName = logicClusterName;
    }

    public String getErrorDescriptionID()
    {
        return errorDescriptionID;
    }

    public void setErrorDescriptionID(String errorDescriptionID)
    {
        this.errorDescriptionID = errorDescriptionID;
    }

    public long getTaskState()
    {
        return taskState;
    }

    /**
     * The value is not checked against the state constants; e.g. setTaskState(7) stores 7 as
     * given.
     */
    public void setTaskState(long taskState)
    {
        this.taskState = taskState;
    }

    public String getTaskProgress()
    {
        return taskProgress;
    }

    /**
     * Progress is stored as given; nothing parses it or limits it to a range.
     */
    public void setTaskProgress(String taskProgress)
    {
        this.taskProgress = taskProgress;
    }

    public int getFinishedTblCount()
    {
        return finishedTblCount;
    }

    public void setFinishedTblCount(int finishedTblCount)
    {
        this.finishedTblCount = finishedTblCount;
    }

    public int getLeftTblCount()
    {
        return leftTblCount;
    }

    public void setLeftTblCount(int leftTblCount)
    {
        this.leftTblCount = leftTblCount;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    public int getFinishedDataCapacity()
    {
        return finishedDataCapacity;
    }

    public void setFinishedDataCapacity(int finishedDataCapacity)
    {
        this.finishedDataCapacity = finishedDataCapacity;
    }

    public String getFinishedDataUnit()
    {
        return finishedDataUnit;
    }

    public void setFinishedDataUnit(String finishedDataUnit)
    {
        this.finishedDataUnit = finishedDataUnit;
    }

    public int getLeftDataCapacity()
    {
        return leftDataCapacity;
    }

    public void setLeftDataCapacity(int leftDataCapacity)
    {
        this.leftDataCapacity = leftDataCapacity;
    }

    public String getLeftDataUnit()
    {
        return leftDataUnit;
    }

    public void setLeftDataUnit(String leftDataUnit)
    {
        this.leftDataUnit = leftDataUnit;
    }

    public String getLeftTime()
    {
        return leftTime;
    }

    public void setLeftTime(String leftTime)
    {
        this.leftTime = leftTime;
    }

    public String getLeftTimeUnit()
    {
        return leftTimeUnit;
    }

    public void setLeftTimeUnit(String leftTimeUnit)
    {
        this.leftTimeUnit = leftTimeUnit;
    }

    public int getRedistributionRate()
    {
        return redistributionRate;
    }

    public void setRedistributionRate(int redistributionRate)
    {
        this.redistributionRate = redistributionRate;
    }

    public String getRedistributionRateUnit()
    {
        return redistributionRateUnit;
    }

    public void setRedistributionRateUnit(String redistributionRateUnit)
    {
        this.redistributionRateUnit = redistributionRateUnit;
    }

    public long getRedistributeFlag()
    {
        return redistributeFlag;
    }

    public void setRedistributeFlag(long redistributeFlag)
    {
        this.redistributeFlag = redistributeFlag;
    }

    public String getIndexFlag()
    {
        return indexFlag;
    }

    public void setIndexFlag(String indexFlag)
    {
        this.indexFlag = indexFlag;
    }

    /**
     * Prints each field in declaration order except errorDescriptionID and redistributeFlag, with
     * null strings shown as null.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("LogicRedistributeTaskInfo [taskID=");
        builder.append(taskID);
        builder.append(", clusterID=");
        builder.append(clusterID);
        builder.append(", logicClusterName=");
        builder.append(logicClusterName);
        builder.append(", taskState=");
        builder.append(taskState);
        builder.append(", taskProgress=");
        builder.append(taskProgress);
        builder.append(", startTime=");
        builder.append(startTime);
        builder.append(", endTime=");
        builder.append(endTime);
        builder.append(", finishedTblCount=");
        builder.append(finishedTblCount);
        builder.append(", leftTblCount=");
        builder.append(leftTblCount);
        builder.append(", finishedDataCapacity=");
        builder.append(finishedDataCapacity);
        builder.append(", finishedDataUnit=");
        builder.append(finishedDataUnit);
        builder.append(", leftDataCapacity=");
        builder.append(leftDataCapacity);
        builder.append(", leftDataUnit=");
        builder.append(leftDataUnit);
        builder.append(", leftTime=");
        builder.append(leftTime);
        builder.append(", leftTimeUnit=");
        builder.append(leftTimeUnit);
        builder.append(", redistributionRate=");
        builder.append(redistributionRate);
        builder.append(", redistributionRateUnit=");
        builder.append(redistributionRateUnit);
        builder.append(", indexFlag=");
        builder.append(indexFlag);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Builds a new instance and copies all twenty instance fields through the setters. Each field
     * is a primitive or an immutable String, so the result shares no mutable state with this
     * object, and later setter calls on either one leave the other unchanged. A field added to the
     * class must also be copied here, or the copy will keep that field's default.
     */
    public LogicRedistributeTaskInfo getNewLogicRedistributeTaskInfo()
    {
        LogicRedistributeTaskInfo logicRedistributeTaskInfoClone = new LogicRedistributeTaskInfo();
        logicRedistributeTaskInfoClone.setTaskID(this.taskID);
        logicRedistributeTaskInfoClone.setClusterID(this.clusterID);
        logicRedistributeTaskInfoClone.setLogicClusterName(this.logicClusterName);
        logicRedistributeTaskInfoClone.setErrorDescriptionID(this.errorDescriptionID);
        logicRedistributeTaskInfoClone.setRedistributeFlag(this.redistributeFlag);
        logicRedistributeTaskInfoClone.setTaskState(this.taskState);
        logicRedistributeTaskInfoClone.setTaskProgress(this.taskProgress);
        logicRedistributeTaskInfoClone.setStartTime(this.startTime);
        logicRedistributeTaskInfoClone.setEndTime(this.endTime);
        logicRedistributeTaskInfoClone.setFinishedTblCount(this.finishedTblCount);
        logicRedistributeTaskInfoClone.setLeftTblCount(this.leftTblCount);
        logicRedistributeTaskInfoClone.setFinishedDataCapacity(this.finishedDataCapacity);
        logicRedistributeTaskInfoClone.setFinishedDataUnit(this.finishedDataUnit);
        logicRedistributeTaskInfoClone.setLeftDataCapacity(this.leftDataCapacity);
        logicRedistributeTaskInfoClone.setLeftDataUnit(this.leftDataUnit);
        logicRedistributeTaskInfoClone.setLeftTime(this.leftTime);
        logicRedistributeTaskInfoClone.setLeftTimeUnit(this.leftTimeUnit);
        logicRedistributeTaskInfoClone.setRedistributionRate(this.redistributionRate);
        logicRedistributeTaskInfoClone.setRedistributionRateUnit(this.redistributionRateUnit);
        logicRedistributeTaskInfoClone.setIndexFlag(this.indexFlag);
        return logicRedistributeTaskInfoClone;
    }
}
