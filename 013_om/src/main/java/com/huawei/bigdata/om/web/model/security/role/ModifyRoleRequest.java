/*
 * Has the same shape as AddRoleRequest, with no extra fields beyond its own serial version ID.
 */
package com.huawei.bigdata.om.web.model.security.role;

public class ModifyRoleRequest extends AddRoleRequest {

    private static final long serialVersionUID = 3390110092139778731L;

}
