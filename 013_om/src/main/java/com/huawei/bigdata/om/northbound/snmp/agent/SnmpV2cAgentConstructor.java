/*
 * Builds the SNMPv2c side of the agent: a thread-pooled dispatcher that handles only the v2c
 * message model, no USM user, and one community-based trap target per configured destination. Trap
 * targets are built from the decrypted config returned by SnmpAgentConfigManager, so community
 * strings are read from that result rather than from the stored config.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.northbound.snmp.util.SnmpUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

/**
 * SNMP AGENT构造类，处理SNMPV2C MessageDispatcher
 * 
 */
public class SnmpV2cAgentConstructor extends SnmpAgentConstructor {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpV2cAgentConstructor.class);

    /**
     * 构造函数
     * 
     * @param snmpAgentConfig SnmpAgentConfig
     */
    public SnmpV2cAgentConstructor(SnmpAgentConfig snmpAgentConfig) {
        super(snmpAgentConfig);
    }

    /**
     * 构造Multi-MessageDispatcher,并将SNMP V2协议对象添加到MessageDispatcher中
     * 
     * @param engineId byte[]
     * @param engineBoots engineBoots
     * @return MultiThreadedMessageDispatcher
     */
    @Override
    public MultiThreadedMessageDispatcher constructMultiThreadedMessageDispatcher(byte[] engineId, int engineBoots) {
        int threadNum = snmpAgentConfig.getNumDispatcherThreads();
        // A zero or negative thread count in the config falls back to a pool of five threads.
        if (threadNum < 1) {
            threadNum = 5;
        }
        ThreadPool threadPool = ThreadPool.create("SnmpAgentDispatcherThreadPool", threadNum);
        MessageDispatcherImpl mDispatcher = new MessageDispatcherImpl();
        MultiThreadedMessageDispatcher dispatcher = new MultiThreadedMessageDispatcher(threadPool, mDispatcher);
        // MPv2c is the only message processing model registered here, so this dispatcher handles
        // v2c messages only.
        dispatcher.addMessageProcessingModel(new MPv2c());

        return dispatcher;
    }

    @Override
    public void addUsmUser(Snmp snmp) {
        // Community-based v2c has no users, so this method only logs.
        LOG.info("SnmpV2cAgent need no UsmUser.");
    }

    @Override
    public List<Target> constructTrapTargets() {
        LOG.info("SnmpV2cAgent constructTrapTargets.");
        List<Target> targetList = new ArrayList<>();
        CommunityTarget communityTarget = null;

        // When no destinations are configured, the empty list is returned before any decryption is
        // done.
        if (snmpAgentConfig.getTrapTargets() == null || snmpAgentConfig.getTrapTargets().isEmpty()) {
            return targetList;
        }
        SnmpAgentConfig agentConfigTmp = SnmpAgentConfigManager.getInstance().decryptConfig(snmpAgentConfig);
        // construct
        for (TrapTarget trapTarget : agentConfigTmp.getTrapTargets()) {
            communityTarget = new CommunityTarget();
            communityTarget.setCommunity(new OctetString(trapTarget.getTrapCommunity()));
            // Each destination's address string comes from SnmpUtil.getDestAddress, using the
            // target's host IP and port. Retries, timeout and version are the same for every
            // target and come from the agent config.
            communityTarget.setAddress(GenericAddress.parse(SnmpUtil.getDestAddress(trapTarget.getHostIp(),
                trapTarget.getPort())));
            communityTarget.setRetries(agentConfigTmp.getRetryCount());
            communityTarget.setTimeout(agentConfigTmp.getTimeout());
            communityTarget.setVersion(agentConfigTmp.getVersion());
            communityTarget.setSecurityModel(SecurityModel.SECURITY_MODEL_SNMPv2c);

            targetList.add(communityTarget);
        }
        return targetList;
    }

}
