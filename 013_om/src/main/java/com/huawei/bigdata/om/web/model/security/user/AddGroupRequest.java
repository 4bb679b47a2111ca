/*
 * Takes all fields and accessors from ModifyGroupRequest and adds nothing of its own.
 */
package com.huawei.bigdata.om.web.model.security.user;

public class AddGroupRequest extends ModifyGroupRequest {
}
