/*
 * Scalar MIB object with access and value checks; getValue defaults to null and setValue to doing
 * nothing, so implementers override them.
 */
package com.huawei.bigdata.om.northbound.snmp.interfaces;

import org.snmp4j.smi.Variable;

/**
 * OM MIB信息抽象Scalar类
 */
public interface MibScalar extends MibObject, MOAccess, MOValueValidator {

    /**
     * 默认的获取值函数，可根据实际情况重写该方法。默认返回空
     *
     * @return
     */
    default Variable getValue(){
        return null;
    }

    /**
     * 设置OID的值。处理set操作时调用此方法
     *
     * @param var
     */
    default void setValue(Variable var) {
    }
}
