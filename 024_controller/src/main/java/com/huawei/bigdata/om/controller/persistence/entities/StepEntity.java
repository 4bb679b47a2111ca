/*
 * JPA entity that stores one step of a command's progress in table OM_STEP, keyed by the pair of
 * command ID and step ID. StepEntityKey mirrors that pair as the id class, and getPrimaryKey
 * builds it from the two id fields, so both must be set before the entity is looked up or saved.
 * Status is kept as the enum constant's name, and begin and end times are kept as plain strings.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.model.progress.Step;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@Access(AccessType.FIELD)
@Table(name="OM_STEP")
@IdClass(StepEntityKey.class)
public class StepEntity extends BaseEntity<StepEntity> implements Serializable
{
    private static final long serialVersionUID = 6148503209817018624L;
    @Id
    @Column(name="COMMAND_ID")
    private long commandID;
    @Id
    @Column(name="STEP_ID")
    private int stepID;
    @Column(name="STEP_DESCRIPTION")
    private String stepDescription;
    @Column(name="STEP_STATUS")
    @Enumerated(EnumType.STRING)
    private Step.StepStatus stepStatus;
    @Column(name="STEP_PROGRESS_INFO")
    private String stepProgressInfo;
    /**
     * Times are free text; no format is checked or parsed in this class.
     */
    @Column(name="BEGIN_TIME")
    private String beginTime;
    @Column(name="END_TIME")
    private String endTime;
    @Column(name="STEP_PROGRESS")
    private float stepProgress;

    @Override
    public Class<StepEntity> getType()
    {
        return StepEntity.class;
    }

    @Override
    public Object getPrimaryKey()
    {
        // A new key object is made on each call; keys from two calls compare equal through
        // StepEntityKey.equals, not by identity.
        return new StepEntityKey(commandID, stepID);
    }

    public String getStepDescription()
    {
        return stepDescription;
    }

    public void setStepDescription(String stepDescription)
    {
        this.stepDescription = stepDescription;
    }

    public Step.StepStatus getStepStatus()
    {
        return stepStatus;
    }

    public void setStepStatus(Step.StepStatus stepStatus)
    {
        this.stepStatus = stepStatus;
    }

    public String getStepProgressInfo()
    {
        return stepProgressInfo;
    }

    public void setStepProgressInfo(String stepProgressInfo)
    {
        this.stepProgressInfo = stepProgressInfo;
    }

    public String getBeginTime()
    {
        return beginTime;
    }

    public void setBeginTime(String beginTime)
    {
        this.beginTime = beginTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public float getStepProgress()
    {
        return stepProgress;
    }

    public void setStepProgress(float stepProgress)
    {
        this.stepProgress = stepProgress;
    }

    public long getCommandID()
    {
        return commandID;
    }

    public void setCommandID(long commandID)
    {
        this.commandID = commandID;
    }

    public int getStepID()
    {
        return stepID;
    }

    public void setStepID(int stepID)
    {
        this.stepID = stepID;
    }

}
