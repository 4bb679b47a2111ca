/*
 * Kinds of message sent down to an agent: query or execute.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

/**
 * 下发消息的类型
 */
public enum ToAgentMsgTypeEnum
{
    QUERY, EXCUTE;
}
