/*
 * JPA entity for one OM_COMMAND row keyed by a numeric command id, holding its status, error and
 * command descriptions, owning cluster id and a step-fixed flag. Status is stored by enum name.
 * stepFixed is kept as an int column but read and written as a boolean.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 持久层实体，映射数据库中表命令状态表的记录结构
 *
 */
@Entity
@Access(AccessType.FIELD)
@Table(name = "OM_COMMAND")
public class CommandEntity extends BaseEntity<CommandEntity>
{

    /**
     * Plain long primary key; nothing in this class generates it, so it must be set before
     * persisting.
     */
    @Id
    @Column(name = "COMMAND_ID")
    private long commandID;

    /**
     * Stored as the CommandStatus constant name, so renaming a constant breaks existing rows.
     */
    @Column(name = "STATUS")
    @Enumerated(EnumType.STRING)
    private CommandProfile.CommandStatus status;

    @Column(name = "ERROR_DESCRIPTION")
    private String errorDescription;

    @Column(name = "COMMAND_DESCRIPTION")
    private String commandDescription;

    @Column(name = "STEP_FIXED")
    private int stepFixed;

    /**
     * A plain string column, not a relation to the Cluster entity.
     */
    @Column(name = "CLUSTER_ID")
    private String clusterId;

    public String getClusterId()
    {
        return clusterId;
    }

    public void setClusterId(String clusterId)
    {
        this.clusterId = clusterId;
    }

    @Override
    public Class<CommandEntity> getType()
    {
        return CommandEntity.class;
    }

    /**
     * Returns commandID autoboxed to a Long.
     */
    @Override
    public Object getPrimaryKey()
    {
        return commandID;
    }

    public long getCommandID()
    {
        return commandID;
    }

    public void setCommandID(long commandID)
    {
        this.commandID = commandID;
    }

    public CommandProfile.CommandStatus getStatus()
    {
        return status;
    }

    public void setStatus(CommandProfile.CommandStatus status)
    {
        this.status = status;
    }

    public String getErrorDescription()
    {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription)
    {
        this.errorDescription = errorDescription;
    }

    public String getCommandDescription() {
        return commandDescription;
    }

    public void setCommandDescription(String commandDescription) {
        this.commandDescription = commandDescription;
    }

    /**
     * Only a stored 1 reads as true; any other value, such as 0 or 2, reads as false.
     */
    public boolean getStepFixed() {
        if (1 == stepFixed) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Writes only 1 or 0, so values set through this method round-trip through getStepFixed.
     */
    public void setStepFixed(boolean stepFixed) {
        if (stepFixed) {
            this.stepFixed = 1;
        } else {
            this.stepFixed = 0;
        }
    }
}
