/*
 * Is the single envelope that tenant management returns to the web layer: a numeric return code, a
 * text description, a map of descriptions keyed by language, and one payload object. The payload
 * can be any of the classes listed on the response field; JAXB uses that list to name the
 * payload's XML element from its runtime class, and on reading it uses the element name to pick
 * the class to build. Callers usually build it with one of the argument constructors and then read
 * getReturnCode and getResponse, casting the payload to the type they expect.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response;

import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantPermission;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantResourceDefinition;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.common.TenantServiceResourceView;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.request.QueryTenantResourceRequest;
import com.huawei.bigdata.om.aos.api.model.security.aos.tenant.manage.response.mppdb.LogicClusterOperationState;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 功能描述：租户管理返回给web的实体
 */
@XmlRootElement(name = "common_tenant_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommonTenantResponse
{
    /*
     * 返回码
     */
    private int returnCode = 0;

    /**
     * 针对返回码，系统给出具体描述
     */
    private String resultDescription = "";

    /**
     * With XmlElements, the payload's element name follows its class: a TenantResponse payload is
     * written as tenant_response, and a tenant_response element is read back as a TenantResponse.
     * A new payload type needs its own entry here so it gets a name.
     */
    @XmlElements(value = { @XmlElement(name = "tenant_tree_info_response", type = TenantTreeInfoResponse.class),
        @XmlElement(name = "tenant_resources_response", type = TenantResourcesResponse.class),
        @XmlElement(name = "tenant_service_response", type = TenantServiceResponse.class),
        @XmlElement(name = "tenancy_available_service_response", type = TenancyAvailableServiceResponse.class),
        @XmlElement(name = "tenant_resource_definition", type = TenantResourceDefinition.class),
        @XmlElement(name = "tenant_resource_statistics_response", type = TenantResourceStatisticsResponse.class),
        @XmlElement(name = "tenant_summary_response", type = TenantSummaryResponse.class),
        @XmlElement(name = "tenant_resource_queue_plan_response", type = TenantResourceQueuePlanResponse.class),
        @XmlElement(name = "tenant_service_resource_view", type = TenantServiceResourceView.class),
        @XmlElement(name = "cluster_resource_plan", type = ClusterResourcePlan.class),
        @XmlElement(name = "tenant_response", type = TenantResponse.class),
        @XmlElement(name = "tenant_resource_response", type = TenantResourceResponse.class),
        @XmlElement(name = "tenants_summary_response", type = TenantsSummaryResponse.class),
        @XmlElement(name = "tenant_user_response", type = TenantUserResponse.class),
        @XmlElement(name = "tenant_user_group_response", type = TenantUserGroupResponse.class),
        @XmlElement(name = "tenant_permission", type = TenantPermission.class),
        @XmlElement(name = "tenant_folder_resource_response", type = TenantFolderResourceResponse.class),
        @XmlElement(name = "tenant_folder_list_response", type = TenantFolderListResponse.class),
        @XmlElement(name = "logic_cluster_operation", type = LogicClusterOperationState.class),
        @XmlElement(name = "cluster_resourcepool_response", type = ClusterResourcePoolResponse.class),
        @XmlElement(name = "tenant_mode_info", type = TenantModeInfo.class),
        @XmlElement(name = "configurations", type = ConfigurationsSummary.class),
        @XmlElement(name = "compatible_resourcepool_response", type = CompatibleResourcePoolResponse.class),
        @XmlElement(name = "query-tenant-resource-request", type = QueryTenantResourceRequest.class)})
    private Object response = null;
    /**
     * 存储国际化信息
     */
    private Map<String, String> resultDescriptionMap = new HashMap<>();

    /**
     * JAXB needs this no-argument constructor to build the object while reading; it leaves return
     * code 0, an empty description, a null payload and an empty description map.
     */
    public CommonTenantResponse()
    {
    }

    /**
     * Used for results with no payload, such as errors: response stays null and the language map
     * stays empty.
     */
    public CommonTenantResponse(int returnCode, String resultDescription)
    {
        super();
        this.returnCode = returnCode;
        this.resultDescription = resultDescription;
    }

    /**
     * The payload passed here decides the element name written under common_tenant_response,
     * through the list on the response field.
     */
    public CommonTenantResponse(int returnCode, String resultDescription, Object response)
    {
        super();
        this.returnCode = returnCode;
        this.resultDescription = resultDescription;
        this.response = response;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public String getResultDescription()
    {
        return resultDescription;
    }

    public void setResultDescription(String resultDescription)
    {
        this.resultDescription = resultDescription;
    }

    public Object getResponse()
    {
        return response;
    }

    public void setResponse(Object response)
    {
        this.response = response;
    }

    /**
     * 获取国际化信息
     * 
     * @param lan 语言
     * @return 国际化信息
     */
    public String getResultDescription(String lan)
    {
        // Looks up only resultDescriptionMap, not the plain resultDescription field; it returns
        // null when no entry exists for the given language. It throws NullPointerException if
        // setResultDescriptionMap was given null.
        return resultDescriptionMap.get(lan);
    }

    public Map<String, String> getResultDescriptionMap()
    {
        return resultDescriptionMap;
    }

    /**
     * Replaces the map reference; the map starts as an empty HashMap and no constructor fills it.
     */
    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap)
    {
        this.resultDescriptionMap = resultDescriptionMap;
    }

    /**
     * Leaves resultDescriptionMap out of the text; the payload is written through its own
     * toString.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("CommonTenantResponse [returnCode=");
        builder.append(returnCode);
        builder.append(", resultDescription=");
        builder.append(resultDescription);
        builder.append(", response=");
        builder.append(response);
        builder.append("]");
        return builder.toString();
    }

    
}
