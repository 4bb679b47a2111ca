/*
 * JAXB bean describing one entry of a permission view: its name and description, the default
 * resource sets, and flags for multiple resources, default resources, list configuration, manual
 * addition and whether the user holds the permission. Fields are bound directly. The setters come
 * first and the getters after, and none of them checks the values or the ties between them.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.permission.view;

import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.ResourceSetPermission;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "view_item")
@XmlAccessorType(XmlAccessType.FIELD)
public class ViewItem
{
    /**
     * Starts as an empty string rather than null, as description does.
     */
    private String name = "";
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    private String description = "";           //当前权限视图展示描述
    
    public void setDescription(String description)
    {
        this.description = description;
    }
    
    /**
     * 是否支持多个资源
     */
    private boolean supportMultiple = true;
    
    /**
     * supportMultiple and useDefaultResource start as true; supportList, supportManual and hasPerm
     * start as false.
     */
    public void setSupportMultiple(boolean supportMultiple)
    {
        this.supportMultiple = supportMultiple;
    }
    /**
     * 是否使用界面提供的默认资源
     */
    private boolean useDefaultResource = true;
    
    public void setUseDefaultResource(boolean useDefaultResource)
    {
        this.useDefaultResource = useDefaultResource;
    }
    /**
     * 视图中某一项默认的资源（当useDefaultResource为false时候，该项无效）
     */
    private List<ResourceSetPermission> defaultResource = null;
    
    /**
     * Setting this does not change useDefaultResource, so a caller that changes one must keep the
     * other consistent by hand.
     */
    public void setDefaultResource(List<ResourceSetPermission> defaultResource)
    {
        this.defaultResource = defaultResource;
    }
    /**
     * 是否可在列表系列单独配置该项
     */
    private boolean supportList = false;
    
    public void setSupportList(boolean supportList)
    {
        this.supportList = supportList;
    }
    
    /**
     * 是否可手动添加(表示是否可增加资源集合：注意：不代表该条视图)
     * , 如"create/DFS_URI"　或者/user/hive/warehouse/test		true
     * , 如"hbase/HBASE_COLUMNFAMILY"							false
     */
    private boolean supportManual = false;
    
    public void setSupportManual(boolean supportManual)
    {
        this.supportManual = supportManual;
    }
    
    /**
     * 用户是否有此权限(在已配置权限情况下，有权限表示true。)
     * 1、true  当前用户明确有对应权限
     * 2、false 当前用户只是对子资源有权限
     */
    private boolean hasPerm = false;
    
    /**
     * hasPerm defaults to false, so unless setHasPerm(true) is called the item reports the second
     * case in the comment above.
     */
    public void setHasPerm(boolean hasPerm)
    {
        this.hasPerm = hasPerm;
    }
    
    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }
    
    public boolean isSupportMultiple()
    {
        return supportMultiple;
    }
    

    public boolean isUseDefaultResource()
    {
        return useDefaultResource;
    }
    
    public List<ResourceSetPermission> getDefaultResource()
    {
        return defaultResource;
    }

    public boolean isSupportList()
    {
        return supportList;
    }

    public boolean isSupportManual()
    {
        return supportManual;
    }
    
    public boolean isHasPerm()
    {
        return hasPerm;
    }
}
