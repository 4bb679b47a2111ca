package com.huawei.bigdata.om.northbound.snmp.interfaces;

import org.snmp4j.smi.OID;

/**
 * MIB 表对象类
 */
public interface MibTable extends MibObject {

    /**
     * 获取表的Entry OID。Entry OID定义了表的最小（无Index部分的）OID
     *
     * @return
     */
    OID getTableEntryOid();

    /**
     * 根据表的OID，返回相应的（Manager Object）列对象。
     *
     * @param colOid
     * @return
     */
    MibColumnar getColumn(OID colOid);
}
