/*
 * Base for a MIB table whose entry OID is the table OID with .1 appended and whose columns are
 * registered by the subclass. Columns are looked up by OID prefix in registration order, and each
 * registered column gets a link back to this table. A GETNEXT binding that runs past the last
 * column is passed to the object at the table's next OID.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.base;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibTable;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;

public abstract class DefaultMibTable extends DefaultMO implements MibTable {
    private static final Logger LOG = LoggerFactory.getLogger(DefaultMibTable.class);

    private MibColumnar[] columns;

    public DefaultMibTable(OID oid, String name, OID nextOid) {
        super(oid, name, nextOid);
    }

    @Override
    public OID getTableEntryOid() {
        return getOid().append(1);
    }

    /**
     * The array is stored even when it is null, empty or holds a null; in that case no back-links
     * are set and getColumn returns null for every OID.
     */
    protected void registerColumns(MibColumnar[] columns) {
        this.columns = columns;
        if (!this.isValidColumns()) {
            LOG.error("Columns of the Table={} is null.", getName());
            return;
        }
        for (MibColumnar column : this.columns) {
            column.setTable(this);
        }
    }

    protected MibColumnar[] getColumns() {
        return this.columns;
    }

    private boolean isValidColumns() {
        if ((this.columns == null) || (this.columns.length < 1)) {
            return false;
        }

        for (MibColumnar column : this.columns) {
            if (column == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The bare table or entry OID is acceptable only in a GETNEXT; any other OID passes for every
     * PDU type.
     */
    protected boolean isValidOidPduType(OID requestOid, int pduType) {
        return ((!this.isTableOrEntryOid(requestOid)) || (pduType == PDU.GETNEXT));
    }

    protected boolean isTableOrEntryOid(OID oid) {
        return (oid.equals(getOid()) || (oid.equals(this.getTableEntryOid())));
    }

    /**
     * Precondition: requestOid must lie under a registered column, since getColumn returns null
     * otherwise.
     */
    protected OID getColumnOid(OID requestOid) {
        return new OID(this.getColumn(requestOid).getOid());
    }

    protected OID getNextColumnOid(OID requestId) {
        return new OID(this.getColumn(requestId).getNextOid());
    }

    @Override
    public MibColumnar getColumn(OID requestOid) {
        if (!this.isValidColumns()) {
            return null;
        }
        for (MibColumnar column : this.columns) {
            if (requestOid.startsWith(column.getOid())) {
                return column;
            }
        }
        return null;
    }

    protected void getNextExceedTable(int vbIndex, PDU preResponsePdu) {
        if (!MibUtil.validatePreResponsePDU(preResponsePdu) || preResponsePdu.getType() != PDU.GETNEXT) {
            return;
        }

        // 交给表之后的下一个MO处理
        handOnToNext(vbIndex, preResponsePdu);
    }
}
