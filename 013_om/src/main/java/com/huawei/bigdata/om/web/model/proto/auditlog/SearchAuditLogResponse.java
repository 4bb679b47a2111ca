/*
 * Holds one page of audit log search results for the caller: the matching OpLogBean records plus
 * total and totalPages, both kept as text rather than as numbers. Every field is null until its
 * setter runs.
 */
package com.huawei.bigdata.om.web.model.proto.auditlog;

import com.galaxmanager.iam.itfc.model.OpLogBean;
import java.util.List;

/**
 * A page of audit log records with the total count and page count.
 */
public class SearchAuditLogResponse
{
    private String total;

    private String totalPages;

    private List<OpLogBean> opLogBeanList;

    public String getTotal()
    {
        return total;
    }

    public void setTotal(String total)
    {
        this.total = total;
    }

    public String getTotalPages()
    {
        return totalPages;
    }

    public void setTotalPages(String totalPages)
    {
        this.totalPages = totalPages;
    }

    public List<OpLogBean> getOpLogBeanList()
    {
        return opLogBeanList;
    }

    /**
     * Keeps the given list by reference and makes no copy.
     */
    public void setOpLogBeanList(List<OpLogBean> opLogBeanList)
    {
        this.opLogBeanList = opLogBeanList;
    }
}
