/*
 * Serves an SNMP table through which a manager clears one alarm: a SET on a row whose index is the
 * alarm serial number, carrying an nmsSymbol value, asks SnmpAlarmModule to clean that alarm.
 * handlePDU serves only SET; any other type gets noAccess on the first binding under the table. A
 * SET first opens an audit log record. Then preParsePdu checks the bindings and extracts the
 * serial number and symbol, TrapSrcValidityChecker checks the symbol against the sender's IP, and
 * triggerSet runs the clean. Each outcome is mapped to a reason ID and written back to the same
 * audit record as "0" or "1".
 */
package com.huawei.bigdata.om.northbound.snmp.mib.alarm;

import com.huawei.bigdata.om.northbound.snmp.agent.TrapSrcValidityChecker;
import com.huawei.bigdata.om.northbound.snmp.business.SnmpAlarmModule;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultColumnar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibTable;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class HwClearAlarmTable extends DefaultMibTable {
    private static final Logger LOG = LoggerFactory.getLogger(HwClearAlarmTable.class);

    /**
     * Serial numbers below this are rejected by the serial-number column; the upper bound is
     * Integer.MAX_VALUE.
     */
    private static final int SERIALNO_LOWBOUND = 0;

    /**
     * Length bounds for nmsSymbol, used as the octet-string limits in column validation; the
     * maximum is applied again to the trimmed value in preParsePdu.
     */
    private static final int NMS_SYMBOL_LENGTH_MIN = 1;

    private static final int NMS_SYMBOL_LENGTH_MAX = 255;

    /**
     * Marks a request OID that has no single-component row index; it is also the serialNo default
     * in ClearAlarmPDUInfo, so failures before parsing completes are audited with -1.
     */
    private static final int NO_ROW_INDEX = -1;

    /**
     * The column objects are fields so preParsePdu can reach their OIDs and validators; each
     * column's next OID is the following column's OID, and the row-status column's next OID is the
     * table's next OID.
     */
    private HwClearSerialNo hwClearSerialNo = new HwClearSerialNo(new OID("1.3.6.1.4.1.2011.2.299.1.2.3.1.1"),
        "hwClearSerialNo", 4, new OID("1.3.6.1.4.1.2011.2.299.1.2.3.1.2"));

    private HwNmsSymbol hwNmsSymbol = new HwNmsSymbol(new OID("1.3.6.1.4.1.2011.2.299.1.2.3.1.2"),
        "hwNmsSymbol", 4, new OID("1.3.6.1.4.1.2011.2.299.1.2.3.1.3"));

    private TrapSrcValidityChecker trapSrcValidcheckTool;
    private AuditLogService auditLogService;

    /**
     * Looks up the audit log service by bean name through ToolSpring, so this constructor needs
     * that bean to exist when the table is built.
     */
    public HwClearAlarmTable() {
        this(new TrapSrcValidityChecker(SnmpAgentConfigManager.getInstance()),
            (AuditLogService) ToolSpring.getBean("auditLogService"));
    }

    private HwClearAlarmTable(TrapSrcValidityChecker trapSrcValidcheckTool, AuditLogService auditLogService) {
        super(new OID("1.3.6.1.4.1.2011.2.299.1.2.3"), "hwClearAlarmTable",
            new OID("1.3.6.1.4.1.2011.2.299.1.2.4"));
        // Access type 4 is only stored: DefaultColumnar's isReadable and isWritable return false
        // whatever it is.
        HwClearAlarmRowStatus hwClearAlarmRowStatus = new HwClearAlarmRowStatus(
            new OID("1.3.6.1.4.1.2011.2.299.1.2.3.1.3"), "hwClearAlarmRowStatus", 4,
            new OID("1.3.6.1.4.1.2011.2.299.1.2.4"));
        // Registered in index order; getColumn matches them by OID prefix in this same order.
        MibColumnar[] columns = {hwClearSerialNo, hwNmsSymbol, hwClearAlarmRowStatus};
        this.registerColumns(columns);
        this.trapSrcValidcheckTool = trapSrcValidcheckTool;
        this.auditLogService = auditLogService;
    }

    @Override
    public PDU handlePDU(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        if (!MibUtil.validatePreResponsePDU(preResponsePdu)) {
            return preResponsePdu;
        }

        // Only SET is served; GET, GETNEXT and every other type fall to handleUnSupportedRequest.
        switch (preResponsePdu.getType()) {
            case PDU.SET:
                this.handleSetRequest(eventInfo, preResponsePdu);
                break;
            default:
                this.handleUnSupportedRequest(preResponsePdu);
        }
        return preResponsePdu;
    }

    private void handleSetRequest(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        // 插入操作日志的开始
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils
                .getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SNMP_CLEAR_ALARM);
        auditLogDataRequest.setOpUser(eventInfo.getUser());
        auditLogDataRequest.setUserIp(eventInfo.getPeerIp());
        // The record is opened before any check, so every SET, malformed ones included, leaves an
        // audit entry; indexNum identifies it for the final update.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);
        String isSuccess;

        ClearAlarmPDUInfo clearAlarmPDUInfo = new ClearAlarmPDUInfo();
        // On a parse failure clearAlarmPDUInfo keeps its defaults, so the failure reason is filled
        // with an empty symbol and serial number -1.
        if (!this.preParsePdu(preResponsePdu, clearAlarmPDUInfo)) {
            LOG.error("invalid serialNo or nmsSymbol when deal snmp clear alarm");
            preResponsePdu.setErrorStatus(PDU.badValue);
            isSuccess = this.updateAuditLog(auditLogDataRequest, "RESID_OM_SNMP_0029",
                    clearAlarmPDUInfo);
        } else if (!trapSrcValidcheckTool.isValidUser(clearAlarmPDUInfo.nmsSymbol, eventInfo.getPeerIp())) {
            // Reached only when parsing passed; the symbol must be accepted by
            // TrapSrcValidityChecker for the sender's IP.
            LOG.error("invalid nmsSymbol when deal snmp clear alarm");
            preResponsePdu.setErrorStatus(PDU.badValue);
            isSuccess = this.updateAuditLog(auditLogDataRequest, "RESID_OM_SNMP_0029",
                    clearAlarmPDUInfo);
        } else {
            int result = this.triggerSet(clearAlarmPDUInfo.serialNo, clearAlarmPDUInfo.nmsSymbol, preResponsePdu);
            // triggerSet sets noError exactly when clean returns 0, so both conditions hold
            // together or fail together.
            if (PDU.noError == preResponsePdu.getErrorStatus() && result == 0) {
                isSuccess = this.updateAuditLog(auditLogDataRequest, "RESID_OM_SNMP_0028",
                        clearAlarmPDUInfo);
            } else {
                String reason;
                // Nonzero result codes 1 to 4 from clean map to distinct reason IDs, and any other
                // value maps to RESID_OM_SNMP_0033; an exception inside triggerSet leaves result
                // at 1, giving RESID_OM_SNMP_0029.
                switch (result) {
                    case 1:
                        reason = "RESID_OM_SNMP_0029";
                        break;
                    case 2:
                        reason = "RESID_OM_SNMP_0030";
                        break;
                    case 3:
                        reason = "RESID_OM_SNMP_0031";
                        break;
                    case 4:
                        reason = "RESID_OM_SNMP_0032";
                        break;
                    default:
                        reason = "RESID_OM_SNMP_0033";
                        break;
                }
                isSuccess = this.updateAuditLog(auditLogDataRequest, reason, clearAlarmPDUInfo);
            }
        }
        // Closes the record opened at the start with the "0" or "1" outcome chosen by
        // updateAuditLog.
        auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), isSuccess,
                auditLogDataRequest);
    }

    /**
     * update audit log detail
     *
     * @return "0" - success or "1" - failure
     */
    private String updateAuditLog(AuditLogDataRequest request, String reasonID, ClearAlarmPDUInfo clearAlarmInfo) {
        // Only RESID_OM_SNMP_0028 counts as success; every other reason ID is stored as a failure
        // reason with the same two parameters.
        if (reasonID.equals("RESID_OM_SNMP_0028")) {
            request.setSuccessDetail(reasonID, clearAlarmInfo.serialNo, clearAlarmInfo.nmsSymbol);
            return "0";
        } else {
            request.setFailReason(reasonID, clearAlarmInfo.serialNo, clearAlarmInfo.nmsSymbol);
            return "1";
        }
    }

    /**
     * pre parse pdu
     *
     * @return true - pass or false - fail
     */
    private boolean preParsePdu(PDU preResponsePdu, ClearAlarmPDUInfo result) {
        // Exactly one binding under the nmsSymbol column is required; zero or several are
        // rejected, so one request clears one alarm.
        List<VariableBinding> nmsSymbolVar = preResponsePdu.getBindingList(this.hwNmsSymbol.getOid());
        if (nmsSymbolVar == null || nmsSymbolVar.size() != 1) {
            preResponsePdu.setErrorStatus(PDU.badValue);
            return false;
        }

        VariableBinding vbind = nmsSymbolVar.get(0);
        OID requestOid = vbind.getOid();
        // The row index of that binding becomes the serial number, e.g. the nmsSymbol column OID
        // followed by 42 gives serialNo 42, which must then pass the serial-number column's check
        // of at least 0.
        int serialNo = this.parseRowIndex(requestOid);
        if ((serialNo == NO_ROW_INDEX) || (!hwClearSerialNo.validateValue(new Integer32(serialNo)))) {
            preResponsePdu.setErrorStatus(PDU.badValue);
            LOG.error("Invalid serialNo.");
            return false;
        }

        int size = preResponsePdu.size();
        // Every binding must map to a registered column, carry a value that column accepts, and
        // address the same row as the nmsSymbol binding; the first one that fails is reported with
        // its 1-based error index.
        for (int i = 0; i < size; i++) {
            VariableBinding bind = preResponsePdu.get(i);
            OID oid = bind.getOid();
            Variable var = bind.getVariable();
            MibColumnar col = this.getColumn(oid);

            if (!isValidSetVariableBinding(serialNo, col, oid, var)) {
                preResponsePdu.setErrorIndex(i + 1);
                preResponsePdu.setErrorStatus(PDU.badValue);
                LOG.error("isValidSetVariableBinding failed.");
                return false;
            }
        }

        // Trimming can shorten the symbol, so emptiness is checked again on the trimmed value;
        // e.g. a symbol of three spaces becomes empty here and is rejected.
        String nmsSymbol = preResponsePdu.getVariable(this.hwNmsSymbol.getOid()).toString().trim();
        if (StringUtils.isEmpty(nmsSymbol) || (nmsSymbol.length() > NMS_SYMBOL_LENGTH_MAX)) {
            preResponsePdu.setErrorStatus(PDU.badValue);
            LOG.error("Invalid nmsSymbol.");
            return false;
        }
        // get and return nmsSymbol
        result.nmsSymbol = nmsSymbol;
        // get and return serialNo
        result.serialNo = serialNo;
        return true;
    }

    /**
     * Skips the entry OID plus one further sub-identifier for the column, and returns what follows
     * only if exactly one sub-identifier remains; a longer or shorter suffix gives NO_ROW_INDEX.
     */
    private int parseRowIndex(OID requestOid) {
        int rowIndex = NO_ROW_INDEX;
        OID suffix = MibUtil.subOid(requestOid, getTableEntryOid().size() + 1, requestOid.size());
        if ((suffix != null) && (suffix.size() == 1)) {
            rowIndex = suffix.get(0);
        }

        return rowIndex;
    }

    /**
     * A null column, meaning the OID lies under none of the three columns, fails before the value
     * is checked.
     */
    private boolean isValidSetVariableBinding(int rowIndex, MibColumnar col, OID requestOid, Variable var) {
        return col != null && col.validateValue(var) && requestOid != null && rowIndex == this.parseRowIndex(requestOid);
    }

    private int triggerSet(int serialNo, String nmsSymbol, PDU preResponsePdu) {
        // Starts at 1 so that an exception from clean reports the same code as a clean that
        // returned 1.
        int result = 1;
        try {
            result = SnmpAlarmModule.getInstance().clean(serialNo, nmsSymbol);
            if (result == 0) {
                preResponsePdu.setErrorStatus(PDU.noError);
            } else {
                preResponsePdu.setErrorStatus(PDU.commitFailed);
            }
        } catch (Exception e) {
            preResponsePdu.setErrorStatus(PDU.commitFailed);
        }
        return result;
    }

    /**
     * Marks only the first binding whose OID lies under the table with noAccess; if no binding is
     * under the table, the PDU is left unchanged.
     */
    private void handleUnSupportedRequest(PDU preResponsePdu) {
        int size = preResponsePdu.size();
        for (int i = 0; i < size; i++) {
            OID requestOid = preResponsePdu.get(i).getOid();
            if (requestOid.startsWith(this.getOid())) {
                preResponsePdu.setErrorIndex(i + 1);
                preResponsePdu.setErrorStatus(PDU.noAccess);
                break;
            }
        }
    }

    // implementation of each column
    private static class HwClearSerialNo extends DefaultColumnar {
        HwClearSerialNo(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        /**
         * Builds no read binding; this table serves SET requests only.
         */
        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
            return null;
        }

        @Override
        public boolean validateValue(Variable var) {
            // Accepts an integer from 0 up to Integer.MAX_VALUE, that is, any non-negative serial
            // number.
            return MibUtil.validateInteger(var, SERIALNO_LOWBOUND, Integer.MAX_VALUE);
        }
    }

    private static class HwNmsSymbol extends DefaultColumnar {
        HwNmsSymbol(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
            return null;
        }

        @Override
        public boolean validateValue(Variable var) {
            // Accepts an octet string whose length lies between the two nmsSymbol bounds.
            return MibUtil.validateOctetString(var, NMS_SYMBOL_LENGTH_MIN, NMS_SYMBOL_LENGTH_MAX);
        }
    }

    private static class HwClearAlarmRowStatus extends DefaultColumnar {
        HwClearAlarmRowStatus(OID oid, String name, int accessType, OID nextOid) {
            super(oid, name, accessType, nextOid);
        }

        @Override
        public VariableBinding updateVariableBinding(OID resOid, Object resource, VariableBinding vbind) {
            return null;
        }

        @Override
        public boolean validateValue(Variable var) {
            // Any value is accepted, so a row-status binding never fails validation in
            // preParsePdu, and its value is not used.
            return true;
        }
    }

    /**
     * Carries the parsed values out of preParsePdu; its defaults remain when parsing fails.
     */
    private class ClearAlarmPDUInfo {
        String nmsSymbol = "";

        int serialNo = NO_ROW_INDEX;
    }
}
