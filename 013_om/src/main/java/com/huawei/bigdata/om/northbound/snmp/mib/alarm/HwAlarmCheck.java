/*
 * Write-only scalar that answers an SNMP SET carrying an alarm serial number by looking that alarm
 * up and returning its details as the response bindings. Each SET first opens an audit record,
 * then checks the request shape and the value, and then queries the alarm module. It closes the
 * record as failed ("1") or succeeded ("0") at whichever exit it reaches.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.alarm;

import com.huawei.bigdata.om.northbound.snmp.business.SnmpAlarmModule;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibScalar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.northbound.snmp.util.SnmpUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.util.ToolSpring;
import com.zennorex.extern.fms.model.AlarmModel;

import java.util.List;

import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SnmpAgent 组件
 *    hwAlarmCheck oid: 1.3.6.1.4.1.2011.2.299.1.2.2.2，按告警序列号查询告警
 */
public class HwAlarmCheck extends DefaultMibScalar {
    private static final int LOW_BOUND = 0;
    
    public HwAlarmCheck() {
        super(new OID("1.3.6.1.4.1.2011.2.299.1.2.2.2"),
            "hwAlarmCheck",new OID("1.3.6.1.4.1.2011.2.299.1.2.3"));
    }

    @Override
    public int getAccessType() {
        return ACCESS_WRITE_ONLY;
    }

    @Override
    public boolean validateValue(Variable var)
    {
        // Accepts integers from 0 up to Integer.MAX_VALUE, so a serial of -1 is rejected and 42
        // passes.
        return MibUtil.validateInteger(var, LOW_BOUND, Integer.MAX_VALUE);
    }

    @Override
    protected PDU handleSetPdu(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        AuditLogService auditLogService = (AuditLogService)ToolSpring.getBean("auditLogService");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SNMP_CHECK_ALARM);
        auditLogDataRequest.setOpUser(eventInfo.getUser());
        auditLogDataRequest.setUserIp(eventInfo.getPeerIp());
        // The record is written before any check, so malformed requests are audited too; the
        // returned index ties every later update to this record.
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // Exactly one binding is required; with zero or two bindings the request fails with error
        // status 5 (genErr).
        if (!MibUtil.validatePreResponsePDU(preResponsePdu) || preResponsePdu.getVariableBindings().size() != 1) {
            auditLogDataRequest.setFailReason("RESID_OM_SNMP_0025");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(5);
            return preResponsePdu;
        }

        VariableBinding bind = preResponsePdu.get(0);
        Variable var = bind.getVariable();
        // A non-integer or negative value yields error status 3 (badValue).
        if (!this.validateValue(var)) {
            auditLogDataRequest.setFailReason("RESID_OM_SNMP_0025");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
            // 校验失败，直接返回
            preResponsePdu.setErrorStatus(3);
            return preResponsePdu;
        }


        // The value has passed the integer range check, so toInt yields the serial as sent.
        int serialNo = var.toInt();
        try {
            AlarmModel alarmModel = SnmpAlarmModule.getInstance().check(serialNo);
            List<VariableBinding> varBindings = SnmpUtil.genAlarmVariableBindings(alarmModel);
            // A null or empty binding list is treated as no such alarm and answered with badValue.
            if (varBindings != null && !varBindings.isEmpty()) {
                auditLogDataRequest.setSuccessDetail("RESID_OM_SNMP_0027", serialNo);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "0", auditLogDataRequest);
                // Replaces the single request binding with the alarm's bindings, so the SET
                // response carries the alarm details.
                preResponsePdu.setVariableBindings(varBindings);
            } else {
                auditLogDataRequest.setFailReason("RESID_OM_SNMP_0026", serialNo);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
                preResponsePdu.setErrorStatus(3);
            }
        } catch (Exception e) {
            auditLogDataRequest.setFailReason("RESID_OM_SNMP_0026", serialNo);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(14);
        }
        return preResponsePdu;
    }

}
