/*
 * Resolves master.ldap.ip to the master LDAP server IP from the controller property reader that
 * the ResourceVariable base supplies for the entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * MasterLDAPServerIp 实现类
 */
public class MasterLdapIp extends ResourceVariable {

    /**
     * 表达式
     */
    public static final String EXPRESSION_FOR_MASTERLDAPIP = "master.ldap.ip";


    /**
     * 实现主LDAP服务器ip变量定义
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // Returned without bracket wrapping or other change.
        return super.getControllerPropertyReader(fsm).getmasterLdapIp();
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_MASTERLDAPIP;
    }

}
