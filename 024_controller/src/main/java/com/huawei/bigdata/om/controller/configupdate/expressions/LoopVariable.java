/*
 * Supplies the loop variable i used in per-instance configuration. For a role instance it is that
 * instance's id as a string, and for any other entity it is an empty string.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;

/**
 * 循环变量表达式处理类
 *
 */
public class LoopVariable extends InstanceVariable {
    public static final String EXPRESSION_FOR_LOOP_VAR = "i";

    @Override
    public String getValue(ManagedEntity<?,?,?> fsm) {
        if (fsm instanceof ManagedRoleInstance) {
            ManagedRoleInstance managedRoleInstance = (ManagedRoleInstance) fsm;
            // String.valueOf turns the id into text, so an instance with id 2 yields "2".
            return String.valueOf(managedRoleInstance.getId());
        }
        return "";
    }

    @Override
    public String define() {
        return EXPRESSION_FOR_LOOP_VAR;
    }
}
