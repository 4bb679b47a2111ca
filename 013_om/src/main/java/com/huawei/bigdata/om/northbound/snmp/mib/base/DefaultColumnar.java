/*
 * Base for a table column: it keeps an access type and a link to the owning table, which
 * DefaultMibTable.registerColumns sets. isReadable and isWritable both return false whatever the
 * access type, so unlike in DefaultMO the stored value does not decide access, and getAccessType
 * only reports it.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.base;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibTable;

import org.snmp4j.smi.OID;

public abstract class DefaultColumnar extends DefaultMO implements MibColumnar {
    private int accessType;

    /**
     * Null until the column is registered with a table.
     */
    private MibTable table;

    public DefaultColumnar(OID oid, String name, int accessType, OID nextOid) {
        super(oid, name, nextOid);
        this.accessType = accessType;
    }

    @Override
    public MibTable getTable() {
        return this.table;
    }

    @Override
    public void setTable(MibTable table) {
        this.table = table;
    }

    /**
     * 默认为不可读
     * default is unreadable
     */
    @Override
    public boolean isReadable() {
        return false;
    }

    /**
     * 默认为不可写
     * default is unwritable
     */
    @Override
    public boolean isWritable() {
        return false;
    }

    @Override
    public int getAccessType() {
        return accessType;
    }
}
