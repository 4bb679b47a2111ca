/*
 * Replaces the command step of the SSH handler with an SCP upload over the already connected
 * SSHClient, using source and dist paths taken from the node parameters. On success the response
 * gets exit code 0 and is marked completed and successful. On an IOException the error is recorded
 * and the node's address is probed; if the network is found abnormal, a NetWorkAbnormalException
 * is thrown instead of returning.
 */
package com.huawei.bigdata.distribution.channel;

import com.huawei.bigdata.distribution.channel.util.NetworkChecker;
import com.huawei.bigdata.distribution.reader.ActionResponse;
import com.huawei.bigdata.distribution.reader.CommandResponse;
import com.huawei.bigdata.distribution.reader.model.Command;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import net.schmizz.sshj.SSHClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ScpActionChannelHandler
 */
public class ScpActionChannelHandler extends SshActionChannelHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ScpActionChannelHandler.class);
    public static final String SOURCE_PATH_KEY = "source";
    public static final String DIST_PATH_KEY = "dist";

    @Override
    protected CommandResponse executeCommand(SSHClient ssh, Command command, Map<QName, String> node, CommandResponse commandResponse, ActionResponse nodeResponse, int sessionTimeout) {
        // Both values are looked up under QNames with no namespace; a missing entry gives null.
        String source = node.get(new QName(SOURCE_PATH_KEY));
        String dist = node.get(new QName(DIST_PATH_KEY));
        try {
            ssh.newSCPFileTransfer().upload(source, dist);
            commandResponse.setExitCode(0);
            commandResponse.setCompleted(true);
            commandResponse.setSuccess(true);
        } catch (IOException e) {
            recordException(commandResponse, e);
            LOG.error("Check network again\uff1a");
            boolean isNetworkOK = NetworkChecker.isNetworkOK(nodeResponse.getNode().getIpAddress(), 5, 0.2);
            // When the network check passes, the response is returned carrying only what
            // recordException set.
            if (!isNetworkOK) {
                throw new NetWorkAbnormalException(String.format(" %s network is abnormal.",
                        nodeResponse.getNode().getIpAddress()));
            }
        }
        return commandResponse;
    }
}
