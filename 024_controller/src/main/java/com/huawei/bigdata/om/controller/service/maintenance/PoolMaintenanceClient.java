/*
 * Maintenance RPC client that runs each of its three calls through the inherited send. Each call
 * passes a lambda that receives a protocol client and invokes the matching remote method on it
 * with the caller's argument.
 */
package com.huawei.bigdata.om.controller.service.maintenance;

import com.huawei.bigdata.om.common.rpc.AbstractPoolRpcClient;
import com.huawei.bigdata.om.common.rpc.RpcClientConfiguration;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceAction;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionNodeResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceCommunicationPortocol;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 连接池模式下的维护 rpc 客户端
 */
public class PoolMaintenanceClient extends AbstractPoolRpcClient<MaintenanceCommunicationPortocol.Client>
    implements MaintenanceClient {
    private static final Logger log = LoggerFactory.getLogger(PoolMaintenanceClient.class);

    public PoolMaintenanceClient(RpcClientConfiguration rpcClientConfiguration) {
        super(MaintenanceCommunicationPortocol.Client.class, rpcClientConfiguration);
    }

    @Override
    public MaintenanceActionResponse maintenance(MaintenanceAction action) {
        // A null action returns null without contacting the server, so callers must check the
        // result for null.
        if (action == null) {
            return null;
        }
        return send(client -> client.maintenance(action));
    }

    @Override
    public MaintenanceActionResponse queryMaintenanceResultById(String id) {
        // Unlike maintenance, there is no null check here, and the id is passed on exactly as
        // given.
        return send(client -> client.queryMaintenanceResultById(id));
    }

    @Override
    public MaintenanceActionNodeResponse queryMaintenanceResult() {
        return send(client -> client.queryMaintenanceResult());
    }
}
