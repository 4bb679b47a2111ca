/*
 * Top of the configuration tree. It holds a list of per-service ComponentConfigurationsV1 objects,
 * each holding roles that in turn hold instances, plus a flag telling whether affected components
 * should be restarted. getComponents creates an empty list on first read, so callers can fill it
 * in place, while getComponent finds one service by name without creating the list.
 */
package com.huawei.bigdata.om.controller.api.v1.model.config;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

/**
 * 配置参数描述信息：包括服务/角色/实例级配置描述
 * 
 */
@XmlRootElement(name = "configurations")
@XmlAccessorType(XmlAccessType.FIELD)
@ApiModel(value = "ConfigurationsSummary", description = "配置描述对象")
public class ConfigurationsSummaryV1 implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * This is a primitive boolean, so it reads false whenever a payload omits it.
     */
    @XmlElement(name = "restartAffectedComponents")
    @ApiModelProperty(name = "restart_affected_components", value = "是否重启受影响的组件。\ntrue:  重启\nfalse: 不重启")
    @JsonProperty("restart_affected_components")
    private boolean restartAffectedComponents;
    
    // 服务列表
    @XmlElementWrapper(name = "components")
    @XmlElement(name = "component")
    @ApiModelProperty(name = "components", value = "服务列表")
    @JsonProperty("components")
    private List<ComponentConfigurationsV1> components;
    
    /**
     * @return the components
     */
    public List<ComponentConfigurationsV1> getComponents()
    {
        // A null list is replaced by a new empty list kept in the field, so repeated calls return
        // the same list, and additions are serialized under "components".
        if (components == null)
        {
            components = new ArrayList<ComponentConfigurationsV1>();
        }
        return components;
    }
    
    /**
     * @param components the components to set
     */
    public void setComponents(List<ComponentConfigurationsV1> components)
    {
        this.components = components;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        // Only the component list is shown here; the restart flag is left out.
        return "ConfigurationsSummary [components=" + components + "]";
    }
    
    public boolean isRestartAffectedComponents()
    {
        return restartAffectedComponents;
    }
    
    public void setRestartAffectedComponents(boolean restartAffectedComponents)
    {
        this.restartAffectedComponents = restartAffectedComponents;
    }
    
    /**
     * Returns the first component whose name equals service, or null when the list is null or
     * nothing matches. Null entries are skipped. StringUtils.equals treats two nulls as equal, so
     * getComponent(null) returns the first non-null entry whose name is null.
     */
    public ComponentConfigurationsV1 getComponent(String service)
    {
        ComponentConfigurationsV1 comp = null;
        if (components == null)
        {
            return comp;
        }
        
        for (ComponentConfigurationsV1 item : components)
        {
            if (item != null && StringUtils.equals(item.getComponentName(), service))
            {
                comp = item;
                break;
            }
        }
        return comp;
    }
}
