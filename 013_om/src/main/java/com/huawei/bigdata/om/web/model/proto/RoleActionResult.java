/*
 * Holds one node, parameter and result string triple, set once in the constructor. There are no
 * setters, so the values never change after construction. RoleActionResponse creates one of these
 * for each inner map entry.
 */
package com.huawei.bigdata.om.web.model.proto;

public class RoleActionResult
{

    private String node;
    private String parameter;
    private String result;

    public RoleActionResult(String node, String parameter, String result)
    {
        this.node = node;
        this.parameter = parameter;
        this.result = result;
    }

    public String getNode()
    {
        return node;
    }

    public String getParameter()
    {
        return parameter;
    }

    public String getResult()
    {
        return result;
    }

}
