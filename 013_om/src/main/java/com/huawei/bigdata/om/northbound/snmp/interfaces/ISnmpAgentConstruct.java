package com.huawei.bigdata.om.northbound.snmp.interfaces;

import java.util.List;

import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.util.MultiThreadedMessageDispatcher;

/**
 * SNMP Agent 运行时参数构建
 */
public interface ISnmpAgentConstruct {


    /**
     * 检查参数合法性
     */
    boolean isParamValid();
    /**
     * 协议参数
      */
    TransportMapping<?> constructTransport();

    /**
     * 消息分发,系统参数
     * @param engineId agent id
     * @param multithreadCount 线程数
     * @return MultiThreadedMessageDispatcher
     */
    MultiThreadedMessageDispatcher constructMultiThreadedMessageDispatcher(byte[] engineId , int multithreadCount);

    /**
     * 通知目标
     */
    List<Target> constructTrapTargets();

    /**
     * Registers USM users, the SNMPv3 user-based security model, on the given Snmp instance.
     */
    void addUsmUser(final Snmp snmp);
}
