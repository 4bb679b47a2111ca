package com.huawei.bigdata.om.controller.api.common.backup;

import com.huawei.bigdata.om.controller.api.common.backup.rpc.BackupRecoveryPluginService;

import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TTransport;

/**
 * The controller's client of the backup/recovery plug-in process: the Thrift client together with
 * the transport it talks over, so that it can be closed.
 */
public class BackupRecoveryClient extends BackupRecoveryPluginService.Client {
    private final TTransport transport;

    public BackupRecoveryClient(TProtocol protocol, TTransport transport) {
        super(protocol);
        this.transport = transport;
    }

    public void closeClient() {
        if (transport != null && transport.isOpen()) {
            transport.close();
        }
    }
}
