/*
 * Scalar MIB node for the standard sysObjectID (1.3.6.1.2.1.1.2); it reports one fixed OID as its
 * value and returns false from validateValue for every variable offered to it.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.system;

import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibScalar;

import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * 用于访问 sysObjectID 节点，该节点为访问SNMP Agent的标识符
 *
 */
public class SysObjectID extends DefaultMibScalar {
    /**
     * 构造方法
     */
    public SysObjectID() {
        super(new OID("1.3.6.1.2.1.1.2"), "sysObjectID", new OID("1.3.6.1.2.1.1.3"));
    }

    @Override
    public Variable getValue() {
        return new OID("1.3.6.1.4.1.2011.2.299");
    }

    @Override
    public boolean validateValue(Variable var) {
        return false;
    }

    @Override
    public int getAccessType() {
        return 1;
    }
}
