/*
 * JAXB bean for the result of a view query. It carries a return code, returned and total view
 * counts, the view items and any warnings, all bound by field.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewItem;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.view.ViewWarn;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "view_query_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewQueryResponse
{
    
    private int returnCode = 0;             //返回码
    
    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }
    
    /**
     * Set separately from views; nothing here derives it from the size of the list.
     */
    private int queryViewCount = 0;

    public int getQueryViewCount()
    {
        return queryViewCount;
    }

    public void setQueryViewCount(int queryViewCount)
    {
        this.queryViewCount = queryViewCount;
    }
    
    private int totalViewCount = 0;
    
    public int getTotalViewCount()
    {
        return totalViewCount;
    }

    public void setTotalViewCount(int totalViewCount)
    {
        this.totalViewCount = totalViewCount;
    }
    
    /**
     * 视图列表
     */
    private List<ViewItem> views = null;
    
    public List<ViewItem> getViews()
    {
        return views;
    }

    /**
     * Because JAXB binds the fields directly, the name setvViews has no effect on the XML mapping;
     * Java callers must use it as spelled.
     */
    public void setvViews(List<ViewItem> views)
    {
        this.views = views;
    }
    
    /**
     * 告警信息
     */
    private List<ViewWarn> warns = null;

    public List<ViewWarn> getWarns()
    {
        return warns;
    }
    
    /**
     * As with setvViews, JAXB writes warns from the field, one warns element per entry and none
     * when the field is null.
     */
    public void setvWarns(List<ViewWarn> warns)
    {
        this.warns = warns;
    }
}
