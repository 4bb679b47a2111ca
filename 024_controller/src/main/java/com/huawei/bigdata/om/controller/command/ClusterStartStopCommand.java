/*
 * Starts or stops a whole managed cluster in one call, chosen by the start flag, and delegates the
 * work to EntityStartStopUtil. A false result from activateCluster or deactivateCluster becomes an
 * IllegalStateException through checkState. The catch turns that, or any other exception, into a
 * FAILURE status with resource 0010 and the exception message. Only after a successful start is
 * the real-time dispatch thread's node set reset; a stop leaves it untouched.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.pm.RealTimeTaskDispatchThread;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Named("clusterStartStopCommand")
public class ClusterStartStopCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ClusterStartStopCommand.class);

    @Inject
    private EntityStartStopUtil startStopUtil;

    private ManagedCluster cluster;
    private boolean start;

    @Autowired
    private RealTimeTaskDispatchThread realTimeTaskDispatchThread;

    /**
     * The cluster id goes into the profile at once, so cluster must be non-null here.
     */
    public ClusterStartStopCommand(ManagedCluster cluster, boolean start) {
        this.cluster = cluster;
        this.start = start;
        getProfile().setClusterId(cluster.getId());
    }

    @Override
    public String toString() {
        return "Cluster Start/Stop Command";
    }

    @Override
    public void execute() {
        try {
            LOG.info("Begin to Cluster Start/Stop.clusterId = {}", cluster.getId());
            // The command becomes IN_PROGRESS before the start or stop is attempted, so a failure
            // moves it from IN_PROGRESS to FAILURE.
            updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
            if (start) {
                // Any exception thrown inside activateCluster is handled the same way as a false
                // result.
                Preconditions.checkState(startStopUtil.activateCluster(cluster),
                        "Can't start cluster '%s'.", cluster.getName());

                // reset monitor threads with new cluster info
                realTimeTaskDispatchThread.setNodeIpSet("ALL_HOST_IP");
                LOG.debug("set monitor realTimeTaskDispatchThread node ip set.");
            } else {
                Preconditions.checkState(startStopUtil.deactivateCluster(cluster),
                        "Can't stop cluster '%s'.", cluster.getName());
            }
            updateStatus(CommandProfile.CommandStatus.SUCCESS);
        } catch (Exception e) {
            // The log uses the en-us resource text, while the status keeps the resource id and
            // message for later localisation.
            LOG.error(LanguageRepository.getLanResById("en-us",
                    "RESID_OM_COMMANDERROR_0010"), e);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0010", e.getMessage());
        } finally {
            LOG.info("Completed executing final status{} {} with args : [ Cluster:{}]", getCommandStatus(), this, cluster);
        }
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Start and stop share one description resource, with the cluster name as its argument.
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0005", new Object[]{cluster.getName()});
    }

    @Override
    public CommandOptionType getCommandOptionType() {
        return CommandOptionType.LIFECYCLE;
    }
}
