/*
 * Answers SNMP requests for the agent. processPdu drops events without a PDU, checks v2c community
 * strings against the decrypted agent config, and hands accepted requests to processCommand.
 * processCommand copies the request into a response PDU, resolves each variable binding to a
 * registered MIB object, and lets each object fill in the response in comparator order. Whatever
 * happens, including exceptions and errors, the response is repaired if its bindings are invalid.
 * It is then given the request's ID and the RESPONSE type and sent back through the event's
 * message dispatcher.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.interfaces.MibObject;
import com.huawei.bigdata.om.northbound.snmp.mib.base.MOComparator;
import com.huawei.bigdata.om.northbound.snmp.mib.base.MibObjectManager;
import com.huawei.bigdata.om.northbound.snmp.mib.base.SnmpEventInfo;
import com.huawei.bigdata.om.northbound.snmp.util.MibUtil;

import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcher;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP命令处理
 */
public class AgentCommandProcessor extends Snmp {
    private static final Logger LOG = LoggerFactory.getLogger(AgentCommandProcessor.class);
    /**
     * Source of the current agent configuration, which is read on every request for
     * authentication.
     */
    private SnmpAgent snmpAgent = null;

    AgentCommandProcessor(MessageDispatcher dispatcher, SnmpAgent snmpAgent) {
        super(dispatcher);
        this.snmpAgent = snmpAgent;
    }

    public void processPdu(CommandResponderEvent event) {
        if (null == event || null == event.getPDU()) {
            return;
        }
        LOG.debug("Receive an event from peer={}", event.getPeerAddress());

        if (!isAuthorized(event)) {
            LOG.warn("Snmp agent receive a unauthorized pdu which is from peer={},and with MessageProcessModel={}.",
                    event.getPeerAddress().toString(), event.getMessageProcessingModel());
            // Rejected events are marked processed without any response being sent, so the peer
            // gets no reply.
            event.setProcessed(true);
            return;
        }
        processCommand(event);
    }

    private void processCommand(CommandResponderEvent event) {
        PDU requestPdu = event.getPDU();
        Integer32 requestID = requestPdu.getRequestID();
        // The response starts as a copy of the request in the same PDU class, so bindings and
        // version-specific fields carry over.
        PDU preResponsePdu = createPDU(requestPdu);
        SnmpEventInfo eventInfo = this.parseSnmpEventInfo(event);

        try {
            preResponsePdu = handleRequestPdu(eventInfo, preResponsePdu);
            // Returning here still runs the finally block, so the response is sent on success as
            // well as on failure.
            return;
        } catch (Exception e) {
            preResponsePdu = repairFaultPreResponsePdu(requestPdu, preResponsePdu);
            LOG.error("processCommand encountered an Exception, ", e);
        } catch (Error e) {
            preResponsePdu = repairFaultPreResponsePdu(requestPdu, preResponsePdu);
            LOG.error("processCommand encountered an Error", e);
        } finally {

            // Runs on every path and swaps in a fresh copy with general error status whenever the
            // bindings are not valid. The request ID is set after this step so that a new copy
            // still matches the request.
            preResponsePdu = repairPreResponsePdu(requestPdu, preResponsePdu);
            preResponsePdu.setRequestID(requestID);
            preResponsePdu.setType(PDU.RESPONSE);
            this.returnResponse(event, preResponsePdu);
        }
    }

    /**
     * 对于封装PDU报文的Event判断是否有效
     * 
     * @param event CommandResponderEvent
     * @return boolean 是否有效
     */
    private boolean isAuthorized(CommandResponderEvent event) {
        boolean isAuthorized = false;
        // The stored config is decrypted for each request, so community strings are compared in
        // plain form.
        SnmpAgentConfig tempConfig = snmpAgent.getCurrentSnmpAgentConfig();

        if (tempConfig == null) {
            LOG.error("The current tempConfig is null.");
            return false;
        }
        SnmpAgentConfig config = SnmpAgentConfigManager.getInstance().decryptConfig(tempConfig);
        if (config == null) {
            LOG.error("The current SnmpAgentConfig is null,when agentCommandProcessor authenticate an event.");
            return false;
        }

        // Snmp V3认证
        if (event.getMessageProcessingModel() == SnmpConstants.version3) {
            return true;
        }

        // Snmp V2C认证
        if (event.getMessageProcessingModel() == SnmpConstants.version2c) {

            SnmpEventInfo eventInfo = this.parseSnmpEventInfo(event);
            String eventCommunity = new OctetString(event.getSecurityName()).toString();
            String writeComString = config.getWriteCommunity();
            String readCommunity = config.getReadCommunity();

            // A set needs the write community. Any other type accepts either community, so a get
            // with the write community passes.
            if (event.getPDU().getType() == PDU.SET) {
                isAuthorized = (null != writeComString) && writeComString.equals(eventCommunity);
            } else {
                isAuthorized = (null != readCommunity && readCommunity.equals(eventCommunity))
                        || (null != writeComString && writeComString.equals(eventCommunity));
            }

            if (!isAuthorized) {
                LOG.error("snmp v2c authentication on IP {} failed.", eventInfo.getPeerIp());
            } else {
                LOG.info("snmp v2c authentication on IP {} succeeded.", eventInfo.getPeerIp());
            }
        }
        // Version 1 and any other model fall through to here and return false.
        return isAuthorized;
    }

