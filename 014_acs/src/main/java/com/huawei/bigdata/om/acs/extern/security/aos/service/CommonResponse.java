/*
 * Wraps the outcome of a permission or role operation as an XML document rooted at
 * common_response, with a numeric return code, a text description and one optional payload. The
 * payload is a single untyped field whose XML element name follows its runtime class, so one
 * envelope can carry any of the listed query, delete or operation responses. Fields are bound
 * directly rather than through the accessors.
 */
package com.huawei.bigdata.om.acs.extern.security.aos.service;

import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ResourceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ServiceQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.permission.response.ViewQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleCountQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleDeleteResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleInforQueryResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleOperationResponse;
import com.huawei.bigdata.om.aos.api.model.security.aos.role.response.RoleQueryResponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "common_response")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class CommonResponse {
    /**
     * Bound under the field name returnCode because access is by field; it is 0 on every path
     * except the two-argument constructor and the setter.
     */
    private int returnCode = 0;
    private String resultDescription = "";

    /**
     * When writing, the element name comes from the payload's class, so a RoleDeleteResponse is
     * written as role_delete_response; when reading, that element name picks the class to build. A
     * null payload is left out of the document.
     */
    @XmlElements(value = {
        @XmlElement(name = "service_query_response", type = ServiceQueryResponse.class),
        @XmlElement(name = "view_query_response", type = ViewQueryResponse.class),
        @XmlElement(name = "resource_query_response", type = ResourceQueryResponse.class),
        @XmlElement(name = "role_count_query_response", type = RoleCountQueryResponse.class),
        @XmlElement(name = "role_delete_response", type = RoleDeleteResponse.class),
        @XmlElement(name = "role_info_query_response", type = RoleInforQueryResponse.class),
        @XmlElement(name = "role_operation_response", type = RoleOperationResponse.class),
        @XmlElement(name = "role_query_response", type = RoleQueryResponse.class) })
    private Object response = null;

    public CommonResponse() {
        returnCode = 0;
        resultDescription = "";
        response = null;
    }

    /**
     * Leaves the description empty; a caller that needs one must call setResultDescription
     * afterwards.
     */
    public CommonResponse(int returnCode, Object response) {
        this.returnCode = returnCode;
        this.resultDescription = "";
        this.response = response;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setResultDescription(String resultDescription) {
        this.resultDescription = resultDescription;
    }

    public String getResultDescription() {
        return resultDescription;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public Object getResponse() {
        return response;
    }
}
