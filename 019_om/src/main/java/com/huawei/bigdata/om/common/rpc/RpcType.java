package com.huawei.bigdata.om.common.rpc;

/**
 * Rpc服务器类型
 */
public enum RpcType {
    /**
    * 普通RPC服务
    */
    NORMAL,
    /**
    * Kerberos认证式RPC服务
    */
    KERBEROS,
    /**
     * Kerberos认证式RPC服务，使用SASL传输
     */
    KERBEROS_SASL,
    /**
     * Kerberos认证式RPC服务，使用SASL传输及SSL协议
     */
    KERBEROS_SASL_SSL
}
