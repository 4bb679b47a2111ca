/*
 * Builds the version-independent parts of an SNMP agent from a SnmpAgentConfig: the local UDP
 * listen address, a parameter check, and a transport bound to that address. Subclasses supply the
 * protocol-specific dispatcher, USM user and trap targets of ISnmpAgentConstruct, and they share
 * the protected config. constructTransport reads the address through getSourceAddress, so the
 * address string is built on first use and reused after that.
 */
package com.huawei.bigdata.om.northbound.snmp.agent;

import com.huawei.bigdata.om.controller.api.common.maintenance.ParameterCheck;
import com.huawei.bigdata.om.northbound.snmp.config.SnmpAgentConfig;
import com.huawei.bigdata.om.northbound.snmp.config.TrapTarget;
import com.huawei.bigdata.om.northbound.snmp.interfaces.ISnmpAgentConstruct;

import io.netty.util.NetUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.TransportMapping;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * SNMP AGENT抽象类，每个具体的SNMP Constructor需要继承它
 *
 */
public abstract class SnmpAgentConstructor implements ISnmpAgentConstruct {
    private static final Logger LOG = LoggerFactory.getLogger(SnmpAgentConstructor.class);

    /**
     * 构造函数参数
     */
    protected SnmpAgentConfig snmpAgentConfig;

    /**
     * Lazily built "udp:host/port" string. Once it is set it is never rebuilt, so later changes to
     * the config's local IP or port are not picked up.
     */
    private String sourceAddress;

    public SnmpAgentConstructor(SnmpAgentConfig snmpAgentConfig) {
        this.snmpAgentConfig = snmpAgentConfig;
    }

    public String getSourceAddress() {
        if (this.sourceAddress == null) {
            String localIp = this.snmpAgentConfig.getLocalIp();
            if (NetUtil.isValidIpV6Address(localIp)) {
                // 地址转换
                localIp = String.format(Locale.ENGLISH, "[%s]", localIp);
            }
            this.sourceAddress = String.format(Locale.ENGLISH, "udp:%s/%s", localIp,
                this.snmpAgentConfig.getLocalPort());
        }
        return this.sourceAddress;
    }

    /**
     * SNMP参数校验
     */
    @Override
    public boolean isParamValid() {
        StringBuffer errorInfo = new StringBuffer();
        boolean ret = true;
        // Only 1 and 3 pass; in SNMP4J's numbering these are v2c and v3. The checks do not stop at
        // the first failure: each problem is appended to errorInfo and ret stays false.
        if (this.snmpAgentConfig.getVersion() != 1 && this.snmpAgentConfig.getVersion() != 3) {
            errorInfo.append("Incorrect version.");
            ret = false;
        }

        // 本地IP检查
        if (!ParameterCheck.getInstance().isValidIP(this.snmpAgentConfig.getLocalIp())) {
            errorInfo.append("localIp  error");
            ret = false;
        }

        // 发送服务器的IP检查
        List<TrapTarget> trapTargets = this.snmpAgentConfig.getTrapTargets();
        if (trapTargets != null && !trapTargets.isEmpty()) {
            for (TrapTarget trapTarget : trapTargets) {
                // Only targets whose protocol is exactly "IPV4" have their host IP checked.
                // Targets with any other protocol, or a null one, pass without an address check.
                if (StringUtils.equals(trapTarget.getInternetProtocol(), "IPV4")) {
                    if (!ParameterCheck.getInstance().isValidIP(trapTarget.getHostIp())) {
                        errorInfo.append("The destination server IP address is incorrect.");
                        ret = false;
                    }
                }
            }
        }

        LOG.info("SNMP parameter check result {}, errorInfo: {}", ret, errorInfo.toString());
        return ret;
    }

    /**
     * 创建Snmp transport对象
     *
     * @return Transport Mapping
     */
    @Override
    public TransportMapping<?> constructTransport() {
        // Returns null when the address cannot be parsed or the socket cannot be bound, so callers
        // must check the result. The cast relies on the "udp:" prefix that getSourceAddress puts
        // on the string.
        DefaultUdpTransportMapping mapping = null;
        String srcHost = this.getSourceAddress();
        LOG.info("SnmpAgent will listern:{}", srcHost);
        Address listenAddress = null;
        try {
            listenAddress = GenericAddress.parse(srcHost);
            if (listenAddress == null) {
                LOG.error("Failed to parse udpAddress, srcAddress={}.", srcHost);
                return null;
            }
            mapping = new DefaultUdpTransportMapping((UdpAddress) listenAddress);
        } catch (IllegalArgumentException e1) {
            LOG.error("Failed to parse udpAddress, srcAddress={}.", srcHost);
        } catch (IOException e2) {
            LOG.error("ConstructTransport encountered an IOException, Failed to bind udpAddress={}.", listenAddress);
        }
        return mapping;
    }

}
