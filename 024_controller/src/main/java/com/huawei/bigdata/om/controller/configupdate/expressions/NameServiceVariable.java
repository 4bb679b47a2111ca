/*
 * Supplies the pairName expression, the name service of one role instance. Only role instances
 * carry a pair name here; any other entity resolves to an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/**
 * NameService表达式处理类
 *
 */
public class NameServiceVariable extends InstanceVariable {
    public static final String EXPRESSION_FOR_NAMESERVICE = "pairName";

    @Override
    public String getValue(ManagedEntity<?,?,?> fsm) {
        if (fsm instanceof ManagedRoleInstance) {
            ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) fsm;
            // The pair name is returned as stored, null included.
            return managedRoleInstance.getPairName();
        }
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_NAMESERVICE;
    }
}
