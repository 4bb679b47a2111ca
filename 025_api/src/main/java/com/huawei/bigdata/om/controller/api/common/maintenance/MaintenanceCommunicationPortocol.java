/*
 * Declares the Hadoop RPC interface between controller and agent at protocol version 0, with the
 * Kerberos server principal read from the "oms.security.principal" setting. It sends one action,
 * queries one action's result by id, and fetches all reported results in one batch.
 */
package com.huawei.bigdata.om.controller.api.common.maintenance;

import org.apache.hadoop.ipc.VersionedProtocol;
import org.apache.hadoop.security.KerberosInfo;

/**
 * controller与agent之间协议接口
 */
@KerberosInfo(serverPrincipal = "oms.security.principal")
public interface MaintenanceCommunicationPortocol extends VersionedProtocol
{
    public static final long versionID = 0L;
    
    /**
     * 后台运维agent接收
     * 
     * @param action
     */
    public MaintenanceActionResponse maintenance(MaintenanceAction action);
    
    /**
     * 后台运维具体动作查询
     * 
     * @param actionId
     */
    public MaintenanceActionResponse queryMaintenanceResult(String actionId);
    
    /**
     * agent端上报mainternance结果
     */
    public MaintenanceActionNodeResponse queryMaintenanceResult();

}
