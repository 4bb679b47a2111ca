package com.huawei.bigdata.om.northbound.snmp.interfaces;

import org.snmp4j.smi.Variable;

/**
 * 对象值验证接口，用于验证设置的值是否合法。
 */
public interface MOValueValidator {

    /**
     * 验证设置的值是否合法
     *
     * @param var 设置的值
     * @return
     */
    boolean validateValue(Variable var);
}
