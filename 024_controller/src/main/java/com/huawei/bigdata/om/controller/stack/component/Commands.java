/*
 * Wraps repeated command children under a commands root. The getter creates an empty list on first
 * call, so callers can add entries without a null check.
 */
package com.huawei.bigdata.om.controller.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = "command")
@XmlRootElement(name = "commands")
public class Commands {
    protected List<Command> command;

    public List<Command> getCommand() {
        if (this.command == null) {
            this.command = new ArrayList<Command>();
        }
        return this.command;
    }

}
