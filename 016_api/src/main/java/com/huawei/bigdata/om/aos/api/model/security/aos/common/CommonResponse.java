/*
 * Carries the outcome of an operation as an XML document rooted at common_response: an integer
 * return code, a plain description, per-language descriptions, an optional list of Description
 * entries for errors, and one typed payload. Callers build it with one of the constructors and
 * fill the rest through setters. Because access is by field, JAXB reads and writes the fields
 * directly, so the field names and annotations, not the getters, shape the XML.
 */
package com.huawei.bigdata.om.aos.api.model.security.aos.common;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ServiceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ViewQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.plugin.DependPermissionQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.BatchExportRoleResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleBatchDeleteResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleCountQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleDeleteResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleOperationResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleQueryResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 响应
 * 
 */
@XmlRootElement(name = "common_response")
@XmlAccessorType(XmlAccessType.FIELD)
public class CommonResponse
{
    /**
     * Defaults to 0, the value of ReturnCode.OPERATION_SUCCESS, so a response that never has a
     * code set reports success.
     */
    private int returnCode = 0;

    private String resultDescription = "";

    /**
     * Keyed by the language string passed to getResultDescription(String). It starts empty rather
     * than null, so a lookup before anything is set returns null instead of throwing.
     */
    private Map<String, String> resultDescriptionMap = new HashMap<String, String>();

    /**
     * Stays null, not an empty list, until setErrorDescription is called, so readers must check
     * for null.
     */
    private List<Description> errorDescription = null;

    /**
     * Because several XmlElement mappings are listed, the element name written depends on which
     * listed class the payload is an instance of. On reading, the element name picks the class to
     * create.
     */
    @XmlElements(value = {@XmlElement(name = "service_query_response", type = ServiceQueryResponse.class),
        @XmlElement(name = "view_query_response", type = ViewQueryResponse.class),
        @XmlElement(name = "resource_query_response", type = ResourceQueryResponse.class),
        @XmlElement(name = "role_count_query_response", type = RoleCountQueryResponse.class),
        @XmlElement(name = "role_delete_response", type = RoleDeleteResponse.class),
        @XmlElement(name = "role_info_query_response", type = RoleInforQueryResponse.class),
        @XmlElement(name = "role_operation_response", type = RoleOperationResponse.class),
        @XmlElement(name = "role_query_response", type = RoleQueryResponse.class),
        @XmlElement(name = "depend_permission_query_response", type = DependPermissionQueryResponse.class),
        @XmlElement(name = "role_batch_delete_response", type = RoleBatchDeleteResponse.class),
        @XmlElement(name = "batch_export_role_response", type = BatchExportRoleResponse.class)})
    private Object response = null;

    /**
     * JAXB needs this no-argument constructor to create instances when reading XML.
     */
    public CommonResponse()
    {
        super();
        this.returnCode = 0;
        this.resultDescription = "";
        this.response = null;
    }

    public CommonResponse(int returnCode, Object response)
    {
        super();
        this.returnCode = returnCode;
        this.resultDescription = "";
        this.response = response;
    }

    /**
     * Looks only in the language map and never falls back to the plain resultDescription, so a lan
     * with no entry gives null.
     */
    public String getResultDescription(String lan)
    {
        return this.resultDescriptionMap.get(lan);
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    public void setResultDescription(String resultDescription)
    {
        this.resultDescription = resultDescription;
    }

    public String getResultDescription()
    {
        return resultDescription;
    }

    /**
     * Keeps the caller's map itself rather than a copy, so later changes the caller makes to that
     * map show in this response.
     */
    public void setResultDescriptionMap(Map<String, String> resultDescriptionMap)
    {
        this.resultDescriptionMap = resultDescriptionMap;
    }

    public Map<String, String> getResultDescriptionMap()
    {
        return resultDescriptionMap;
    }

    public void setErrorDescription(List<Description> errorDescription)
    {
        this.errorDescription = errorDescription;
    }

    public List<Description> getErrorDescription()
    {
        return errorDescription;
    }

    public void setResponse(Object response)
    {
        this.response = response;
    }

    public Object getResponse()
    {
        return response;
    }

}
