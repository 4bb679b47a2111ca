/*
 * Role-level configuration that adds no members to SspConfiguration.
 */
package com.huawei.bigdata.om.controller.api.model.tenant.ssp.entity;

public class SspRoleDetailConfiguration extends SspConfiguration {

}
