package com.huawei.bigdata.om.controller.agent.entities.nodesetup;

/*
 * Records, from the user attribute configured on a command,
 * whether this command is performed as multiple users or as the root user.
 */
public enum CommandExecuteUserType {

    ROOT_EXECUT("root"),

    NO_ROOT_EXECUT("no-root"),

    BOTH_EXECUT("both");

    private String name;

    private CommandExecuteUserType(String name)
    {
        this.name = name;
    }

    /**
     * Display text only; the XML binding uses constant names such as ROOT_EXECUT.
     */
    @Override
    public String toString()
    {
        return name;
    }

}
