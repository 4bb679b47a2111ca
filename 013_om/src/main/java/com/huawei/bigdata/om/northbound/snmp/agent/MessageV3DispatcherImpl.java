package com.huawei.bigdata.om.northbound.snmp.agent;

import org.snmp4j.MessageDispatcherImpl;

/**
 * The message dispatcher of the SNMPv3 agent. SNMP4J's dispatcher already reports messages that
 * fail USM authentication to its authentication failure listeners, which is what the agent needs
 * to lock out a manager after repeated failures (SnmpAuthenticationFailureListener).
 */
public class MessageV3DispatcherImpl extends MessageDispatcherImpl
{
}
