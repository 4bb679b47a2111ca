package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the IAM SDK: a new operation log record. Failure reason and detail are given per
 * locale (zh_CN, en_US).
 */
public class IamOpLogRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String appId;

    private String opType;

    private String opNameId;

    private String opLevel;

    private String opUser;

    private String userIp;

    private String opStartTime;

    private String opStopTime;

    private String opResult;

    private Map<String, String> opFailReason;

    private Map<String, String> detail;

    private String service;

    private String source;

    private String instance;

    private String hosts;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getOpType()
    {
        return opType;
    }

    public void setOpType(String opType)
    {
        this.opType = opType;
    }

    public String getOpNameId()
    {
        return opNameId;
    }

    public void setOpNameId(String opNameId)
    {
        this.opNameId = opNameId;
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

    public String getOpStopTime()
    {
        return opStopTime;
    }

    public void setOpStopTime(String opStopTime)
    {
        this.opStopTime = opStopTime;
    }

    public String getOpResult()
    {
        return opResult;
    }

    public void setOpResult(String opResult)
    {
        this.opResult = opResult;
    }

    public Map<String, String> getOpFailReason()
    {
        return opFailReason;
    }

    public void setOpFailReason(Map<String, String> opFailReason)
    {
        this.opFailReason = opFailReason;
    }

    public Map<String, String> getDetail()
    {
        return detail;
    }

    public void setDetail(Map<String, String> detail)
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
}
