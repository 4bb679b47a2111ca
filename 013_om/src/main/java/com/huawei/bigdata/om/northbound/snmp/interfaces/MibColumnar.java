package com.huawei.bigdata.om.northbound.snmp.interfaces;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * 表字段对象类
 */
public interface MibColumnar extends MibObject, MOAccess, MOValueValidator {

    /**
     * 获取表对象。
     *
     * @return
     */
    MibTable getTable();

    /**
     * 设置表对象
     *
     * @param table
     */
    void setTable(MibTable table);

    /**
     * 根据索引信息更新Variable Binding
     *
     * @param index
     * @param value
     * @param origBinding
     * @return
     */
    VariableBinding updateVariableBinding(OID index, Object value, VariableBinding origBinding);
}
