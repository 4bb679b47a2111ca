/*
 * Holds a query command name; getCommand and setCommand read and write the public querycmdName
 * field.
 */
package com.huawei.bigdata.om.controller.command;

public class QueryCommandRequest {

    public String querycmdName;

    public String getCommand() {
        return querycmdName;
    }

    public void setCommand(String command) {
        this.querycmdName = command;
    }
}
