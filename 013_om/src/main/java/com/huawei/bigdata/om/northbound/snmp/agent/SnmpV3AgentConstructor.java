/*
 * Builds the SNMPv3 side of the agent. It adds user checks before the base parameter check, and
 * creates a USM-backed dispatcher whose authentication failures feed SnmpUserCheck through
 * SnmpAuthenticationFailureListener. It also registers the configured USM user on an Snmp instance
 * and creates one user-based trap target per destination. The USM made in
 * constructMultiThreadedMessageDispatcher is the one handed to MPv3, while addUsmUser writes into
 * whatever USM the given Snmp object reports. User names, protocols and passphrases are read from
 * the decrypted config returned by SnmpAgentConfigManager.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfigManager;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.northbound.snmp.constdefinition.AuthProtocolEnum;
import com.huawei.bigdata.om.northbound.snmp.constdefinition.PrivProtocolEnum;
import com.huawei.bigdata.om.northbound.snmp.util.SnmpUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv3;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModels;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OctetString;
import org.snmp4j.util.MultiThreadedMessageDispatcher;
import org.snmp4j.util.ThreadPool;

/**
 * SNMP AGENT构造类，处理SNMPV3 MessageDispatcher
 * 
 */
public class SnmpV3AgentConstructor extends SnmpAgentConstructor {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpV3AgentConstructor.class);

    /**
     * 构造函数
     * 
     * @param snmpAgentConfig SnmpAgentConfig
     */
    public SnmpV3AgentConstructor(SnmpAgentConfig snmpAgentConfig) {
        super(snmpAgentConfig);
    }

    @Override
    public boolean isParamValid() {
        StringBuffer errorInfo = new StringBuffer();
        boolean ret = true;
        // A missing user name fails at once, without logging and without running the common
        // checks.
        if (this.snmpAgentConfig.getUser() == null) {
            errorInfo.append("Incorrect user name.");
            ret = false;
            return ret;
        }
        // A true result from checkConfigIsNull also fails before the common checks; unlike the
        // missing-user case, this one is logged.
        if (this.snmpAgentConfig.checkConfigIsNull()) {
            errorInfo.append("Incorrect Certification key or private key length");
            ret = false;
            LOG.info("SNMP parameter check result {} errorInfo: {}", ret, errorInfo.toString());
            return ret;
        }
        // 覆盖公共的校验就行
        ret = super.isParamValid();
        LOG.info("SNMP parameter check result {} errorInfo: {}", ret, errorInfo.toString());
        return ret;
    }

    /**
     * construction of Multi-MessageDispatcher (MessageDirpatcher could create multi-threads ) * Create
     * messagedispatcher and add the SNMP object to the messagedispatcher.
     * 
     * @param engineId
     *            byte[]
     * @param engineBoots
     *            engineBoots
     * @return MultiThreadedMessageDispatcher
     */
    @Override
    public MultiThreadedMessageDispatcher constructMultiThreadedMessageDispatcher(byte[] engineId, int engineBoots) {
        LOG.info("Set snmp dispatcher MPv3 engineId is {}.", engineId);
        int threadNum = snmpAgentConfig.getNumDispatcherThreads();
        // Same fallback as v2c: fewer than one configured thread means five.
        if (threadNum < 1) {
            threadNum = 5;
        }
        // Get all security protocol set
        SecurityProtocols securityProtocol = SecurityProtocols.getInstance();

        // add supported Protocols
        securityProtocol.addDefaultProtocols();

        // Create USM and add USM SNMP Object
        USM usm = new USM(securityProtocol, new OctetString(engineId), engineBoots);

        // The USM is registered in the process-wide SecurityModels instance, not only in this
        // dispatcher.
        SecurityModels.getInstance().addSecurityModel(usm);
        ThreadPool threadPool = ThreadPool.create("SnmpAgentDispatcherThreadPool", threadNum);
        MessageV3DispatcherImpl mDispatcher = new MessageV3DispatcherImpl();
        // Failed v3 authentications go to the listener that updates the shared lock counter in
        // SnmpUserCheck.
        mDispatcher.addAuthenticationFailureListener(new SnmpAuthenticationFailureListener());

        MultiThreadedMessageDispatcher dispatcher = new MultiThreadedMessageDispatcher(threadPool, mDispatcher);
        // MPv3 gets the same USM instance registered above, and it is the only message model on
        // this dispatcher.
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        return dispatcher;
    }

    /**
     * add SNMP V3 User Info
     * 
     * @param snmp
     *            Snmp Object
     */
    @Override
    public void addUsmUser(Snmp snmp) {
        if (ValidateUtil.isNull(snmp)) {
            LOG.error("SnmpAgent addUsmUser failed, cause snmp is null.");
            return;
        }

        SnmpAgentConfig snmpAgentConfigTmp = SnmpAgentConfigManager.getInstance().decryptConfig(this.snmpAgentConfig);
        // Enum valueOf needs names that exactly match an AuthProtocolEnum or PrivProtocolEnum
        // constant. An unknown name throws IllegalArgumentException and a null name throws
        // NullPointerException.
        UsmUser user = new UsmUser(new OctetString(snmpAgentConfigTmp.getUser()),
            AuthProtocolEnum.valueOf(snmpAgentConfigTmp.getAuthProtocol()).getValue(),
            new OctetString(snmpAgentConfigTmp.getAuthPassphrase()),
            PrivProtocolEnum.valueOf(snmpAgentConfigTmp.getPrivProtocol()).getValue(),
            new OctetString(snmpAgentConfigTmp.getPrivPassphrase()));
        // The user object is built before this check, but nothing is added when the Snmp instance
        // has no USM.
        if (snmp.getUSM() == null) {
            LOG.error("SnmpAgent addUsmUser failed, cause the USM is null.");
            return;
        }
        // The user is stored under its security name, which is the configured user name.
        snmp.getUSM().addUser(user.getSecurityName(), user);
        LOG.info("SnmpAgent addUsmUser finished.");
    }

    @Override
    public List<Target> constructTrapTargets() {
        LOG.info("SNMPV3 constructTrapTargets.");
        List<Target> targetList = new ArrayList<>();
        UserTarget userTarget = null;

        if (this.snmpAgentConfig.getTrapTargets() == null || this.snmpAgentConfig.getTrapTargets().isEmpty()) {
            return targetList;
        }

        SnmpAgentConfig agentConfigTmp = SnmpAgentConfigManager.getInstance().decryptConfig(this.snmpAgentConfig);

        // construct
        for (TrapTarget trapTarget : agentConfigTmp.getTrapTargets()) {
            userTarget = new UserTarget();
            // AUTH_PRIV is chosen whenever both an auth protocol and an auth passphrase are set;
            // otherwise the level is NOAUTH_NOPRIV. The privacy settings are not consulted here,
            // and AUTH_NOPRIV is never chosen.
            int securityLevel = SecurityLevel.NOAUTH_NOPRIV;
            if (agentConfigTmp.getAuthProtocol() != null && agentConfigTmp.getAuthPassphrase() != null) {
                securityLevel = SecurityLevel.AUTH_PRIV;
            }
            userTarget.setSecurityLevel(securityLevel);
            userTarget.setAddress(GenericAddress.parse(SnmpUtil.getDestAddress(trapTarget.getHostIp(),
                trapTarget.getPort())));
            userTarget.setRetries(agentConfigTmp.getRetryCount());
            userTarget.setTimeout(agentConfigTmp.getTimeout());
            userTarget.setVersion(agentConfigTmp.getVersion());
            // The security name links this target to the USM user of the same name that addUsmUser
            // registers.
            userTarget.setSecurityName(new OctetString(agentConfigTmp.getUser()));

            LOG.info("SnmpAgent addUserTarget:{}", userTarget);
            targetList.add(userTarget);
        }
        return targetList;
    }

}
