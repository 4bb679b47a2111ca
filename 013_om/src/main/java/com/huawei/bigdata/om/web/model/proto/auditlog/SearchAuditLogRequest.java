/*
 * Carries the filter, paging, ordering and export settings of one audit log search as plain bean
 * properties that a caller fills through setters and a consumer reads through getters. Every value
 * is kept exactly as given, as text or lists of text, with no parsing or checking. The only values
 * set before any setter runs are offset ("0") and collectLog (false); every other field stays null
 * until set.
 */
package com.huawei.bigdata.om.web.model.proto.auditlog;

import java.util.List;

/**
 * A search of the audit log: operator, source address, operations, levels, services, sources,
 * instance, hosts, result, detail, time range, record numbers, paging, order, export format and
 * language. collectLog marks a search made for log collection.
 */
public class SearchAuditLogRequest
{
    /**
     * Like the other String filters here, null means the caller did not give this filter.
     */
    private String opUser;

    private String userIp;

    /**
     * The list filters are stored by reference, so later changes to the caller's list also show
     * through this request.
     */
    private List<String> opNames;

    private List<String> opLevels;

    private List<String> services;

    private List<String> source;

    private String instance;

    private String hosts;

    private String opResult;

    private String detail;

    /**
     * Both ends of the time range are kept as text in whatever form the caller sends, and nothing
     * here checks that startTime comes before endTime.
     */
    private String startTime;

    private String endTime;

    /**
     * The one list that toString does not print.
     */
    private List<String> snoList;

    /** The page; the first unless set (the log collection reads from the start). */
    private String offset = "0";

    /**
     * limit, order and orderBy are plain text and null unless set, so whoever reads them has to
     * handle the absent case.
     */
    private String limit;

    private String order;

    private String orderBy;

    private String format;

    private String language;

    /**
     * A primitive flag, so it reads false unless setCollectLog(true) is called; toString does not
     * print it either.
     */
    private boolean collectLog;

     /**
      * Prints the fields in declaration order except snoList and collectLog; lists print through
      * their own toString and null fields print as "null".
      */
     @Override
    public String toString()
    {
        return "SearchAuditLogRequest [opUser=" + opUser + ", userIp=" + userIp + ", opNames=" + opNames + ", opLevels="
            + opLevels + ", services=" + services + ", source=" + source + ", instance=" + instance + ", hosts="
            + hosts + ", opResult=" + opResult + ", detail=" + detail + ", startTime=" + startTime + ", endTime="
            + endTime + ", offset=" + offset + ", limit=" + limit + ", order=" + order + ", orderBy=" + orderBy
            + ", format=" + format + ", language=" + language + "]";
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

    public List<String> getOpNames()
    {
        return opNames;
    }

    public void setOpNames(List<String> opNames)
    {
        this.opNames = opNames;
    }

    public List<String> getOpLevels()
    {
        return opLevels;
    }

    public void setOpLevels(List<String> opLevels)
    {
        this.opLevels = opLevels;
    }

    public List<String> getServices()
    {
        return services;
    }

    public void setServices(List<String> services)
    {
        this.services = services;
    }

    public List<String> getSource()
    {
        return source;
    }

    public void setSource(List<String> source)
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

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public String getEndTime()
    {
        return endTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    public List<String> getSnoList()
    {
        return snoList;
    }

    public void setSnoList(List<String> snoList)
    {
        this.snoList = snoList;
    }

    public String getOffset()
    {
        return offset;
    }

    /**
     * Replaces the "0" default; passing null leaves offset null rather than restoring "0".
     */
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

    public String getOrder()
    {
        return order;
    }

    public void setOrder(String order)
    {
        this.order = order;
    }

    public String getOrderBy()
    {
        return orderBy;
    }

    public void setOrderBy(String orderBy)
    {
        this.orderBy = orderBy;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public boolean isCollectLog()
    {
        return collectLog;
    }

    public void setCollectLog(boolean collectLog)
    {
        this.collectLog = collectLog;
    }
}
