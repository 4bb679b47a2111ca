package com.huawei.bigdata.om.northbound.snmp.mib.base;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibObject;

import org.snmp4j.PDU;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;

public abstract class DefaultMO implements MibObject {
    private OID oid;

    private String name;

    private OID nextOid;

    DefaultMO(OID oid, String name, OID nextOid) {
        this.oid = oid;
        this.name = name;
        this.nextOid = nextOid;
    }

    @Override
    public OID getOid() {
        // 返回副本，防止外部修改
        return new OID(this.oid);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public OID getNextOid() {
        // 返回副本，防止外部修改
        return new OID(this.nextOid);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ":oid=" + oid + ";name=" + name + ";nextOid=" + nextOid;
    }

    @Override
    public int hashCode() {
        // Depends only on the OID, consistent with equals().
        return (oid == null) ? 0 : oid.hashCode();
    }

    /**
     * 当且仅当传进去的参数是MibObject& getOID() equals()时，才认为两个对象相同
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MibObject) {
            MibObject another = (MibObject) obj;
            // Equality is decided by OID alone, regardless of class or name.
            return this.getOid().equals(another.getOid());
        }
        return false;
    }

    /**
     * Hands the binding at index on to the object registered at getNextOid(). If there is none,
     * this sets noSuchName for that binding. Otherwise the binding alone goes to that object, so
     * the other bindings are not advanced again, and its answer and any error are copied back
     * into preResponsePdu.
     */
    protected void handOnToNext(int index, PDU preResponsePdu) {
        MibObject mo = MibObjectManager.getInstance().getMibObject(this.getNextOid());
        if (mo == null) {
            // 不存在这么一个指定的MO，返回错误
            preResponsePdu.setErrorIndex(index + 1);
            preResponsePdu.setErrorStatus(PDU.noSuchName);
            return;
        }
        // The binding is rewritten to the next object's OID with a Null value. The next object
        // then sees a GETNEXT on its own OID and answers with its first instance.
        preResponsePdu.get(index).setOid(getNextOid());
        preResponsePdu.get(index).setVariable(new Null());
        PDU singlePdu = (PDU) preResponsePdu.clone();
        for (int i = singlePdu.size() - 1; i >= 0; i--) {
            if (i != index) {
                singlePdu.remove(i);
            }
        }
        singlePdu.setErrorStatus(PDU.noError);
        singlePdu.setErrorIndex(0);
        singlePdu = mo.handlePDU(new SnmpEventInfo(), singlePdu);
        if (singlePdu.size() > 0) {
            preResponsePdu.set(index, singlePdu.get(0));
        }
        if (singlePdu.getErrorStatus() != PDU.noError) {
            preResponsePdu.setErrorIndex(index + 1);
            preResponsePdu.setErrorStatus(singlePdu.getErrorStatus());
        }
    }

    public boolean isReadable() {
        // Types 1 to 3 are readable, and any type above 1 is writable. So 1 is read-only, 2 and 3
        // are read-write, and 4 is write-only.
        return (getAccessType() >= 1) && (getAccessType() < 4);
    }

    public boolean isWritable() {
        return (getAccessType() > 1);
    }
}