    private PDU handleRequestPdu(SnmpEventInfo eventInfo, PDU preResponsePdu) {
        // Each binding's MIB object is gathered first. An unknown OID marks the response with an
        // error and stops the collection.
        Set<OID> oidSet = preparePdu(preResponsePdu);

        if (oidSet.isEmpty() || !MibUtil.validatePreResponsePDU(preResponsePdu)) {
            return preResponsePdu;
        }
        // Objects run in MOComparator order, each receiving and returning the response. The loop
        // stops as soon as the response fails validation.
        for (OID oid : oidSet) {

            if (!MibUtil.validatePreResponsePDU(preResponsePdu)) {
                LOG.warn("invalid pdu message");
                break;
            }

            MibObject mo = MibObjectManager.getInstance().getMibObject(oid);
            // An OID with no registered object is skipped and not reported in the response.
            if (mo == null) {
                LOG.warn("Nonsupport mib object");
                continue;
            }

            preResponsePdu = mo.handlePDU(eventInfo, preResponsePdu);
        }

        return preResponsePdu;
    }

    /**
     * 收集PDU中各变量绑定对应的MIB对象OID，遇到不支持的OID时在PDU中设置错误.
     * 
     * @param preResponsePdu pdu
     * @return OIDSet
     */
    private Set<OID> preparePdu(PDU preResponsePdu) {
        // TreeSet keeps each OID the comparator ranks distinct only once, so several bindings
        // served by one object lead to one call. The comparator also fixes the call order.
        SortedSet<OID> oidSet = new TreeSet<OID>(new MOComparator());
        int size = preResponsePdu.size();
        for (int i = 0; i < size; i++) {
            VariableBinding bind = preResponsePdu.get(i);
            MibObject mo = MibObjectManager.getInstance().getMibObject(bind.getOid());
            if (null == mo) {
                // SNMP error indexes count from one. If the second of three bindings is unknown,
                // index 2 and noSuchName are set, and only the first object's OID is returned.
                preResponsePdu.setErrorIndex(i + 1);
                preResponsePdu.setErrorStatus(SnmpConstants.SNMP_ERROR_NO_SUCH_NAME);
                break;
            } else {
                oidSet.add(mo.getOid());
            }
        }
        return oidSet;
    }

    /**
     * 修复存在异常的PDU
     * 
     * @param requestPdu 客户端请求报文
     * @param preResponsePdu 响应报文
     * @return 修复后的PDU
     */
    private PDU repairFaultPreResponsePdu(PDU requestPdu, PDU preResponsePdu) {
        if (!MibUtil.isValidPduWithVariablebindings(preResponsePdu)) {
            repairPreResponsePdu(requestPdu, preResponsePdu);
        } else if (preResponsePdu.getErrorStatus() == SnmpConstants.SNMP_ERROR_SUCCESS) {
            preResponsePdu.setErrorStatus(SnmpConstants.SNMP_ERROR_GENERAL_ERROR);
        }

        return preResponsePdu;
    }

    /**
     * 创建的Snmp响应报文内容不正确
     * 
     * @param requestPdu 客户端请求报文
     * @param preResponsePdu 响应报文
     * @return new Snmp响应报文
     */
    private PDU repairPreResponsePdu(PDU requestPdu, PDU preResponsePdu) {
        if (!MibUtil.isValidPduWithVariablebindings(preResponsePdu)) {
            // The faulty response is replaced by a new copy of the request rather than edited, and
            // the copy is marked as a general error.
            preResponsePdu = createPDU(requestPdu);
            preResponsePdu.setErrorStatus(SnmpConstants.SNMP_ERROR_GENERAL_ERROR);
        }
        return preResponsePdu;
    }

    /**
     * 创建PDUV1,PDUV2（V2C）,ScopedPDU（V3）报文
     * 
     * @param pdu 指定新的PDU报文的模板
     * @return PDU新的PDUV1或PDUV2、ScopedPDU报文
     */
    private PDU createPDU(PDU pdu) {
        // The copy class follows the message version: PDUv1 for v1, ScopedPDU for v3, and plain
        // PDU otherwise.
        return pdu instanceof PDUv1 ? new PDUv1((PDUv1) pdu)
                : pdu instanceof ScopedPDU ? new ScopedPDU((ScopedPDU) pdu) : new PDU(pdu);
    }

    /**
     * 发送响应消息
     * 
     * @param event CommandResponderEvent
     * @param pdu PDU
     */
    private void returnResponse(CommandResponderEvent event, PDU pdu) {
        try {
            // Security model, name, level, size limit and state reference are all taken from the
            // request, so the reply uses the same security context.
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), pdu, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
            // The event is marked processed only after a successful send. A MessageException
            // leaves it unmarked and is only logged.
            event.setProcessed(true);
            LOG.debug("Response a pdu to peer,peer={}", event.getPeerAddress());
        } catch (MessageException e) {
            LOG.error("AgentCommandProcessor.returnResponse() has encountered an MessageException.");
        }
    }

    /**
     * 解析CommandResponderEvent得到用户发送内容
     * 
     * @param event CommandResponderEvent
     * @return 用户发送内容
     */
    private SnmpEventInfo parseSnmpEventInfo(CommandResponderEvent event) {
        SnmpEventInfo eventInfo = new SnmpEventInfo();

        // 获取接收到客户端内容的模式以及源IP放到SnmpEventInfo中
        if (event.getMessageProcessingModel() == SnmpConstants.version3) {
            // For v3 the user is the security name. Other versions carry no user name here, so the
            // peer address is stored as the user.
            eventInfo.setUser(new OctetString(event.getSecurityName()).toString());
            eventInfo.setPeerIp(event.getPeerAddress().toString());
        } else {
            eventInfo.setUser(event.getPeerAddress().toString());
            eventInfo.setPeerIp(event.getPeerAddress().toString());
        }

        return eventInfo;
    }

}
