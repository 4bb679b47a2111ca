/*
 * Tenant node in a tree: identity and descriptive fields, a parent id, and a childrenTenant list
 * of nested tenants that starts empty. The leafTenant and hasChildren flags are stored apart from
 * that list, so nothing here keeps them consistent with it. Status uses the nested enum, whose
 * values include UNKNOWN.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APITenant {
    @ApiModelProperty("id")
    private String id;

    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("description")
    private String description;

    @ApiModelProperty("parent id")
    private String parentId;

    @ApiModelProperty("role name")
    private String roleName;

    @ApiModelProperty("leaf tenant")
    private boolean leafTenant;

    @ApiModelProperty("has children")
    private boolean hasChildren;

    @ApiModelProperty("status")
    private APITenantStatusType status;

    @ApiModelProperty("resource model")
    private APITenantResourceModel resourceModel;

    @ApiModelProperty("children tenant")
    private List<APITenant> childrenTenant = new ArrayList<>();

    public enum APITenantStatusType {
        UNAUTHORIZED, AUTHORIZED, READ_PERMISSION, ALL_PERMISSION, UNKNOWN
    }
}
