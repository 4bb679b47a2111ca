package com.galaxmanager.iam.itfc.model;

import java.io.Serializable;

/**
 * Stand-in for the IAM SDK: one record of the operation (audit) log.
 */
public class OpLogBean implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int sno;

    private String opName;

    private String opLevel;

    private String opUser;

    private String userIp;

    private String opStartTime;

    private String opEndTime;

    private String opResult;

    private String opFailReason;

    private String detail;

    private String service;

    private String source;

    private String instance;

    private String hosts;

    private String reserved1;

    public int getSno()
    {
        return sno;
    }

    public void setSno(int sno)
    {
        this.sno = sno;
    }

    public String getOpName()
    {
        return opName;
    }

    public void setOpName(String opName)
    {
        this.opName = opName;
    }

    public String getOpLevel()
    {
        return opLevel;
    }

    public void setOpLevel(String opLevel)
    {
        this.opLevel = opLevel;
    }

    public String getOpUser()
    {
        return opUser;
    }

    public void setOpUser(String opUser)
    {
        this.opUser = opUser;
    }

    public String getUserIp()
    {
        return userIp;
    }

    public void setUserIp(String userIp)
    {
        this.userIp = userIp;
    }

    public String getOpStartTime()
    {
        return opStartTime;
    }

    public void setOpStartTime(String opStartTime)
    {
        this.opStartTime = opStartTime;
    }

    public String getOpEndTime()
    {
        return opEndTime;
    }

    public void setOpEndTime(String opEndTime)
    {
        this.opEndTime = opEndTime;
    }

    public String getOpResult()
    {
        return opResult;
    }

    public void setOpResult(String opResult)
    {
        this.opResult = opResult;
    }

    public String getOpFailReason()
    {
        return opFailReason;
    }

    public void setOpFailReason(String opFailReason)
    {
        this.opFailReason = opFailReason;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    public String getService()
    {
        return service;
    }

    public void setService(String service)
    {
        this.service = service;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public String getInstance()
    {
        return instance;
    }

    public void setInstance(String instance)
    {
        this.instance = instance;
    }

    public String getHosts()
    {
        return hosts;
    }

    public void setHosts(String hosts)
    {
        this.hosts = hosts;
    }

    public String getReserved1()
    {
        return reserved1;
    }

    public void setReserved1(String reserved1)
    {
        this.reserved1 = reserved1;
    }
}
