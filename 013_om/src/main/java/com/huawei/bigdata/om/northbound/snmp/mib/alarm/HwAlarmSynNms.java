/*
 * Write-only scalar that takes an NMS identifier in an SNMP SET and asks the alarm module to
 * synchronize alarms for it. Each SET opens an audit record first, then checks for exactly one
 * binding, an octet string of 1 to 255 octets and a non-blank trimmed value. It then calls the
 * module and closes the record as failed ("1") or succeeded ("0"). The error statuses sent back
 * are 5 (genErr) for a bad request shape or an IOException, and 3 (badValue) for bad values or a
 * refused sync.
 */
package com.huawei.bigdata.om.northbound.snmp.mib.alarm;

import com.huawei.bigdata.om.northbound.snmp.business.SnmpAlarmModule;
import com.huawei.bigdata.om.northbound.snmp.mib.base.DefaultMibScalar;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;
import com.huawei.bigdata.om.web.auditlog.constant.AuditLogConstant;
import com.huawei.bigdata.om.web.auditlog.request.AuditLogDataRequest;
import com.huawei.bigdata.om.web.auditlog.service.AuditLogService;
import com.huawei.bigdata.om.web.auditlog.util.AuditLogUtils;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

/**
 * SnmpAgent 组件
 *      OID 1.3.6.1.4.1.2011.2.299.1.2.2.1   String hwAlarmSyn 按NMS标识同步告警
 */
public class HwAlarmSynNms extends DefaultMibScalar {

    private static final Logger LOG = LoggerFactory.getLogger(HwAlarmSynNms.class);

    /**
     * Applied to the trimmed string, separately from the octet bounds checked in validateValue.
     */
    private static final int NMS_SYMBOL_LENGTH_MAX= 255;

    private static final int VALUE_LENGTH_LOWBOUND = 1;

    private static final int VALUE_LENGTH_UPBOUND = 255;

    public HwAlarmSynNms() {
        // The next OID passed here is HwAlarmCheck's own OID, placing that scalar after this one.
        super(new OID("1.3.6.1.4.1.2011.2.299.1.2.2.1"),"hwAlarmSyn",
                new OID("1.3.6.1.4.1.2011.2.299.1.2.2.2"));
    }


    @Override
    protected PDU handleSetPdu(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        AuditLogService auditLogService = (AuditLogService)ToolSpring.getBean("auditLogService");
        AuditLogDataRequest auditLogDataRequest = AuditLogUtils.getAuditLogDataRecordRequestByKey(AuditLogConstant.OPKEY.SNMP_SYNC_ALARM);
        auditLogDataRequest.setOpUser(eventInfo.getUser());
        auditLogDataRequest.setUserIp(eventInfo.getPeerIp());
        String indexNum = auditLogService.recordOperationLog(auditLogDataRequest);

        // Short-circuits, so the binding count is read only after validatePreResponsePDU accepts
        // the PDU.
        if (!MibUtil.validatePreResponsePDU(preResponsePdu) || preResponsePdu.getVariableBindings().size() != 1) {
            auditLogDataRequest.setFailReason("RESID_OM_SNMP_0022");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
            preResponsePdu.setErrorStatus(5);
            return preResponsePdu;
        }
        Variable var = preResponsePdu.get(0).getVariable();
        if (!this.validateValue(var)) {
            auditLogDataRequest.setFailReason("RESID_OM_SNMP_0022");
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
            // 校验失败，直接返回
            preResponsePdu.setErrorStatus(3);
            return preResponsePdu;
        }
        // Trimming can leave nothing: a value of three spaces passes the 1 to 255 octet check but
        // becomes empty and is rejected below.
        String nms = var.toString().trim();

        if (StringUtils.isEmpty(nms)|| nms.length() > NMS_SYMBOL_LENGTH_MAX) {
            auditLogDataRequest.setFailReason("RESID_OM_SNMP_0023", nms);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
            // 校验失败，直接返回
            preResponsePdu.setErrorStatus(3);
            LOG.error("Invalid nms.");
            return preResponsePdu;
        }

        try {
            // On false, the response is marked badValue. On true, the request binding stays in the
            // response unchanged and the audit record is marked successful.
            boolean isSuccess = SnmpAlarmModule.getInstance().syn(nms);
            if (!isSuccess) {
                auditLogDataRequest.setFailReason("RESID_OM_SNMP_0023", nms);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
                preResponsePdu.setErrorStatus(3);
            } else {
                auditLogDataRequest.setSuccessDetail("RESID_OM_SNMP_0024", nms);
                auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "0", auditLogDataRequest);
            }
        } catch (IOException e) {
            auditLogDataRequest.setFailReason("RESID_OM_SNMP_0023", nms);
            auditLogService.updateOperationLogByAuditLogDataRequest(indexNum, eventInfo.getUser(), "1", auditLogDataRequest);
            LOG.error("SnmpAgent synchronize alarms encountered an IOException, possible cause agentCommandProcessor is closed.");
            preResponsePdu.setErrorStatus(5);
        }

        return preResponsePdu;

    }

    @Override
    public boolean validateValue(Variable var) {
        // Passes the 1 to 255 length bounds to MibUtil; the trimmed text is checked again in
        // handleSetPdu.
        return MibUtil.validateOctetString(var, VALUE_LENGTH_LOWBOUND, VALUE_LENGTH_UPBOUND);
    }

    @Override
    public int getAccessType() {
        return ACCESS_WRITE_ONLY;
    }
}
