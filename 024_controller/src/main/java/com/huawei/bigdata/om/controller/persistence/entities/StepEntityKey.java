/*
 * Composite id class for StepEntity, holding a command ID and a step ID. equals and hashCode use
 * both fields, so it can serve as a map or cache key.
 */
package com.huawei.bigdata.om.controller.persistence.entities;

import java.io.Serializable;

public class StepEntityKey implements Serializable
{
    private static final long serialVersionUID = -1897469555800571808L;
    private long commandID;
    private int stepID;

    public StepEntityKey()
    {

    }

    public StepEntityKey(long commandID, int stepID)
    {
        this.commandID = commandID;
        this.stepID = stepID;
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

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + stepID;
        // The long is folded into an int by XOR of its high and low 32 bits; for stepID 2 and
        // commandID 5, 31*1+2 = 33, then 31*33+5 = 1028.
        result = prime * result + (int) (commandID ^ (commandID >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        StepEntityKey other = (StepEntityKey) obj;
        if (stepID != other.stepID) return false;
        if (commandID != other.commandID) return false;
        return true;
    }

    @Override
    public String toString()
    {
        return "StepEntityKey [commandID=" + commandID + ", stepID=" + stepID + "]";
    }
}
