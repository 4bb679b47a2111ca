/*
 * Runs one MPPDB client-info command on a single node over SSH and returns its text output. The
 * constructor builds an Action once, from the supplied command plus SSH credentials read from the
 * node setup configuration. getMPPDBClientInfo then runs that action's commands through a new
 * SshActionChannelHandler with a six-minute timeout, and records the command results in a
 * NodeSetupResponse bound to the same node. Calling setAction before getMPPDBClientInfo changes
 * which commands run.
 */
package com.huawei.bigdata.om.controller.agent.nodesetup;

import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Action;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.ActionChannel;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Command;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.CommandResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetup;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.command.MPPDBClientInfoCollectCommand;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used for the get MPPDB Client related info.
 *
 */
public class MPPDBClientInfoCollectHandler {

    private static final Logger LOG =
            LoggerFactory.getLogger(MPPDBClientInfoCollectHandler.class);

    private Node node;

    private NodeSetupConfigurationReader conf;

    private Action action;

    /**
     * Timeout in milliseconds passed to the SSH execution: 360000 ms is 360 seconds, or six
     * minutes.
     */
    private static final int TIME_OUT = 360000;

    /**
     * Created in the constructor with the target node set, so results written during execution are
     * tied to that node.
     */
    private NodeSetupResponse nodeSetupResponse = null;

    private Cluster cluster;

    private MPPDBClientInfoCollectCommand mppdbClientInfoCollectCommand;

    private static final QName SSH_USER =
            new QName(ActionChannel.ActionChannelParameters.SSH_USER.name());

    private static final QName SSH_PASSWORD =
            new QName(ActionChannel.ActionChannelParameters.SSH_PASSWORD.name());

    private static final QName SSH_KNOWNHOSTFILE = new QName(ActionChannel.ActionChannelParameters.SSH_KNOWNHOSTFILE
            .name());

    /**
     * Keys under which the node setup configuration stores the OM SSH credentials and known-hosts
     * file. buildMPPDBAction copies those values under the channel's SSH_* keys.
     */
    private static final QName OM_SSH_USER = new QName("OM_SSH_USER");

    private static final QName OM_SSH_PASSWORD = new QName("OM_SSH_PASSWORD");

    private static final QName OM_KNOWNHOSTS_FILE = new QName("OM_KNOWNHOSTS_FILE");

    private static final String MPPDB_SERVICE_NAME = "MPPDB";

    public MPPDBClientInfoCollectHandler(Cluster cluster,
                                         Node node,
                                         NodeSetupConfigurationReader conf,
                                         MPPDBClientInfoCollectCommand mppdbClientInfoCollectCommand) {
        this.nodeSetupResponse = new NodeSetupResponse();
        this.nodeSetupResponse.setNode(node);
        this.cluster = cluster;
        this.node = node;
        this.conf = conf;
        this.mppdbClientInfoCollectCommand = mppdbClientInfoCollectCommand;
        // This must stay last, because buildMPPDBAction reads conf and
        // mppdbClientInfoCollectCommand, and both have to be assigned first.
        this.action = buildMPPDBAction(cluster);
    }

    /**
     * Builds an SSH action with exactly one command, taken from mppdbClientInfoCollectCommand, and
     * channel parameters copied from the configuration.
     */
    private Action buildMPPDBAction(Cluster cluster) {

        NodeSetup nodeSetup = conf.getConfiguration();

        Action action = new Action();

        ArrayList<Command> commandArrayList = new ArrayList<>();

        LOG.info("scripts is :{}", mppdbClientInfoCollectCommand.getCommand().getScript());

        commandArrayList.add(mppdbClientInfoCollectCommand.getCommand());

        ActionChannel channel = new ActionChannel();

        channel.setType(ActionChannel.Type.SSH);

        HashMap<QName, String> params = new HashMap<>();

        // Each value is looked up under its OM_* key and stored under the matching SSH_* channel
        // key.
        params.put(SSH_USER, nodeSetup.getParams().get(OM_SSH_USER));

        params.put(SSH_PASSWORD, nodeSetup.getParams().get(OM_SSH_PASSWORD));

        params.put(SSH_KNOWNHOSTFILE, nodeSetup.getParams().get(OM_KNOWNHOSTS_FILE));

        channel.setParams(params);

        channel.setType(ActionChannel.Type.SSH);

        action.setActionChannel(channel);

        action.setCommands(commandArrayList);

        return action;
    }

    /**
     * Reads the action's commands each time it is called, so any replacement from setAction takes
     * effect. On success it returns stdout; on failure it logs stderr and returns stderr, so
     * callers cannot tell the two apart by the return value alone.
     */
    public String getMPPDBClientInfo() {
        SshActionChannelHandler sshActionChannelHandler = new SshActionChannelHandler();
        CommandResponse commandResponse = sshActionChannelHandler.execute(action.getCommands(),
                node,
                nodeSetupResponse,
                TIME_OUT);
        if (commandResponse.isSuccess()) {
            return commandResponse.getStdOut();
        }
        LOG.warn("getMPPDBClientInfo failed " + commandResponse.getStdErr());
        return commandResponse.getStdErr();
    }

    /**
     * Replaces the action built in the constructor; only its command list is used by
     * getMPPDBClientInfo.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    public Cluster getCluster() {
        return cluster;
    }
}
