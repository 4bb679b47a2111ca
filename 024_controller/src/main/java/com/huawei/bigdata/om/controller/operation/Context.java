/*
 * Abstract base holding what every command context carries: id, cluster, command class and its
 * name, description, parameters and status. The accessors are written out by hand, and Lombok does
 * not generate methods that already exist, so @Data here contributes equals, hashCode and toString
 * over these fields.
 */
package com.huawei.bigdata.om.controller.operation;

import lombok.Data;

@Data
public abstract class Context {
    private CommandParams commandParams;
    private CommandStatus commandStatus;
    /**
     * The class and its name are set separately; nothing in this class ties one to the other.
     */
    private Class<? extends Command> commandClass;
    private String commandClassName;
    private String commandDescription;
    /**
     * commandId and clusterId are primitives, so a context whose setters were never called reads 0
     * for both rather than null.
     */
    private long commandId;
    private int clusterId;

    public CommandParams getCommandParams() {
        return commandParams;
    }

    public CommandStatus getCommandStatus() {
        return commandStatus;
    }

    public Class<? extends Command> getCommandClass() {
        return commandClass;
    }

    public String getCommandClassName() {
        return commandClassName;
    }

    public String getCommandDescription() {
        return commandDescription;
    }

    public long getCommandId() {
        return commandId;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setCommandParams(CommandParams commandParams) {
        this.commandParams = commandParams;
    }

    public void setCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
    }

    public void setCommandClass(Class<? extends Command> commandClass) {
        this.commandClass = commandClass;
    }

    public void setCommandClassName(String commandClassName) {
        this.commandClassName = commandClassName;
    }

    public void setCommandDescription(String commandDescription) {
        this.commandDescription = commandDescription;
    }

    public void setCommandId(long commandId) {
        this.commandId = commandId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }
}
