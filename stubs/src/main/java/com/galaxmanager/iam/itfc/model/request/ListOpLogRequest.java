package com.galaxmanager.iam.itfc.model.request;

import com.galaxmanager.iam.itfc.common.IamPair;
import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the IAM SDK: a search of the operation log.
 */
public class ListOpLogRequest implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String opUser;

    private String userIp;

    private List<String> opNameList;

    private List<String> opLevelList;

    private List<String> serviceList;

    private List<String> sourceList;

    private List<String> snoList;

    private String instance;

    private String hosts;

    private String opResult;

    private String detail;

    private String opStartTime;

    private String opStopTime;

    private String offset;

    private String limit;

    private List<IamPair<String, String>> orderList;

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

    public List<String> getOpNameList()
    {
        return opNameList;
    }

    public void setOpNameList(List<String> opNameList)
    {
        this.opNameList = opNameList;
    }

    public List<String> getOpLevelList()
    {
        return opLevelList;
    }

    public void setOpLevelList(List<String> opLevelList)
    {
        this.opLevelList = opLevelList;
    }

    public List<String> getServiceList()
    {
        return serviceList;
    }

    public void setServiceList(List<String> serviceList)
    {
        this.serviceList = serviceList;
    }

    public List<String> getSourceList()
    {
        return sourceList;
    }

    public void setSourceList(List<String> sourceList)
    {
        this.sourceList = sourceList;
    }

    public List<String> getSnoList()
    {
        return snoList;
    }

    public void setSnoList(List<String> snoList)
    {
        this.snoList = snoList;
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

    public String getOpResult()
    {
        return opResult;
    }

    public void setOpResult(String opResult)
    {
        this.opResult = opResult;
    }

    public String getDetail()
    {
        return detail;
    }

    public void setDetail(String detail)
    {
        this.detail = detail;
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

    public String getOffset()
    {
        return offset;
    }

    public void setOffset(String offset)
    {
        this.offset = offset;
    }

    public String getLimit()
    {
        return limit;
    }

    public void setLimit(String limit)
    {
        this.limit = limit;
    }

    public List<IamPair<String, String>> getOrderList()
    {
        return orderList;
    }

    public void setOrderList(List<IamPair<String, String>> orderList)
    {
        this.orderList = orderList;
    }
}
