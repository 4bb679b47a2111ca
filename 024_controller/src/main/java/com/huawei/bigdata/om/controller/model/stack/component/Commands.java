/*
 * JAXB-bound wrapper for a list of command elements.
 */
package com.huawei.bigdata.om.controller.model.stack.component;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;

@javax.xml.bind.annotation.XmlAccessorType(XmlAccessType.FIELD)
@javax.xml.bind.annotation.XmlType(name = "", propOrder =
    {
        "command"
    })
@javax.xml.bind.annotation.XmlRootElement(name = "commands")
public class Commands {
    protected List<Command> command;

    // Creates and stores an empty list on first use, so callers never get null and can add to the
    // returned list directly.
    public List<Command> getCommand() {
        if (this.command == null) {
            this.command = new ArrayList<Command>();
        }
        return this.command;
    }
}
