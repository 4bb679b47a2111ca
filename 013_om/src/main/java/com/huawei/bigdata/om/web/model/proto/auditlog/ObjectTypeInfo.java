package com.huawei.bigdata.om.web.model.proto.auditlog;

/**
 * An operation of an audit object type: its English name and its description in the caller's
 * language.
 */
public class ObjectTypeInfo
{
    private String opName;

    private String opDesc;

    public String getOpName()
    {
        return opName;
    }

    public void setOpName(String opName)
    {
        this.opName = opName;
    }

    public String getOpDesc()
    {
        return opDesc;
    }

    public void setOpDesc(String opDesc)
    {
        this.opDesc = opDesc;
    }
}
