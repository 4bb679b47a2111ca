/*
 * Base for a scalar MIB object that is answered at its own OID with a trailing .0. handlePDU sends
 * GET, GETNEXT and SET to per-type loops. These act only on bindings under the scalar's OID and
 * re-run MibUtil.validatePreResponsePDU before each binding, so the loop stops once the PDU is
 * rejected. Subclasses supply getValue, setValue and validateValue, and a GETNEXT past the scalar
 * is passed to the object at getNextOid through handOnToNext.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.base;

import com.huawei.bigdata.om.northbound.snmp.interfaces.MibScalar;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public abstract class DefaultMibScalar extends DefaultMO implements MibScalar {
    public DefaultMibScalar(OID oid, String name, OID nextOid) {
        super(oid, name, nextOid);
    }

    @Override
    public PDU handlePDU(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        if (!MibUtil.validatePreResponsePDU(preResponsePdu)) {
            return preResponsePdu;
        }

        switch (preResponsePdu.getType()) {
            case PDU.GET:
                preResponsePdu = this.handleGetPdu(preResponsePdu);
                break;
            case PDU.GETNEXT:
                preResponsePdu = this.handleGetNextPdu(preResponsePdu);
                break;
            case PDU.SET:
                preResponsePdu = this.handleSetPdu(eventInfo, preResponsePdu);
                break;
            // Other PDU types get noAccess with no error index, and only this branch turns the PDU
            // into a RESPONSE.
            default:
                preResponsePdu.setErrorStatus(PDU.noAccess);
                preResponsePdu.setType(PDU.RESPONSE);
        }
        return preResponsePdu;
    }

    protected PDU handleGetPdu(PDU preResponsePdu) {
        int size = preResponsePdu.size();
        VariableBinding vbind = null;
        for (int i = 0; i < size && MibUtil.validatePreResponsePDU(preResponsePdu); i++) {
            vbind = preResponsePdu.get(i);

            // ensure request oid is belonged to the MO
            if (vbind.getOid().startsWith(getOid())) {
                this.triggerGet(i, vbind, preResponsePdu);
            }
        }

        return preResponsePdu;
    }

    /**
     * @param index 变量索引
     * @param vbind 变量本身
     */
    private void triggerGet(int index, VariableBinding vbind, PDU preResponsePdu) {
        // Both the bare OID and OID.0 are accepted, e.g. a GET on X or X.0 is answered at X.0; a
        // longer OID under X, such as X.1, gets noSuchName.
        if(vbind.getOid().equals(getOid()) || vbind.getOid().equals(getOid().append(0))) {
            if (isReadable()) {
                Variable var = null;
                var = getValue();
                vbind.setOid(getOid().append(0));
                vbind.setVariable(var);
                preResponsePdu.set(index, vbind);
            } else {
                preResponsePdu.setErrorIndex(index + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
            }
        } else {
            preResponsePdu.setErrorIndex(index + 1);
            preResponsePdu.setErrorStatus(PDU.noSuchName);
        }
    }

    protected PDU handleGetNextPdu(PDU preResponsePdu) {
        int size = preResponsePdu.size();
        VariableBinding vb = null;
        for (int i = 0; i < size && MibUtil.validatePreResponsePDU(preResponsePdu); i++) {
            vb = preResponsePdu.get(i);
            // ensure request oid is belonged to the MO
            if (vb.getOid().startsWith(getOid())) {
                this.triggerGetNext(i, vb, preResponsePdu);
            }
        }

        return preResponsePdu;
    }

    /**
     * trigger getNext
     *
     * @param index 变量索引
     * @param vb 变量本身
     */
    private void triggerGetNext(int index, VariableBinding vb, PDU preResponsePdu) {
        // Readability is checked before the OID, so an unreadable scalar answers noAccess even
        // where the request would otherwise be passed on.
        if (!isReadable()) {
            preResponsePdu.setErrorIndex(index + 1);
            preResponsePdu.setErrorStatus(PDU.noAccess);
            return;
        }

        Variable var = null;

        // Only the bare OID yields this scalar's value; X.0 or anything deeper goes to the next
        // object, so a walk gets X.0 first and then moves on.
        if (vb.getOid().equals(getOid())) {
            // 请求OID与自身OID相等，返回自身实例（OID.0）的值
            var = this.getValue();
            this.updateVariablebinding(index, getOid(), var, preResponsePdu);
            return;
        } else {
            // 交给下一个MO处理
            handOnToNext(index, preResponsePdu);
        }
    }

    protected PDU handleSetPdu(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        int size = preResponsePdu.size();
        VariableBinding vb = null;
        for (int i = 0; i < size && MibUtil.validatePreResponsePDU(preResponsePdu); i++) {
            vb = preResponsePdu.get(i);
            // Any OID under the scalar, not only X or X.0, is handled as a set of this scalar.
            if (vb.getOid().startsWith(getOid())) {
                this.triggerSet(i, vb, preResponsePdu);
            }
        }

        return preResponsePdu;
    }

    private void triggerSet(int index, VariableBinding vb, PDU preResponsePdu) {
        if (!isWritable()) {
            preResponsePdu.setErrorIndex(index + 1);
            preResponsePdu.setErrorStatus(PDU.notWritable);
            return;
        }

        Variable var = vb.getVariable();
        // Validation runs before setValue, so a rejected value leaves the stored value unchanged.
        if (!this.validateValue(var)) {
            preResponsePdu.setErrorIndex(index + 1);
            preResponsePdu.setErrorStatus(PDU.badValue);
            return;
        }
        this.setValue(var);
        // The reply keeps the variable that was sent and only rewrites its OID to X.0.
        this.updateVariablebinding(index, getOid(), null, preResponsePdu);
    }

    private void updateVariablebinding(int index, OID scalarOid, Variable var, PDU pdu) {
        VariableBinding vb = pdu.get(index);
        vb.setOid(scalarOid.append(0));
        // A null var leaves the binding's existing variable in place, as happens after a SET.
        if (null != var) {
            vb.setVariable(var);
        }
        pdu.set(index, vb);
    }
}
