package com.galaxmanager.iam.itfc.model.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Stand-in for the IAM SDK: the end of an operation that was logged when it started.
 */
public class IamOpLogUpdateRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String appId;

    private String indexNum;

    private String opUser;

    private String opStopTime;

    private String opResult;

    private Map<String, String> opFailReason;

    private Map<String, String> detail;

    public String getAppId()
    {
        return appId;
    }

    public void setAppId(String appId)
    {
        this.appId = appId;
    }

    public String getIndexNum()
    {
        return indexNum;
    }

    public void setIndexNum(String indexNum)
    {
        this.indexNum = indexNum;
    }

    public String getOpUser()
    {
        return opUser;
    }

    public void setOpUser(String opUser)
    {
        this.opUser = opUser;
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
}
