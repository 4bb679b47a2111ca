/*
 * Carries a metric customisation request: the user, the scope of the operation, the cluster,
 * service, role or host it targets, whether to customise or pin to top, and which metrics and
 * services it covers. It is Serializable and bound to XML by JAXB under
 * customizeRequestData-definition, with each field named by its XmlElement. isInvalidRequestData
 * reports whether the fields that the chosen operation type needs are present.
 */
package com.huawei.bigdata.om.controller.api.common.monitor.bean;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "customizeRequestData-definition") @XmlAccessorType(XmlAccessType.FIELD)
public class CustomizeRequestData implements Serializable
{
    /**
     * Static, so it is not part of the serialized form.
     */
    private static final Logger LOG = LoggerFactory.getLogger(CustomizeRequestData.class);

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The scope of a request; isInvalidRequestData refuses INIT and asks for extra fields only for
     * HOST, SERVICE and ROLEINSTANCE.
     */
    public enum CustomizeOptType
    {
        INIT,                   //初始定制
        DASHBOARD,              //DashBoard面板操作
        HOST,                   //主机定制
        SERVICE,                //服务定制
        ROLEINSTANCE,           //ROLE定制
        REPORT,                 //报表定制
        STATIC_SERVICE_POOL,    //静态服务池定制
        CLUSTER                 //集群级定制
    }

    //定制请求操作类型，根据这个判断是含有host，service还是rolename；
    @XmlElement(name = "optType")
    private CustomizeOptType optType;

    //REST接口的用户名
    @XmlElement(name = "useName")
    private String useName;

    //前端定制页面所查询的集群ID
    @XmlElement(name = "clusterID")
    private int clusterID;

    /**
     * Required by isInvalidRequestData for SERVICE and ROLEINSTANCE requests.
     */
    @XmlElement(name = "serviceName")
    private String serviceName;

    //前端传入的role
    @XmlElement(name = "role")
    private String role;

    //前端传入的Host
    @XmlElement(name = "host")
    private String host;

    //是否定制
    @XmlElement(name = "isCustomize")
    private boolean isCustomize;

    //是否置顶
    @XmlElement(name = "isTop")
    private boolean isTop;

    //前端传入的指标列表
    @XmlElement(name = "metricNameList")
    private List<String> metricNameList;

    /**
     * Not checked by isInvalidRequestData, so null and empty lists both pass validation.
     */
    @XmlElement(name = "filterServiceList")
    private List<String> filterServiceList;

    public CustomizeOptType getOptType()
    {
        return optType;
    }

    public void setOptType(CustomizeOptType optType)
    {
        this.optType = optType;
    }

    public String getUseName()
    {
        return useName;
    }

    public void setUseName(String useName)
    {
        this.useName = useName;
    }

    /**
     * clusterID is a primitive, so a request without it reads 0; validation does not look at it.
     */
    public int getClusterID()
    {
        return clusterID;
    }

    public void setClusterID(int clusterID)
    {
        this.clusterID = clusterID;
    }


    public String getRole()
    {
        return role;
    }


    public void setRole(String role)
    {
        this.role = role;
    }


    public String getHost()
    {
        return host;
    }


    public void setHost(String host)
    {
        this.host = host;
    }


    public boolean isCustomize()
    {
        return isCustomize;
    }


    /**
     * Named setCustomize rather than setIsCustomize; JAXB is unaffected because it binds the field
     * directly.
     */
    public void setCustomize(boolean isCustomize)
    {
        this.isCustomize = isCustomize;
    }


    public boolean isTop()
    {
        return isTop;
    }


    public void setTop(boolean isTop)
    {
        this.isTop = isTop;
    }


    public List<String> getMetricNameList()
    {
        return metricNameList;
    }


    public void setMetricNameList(List<String> metricNameList)
    {
        this.metricNameList = metricNameList;
    }


    public List<String> getFilterServiceList()
    {
        return filterServiceList;
    }


    public void setFilterServiceList(List<String> filterServiceList)
    {
        this.filterServiceList = filterServiceList;
    }

    /**
     * 校验操作请求的有效性
     * @return 有效返回false，否则返回true
     */
    public boolean isInvalidRequestData()
    {
        // Checks run in order, and the first failure logs and returns true, so true means invalid.
        // StringUtils.isEmpty treats null and "" alike.
        if (StringUtils.isEmpty(getUseName()))
        {
            LOG.error("isInvalidData, the user name is empty.");
            return true;
        }

        if (getOptType() == null)
        {
            LOG.error("isInvalidData, the operate type is empty.");
            return true;
        }

        // INIT is refused outright, even when every other field is set.
        if (CustomizeOptType.INIT == getOptType())
        {
            LOG.error("isInvalidData, the operate type is INIT.");
            return true;
        }

        //如果是Host模块，则需要保证Host字段不为空
        if (CustomizeOptType.HOST == getOptType() && StringUtils.isEmpty(getHost()))
        {
            LOG.error("isInvalidData, the operate is host, the Host is empty.");
            return true;
        }

        //如果是Service级，则需要保证serviceName字段不为空
        if (CustomizeOptType.SERVICE == getOptType() && StringUtils.isEmpty(getServiceName()))
        {
            LOG.error("isInvalidData, the operate is service, the serviceName is empty.");
            return true;
        }

        //如果是Role实例级；则需要保证serviceName和roleName字段不为空字符串
        if (CustomizeOptType.ROLEINSTANCE == getOptType()
                && (StringUtils.isEmpty(getServiceName()) || StringUtils.isEmpty(getRole())))
        {
            // Example: optType ROLEINSTANCE, serviceName "svc" and role null pass the earlier
            // checks, fail here, log both values and return true; host is not required for this
            // type.
            LOG.error("isInvalidData, the operate is role instance, the serviceName={} or roleName={} is empty.",
                    getServiceName(), getRole());
            return true;
        }

        // DASHBOARD, REPORT, STATIC_SERVICE_POOL and CLUSTER reach this whenever useName is
        // non-empty, since no rule above asks them for more; HOST, SERVICE and ROLEINSTANCE reach
        // it only with their required fields.
        return false;
    }

    @Override
    public String toString()
    {
        return "CustomizeRequestData [optType=" + optType + ", useName=" + useName + ", serviceName=" + serviceName + ", role="
                + role + ", host=" + host + ", isCustomize=" + isCustomize + ", isTop=" + isTop + ", metricNameList="
                + metricNameList + ", filterServiceList=" + filterServiceList + "]";
    }


    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
}
