/*
 * Resolves master.ldap.port to the master LDAP server port from the controller property reader
 * that the ResourceVariable base supplies for the entity.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * MasterLDAPServerPort 实现类
 */
public class MasterLdapPort extends ResourceVariable {

    /**
     * 表达式
     */
    public static final String EXPRESSION_FOR_MASTERLDAPPORT = "master.ldap.port";


    /**
     * 实现主LDAP服务器端口变量定义
     */
    @Override
    public String getValue(ManagedEntity<?, ?, ?> fsm) {
        // Returned as the reader's string, with no parsing.
        return super.getControllerPropertyReader(fsm).getmasterLdapPort();
    }

    /**
     * 获取表达式定义
     */
    @Override
    public String define() {
        return EXPRESSION_FOR_MASTERLDAPPORT;
    }

}
