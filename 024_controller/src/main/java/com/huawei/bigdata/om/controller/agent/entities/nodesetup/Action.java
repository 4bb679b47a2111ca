/*
 * Describes one action as a JAXB-bound object: the channel its commands go over and the ordered
 * list of commands to run. Fields are bound directly, so XML element and attribute names follow
 * the field names unless an annotation overrides them.
 */
package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Action implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement
    private ActionChannel actionChannel;

    /**
     * Serialized as a commands wrapper element holding one command element per entry, with list
     * order kept as document order.
     */
    @XmlElementWrapper
    @XmlElement(name = "command")
    private ArrayList<Command> commands;

    /**
     * There is no setter, so this is filled only by unmarshalling or Java deserialization, and it
     * stays null when the attribute is absent.
     */
    @XmlAttribute(required = false)
    private String name;

    public Action() {
       //intentionally left blank
    }

    public ActionChannel getActionChannel() {
        return actionChannel;
    }

    public void setActionChannel(final ActionChannel localActionChannel) {
        this.actionChannel = localActionChannel;
    }

    public ArrayList<Command> getCommands() {
        return commands;
    }

    public void setCommands(final ArrayList<Command> localCommands) {
        this.commands = localCommands;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Action [actionChannel=" + actionChannel + ", commands=" + commands + "]";
    }
}
