package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

/*
 * Records, from the ipModel attribute configured on a command,
 * whether this command is performed on an IPv4 or IPv6 target node.
 */
public enum CommandExecuteIpModel {

    IPV4("IPv4"),

    IPV6("IPv6"),

    BOTH_EXECUT("both");


    private String name;

    private CommandExecuteIpModel(String name)
    {
        this.name = name;
    }

    /**
     * Display text only; the XML binding uses constant names such as IPV4.
     */
    @Override
    public String toString()
    {
        return name;
    }
}
