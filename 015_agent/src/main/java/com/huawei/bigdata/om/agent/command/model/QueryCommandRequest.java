/*
 * Holds a query's command text; getCommand and setCommand read and write the public field
 * querycmdName.
 */
package com.huawei.bigdata.om.agent.command.model;

public class QueryCommandRequest {
    public String querycmdName;

    public String getCommand() {
        return querycmdName;
    }

    public void setCommand(String command) {
        this.querycmdName = command;
    }
}
