/*
 * Turns host-management requests into work for the controller and returns either a command id or a
 * reshaped view of the managed hosts. The operations (discovery, add, delete, decommission,
 * reinstall, isolation, rack changes, start/stop, security stop/start) build a command through the
 * method-level factory and submit it to the CommandProcessor. They return the command id, -1 when
 * the processor is busy, -8 when it hits its limit, and 0 for rejected input. Most of them rename
 * the current thread while submitting and restore the name in a finally block. The queries read
 * the in-memory ManagedNode and ClusterHandle model or NodeQueryService, then group, round or page
 * the results into API beans. Per-host resource and process data come from synchronous maintenance
 * requests, and disk isolation requests move persisted isolation records between states through
 * the DAOs.
 */
package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.SingleExpressionHostRangeExpressionEvaluator;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.HostIsolationState;
import com.huawei.bigdata.om.controller.api.common.IsolationDiskStatus;
import com.huawei.bigdata.om.controller.api.common.data.SlowDiskIsolationAction;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Component;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.LogSearch;
import com.huawei.bigdata.om.controller.api.common.data.logsearch.Role;
import com.huawei.bigdata.om.controller.api.common.data.response.Response;
import com.huawei.bigdata.om.controller.api.common.data.update.Entities;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostProcessInfo;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostResourceAgentResult;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.HostUpgradePolicy;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.ProcessData;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.QueryDecommissionedNodesResponse;
import com.huawei.bigdata.om.controller.api.common.monitor.bean.SecurityStopStartResponse;
import com.huawei.bigdata.om.controller.api.common.process.ProcessRequest;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.model.APIQueryBasicsInfo;
import com.huawei.bigdata.om.controller.api.model.APIRoleType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.DiskIsolationInfo;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.HostTagRequest;
import com.huawei.bigdata.om.controller.api.model.HostTagStatus;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.LogSearchSupportRole;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeHostType;
import com.huawei.bigdata.om.controller.api.model.NodeIsolateInfo;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.NodePasswordModel;
import com.huawei.bigdata.om.controller.api.model.NodeQueryCondition;
import com.huawei.bigdata.om.controller.api.model.NodeQueryResult;
import com.huawei.bigdata.om.controller.api.model.QueryDiskCondition;
import com.huawei.bigdata.om.controller.api.model.QueryDiskInfo;
import com.huawei.bigdata.om.controller.api.model.QueryDisksBasicInfo;
import com.huawei.bigdata.om.controller.api.model.QueryDisksInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostCondition;
import com.huawei.bigdata.om.controller.api.model.QueryHostData;
import com.huawei.bigdata.om.controller.api.model.QueryHostDatas;
import com.huawei.bigdata.om.controller.api.model.QueryHostInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostLightInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostsBasicInfo;
import com.huawei.bigdata.om.controller.api.model.QueryHostsInfo;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.service.NodeService;
import com.huawei.bigdata.om.controller.command.AzHostDiscoveryCommand;
import com.huawei.bigdata.om.controller.command.HostDiscoveryCommand;
import com.huawei.bigdata.om.controller.command.ManagedEntityParallelUtil;
import com.huawei.bigdata.om.controller.command.NodesAddCommand;
import com.huawei.bigdata.om.controller.command.NodesCancelIsolateCommand;
import com.huawei.bigdata.om.controller.command.NodesDecommissionAndDeleteCommand;
import com.huawei.bigdata.om.controller.command.NodesDecommissionCommand;
import com.huawei.bigdata.om.controller.command.NodesDeleteCommand;
import com.huawei.bigdata.om.controller.command.NodesForceDeleteCommand;
import com.huawei.bigdata.om.controller.command.NodesIsolateCommand;
import com.huawei.bigdata.om.controller.command.NodesQuickDeleteCommand;
import com.huawei.bigdata.om.controller.command.NodesRecommissionCommand;
import com.huawei.bigdata.om.controller.command.NodesReinstallCommand;
import com.huawei.bigdata.om.controller.command.NodesSecurityStartCommand;
import com.huawei.bigdata.om.controller.command.NodesSecurityStopCommand;
import com.huawei.bigdata.om.controller.command.NodesSetRackCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceOperationCommand;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.config.PropertyPlaceholderHelper;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.core.HostUtil;
import com.huawei.bigdata.om.controller.disk.isolation.DealIsolatedUtils;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.operation.CommandInvoker;
import com.huawei.bigdata.om.controller.operation.command.RoleInstanceOpeCommand;
import com.huawei.bigdata.om.controller.persistence.EntityDataPersistTransactionContext;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.dao.DiskIsolationDao;
import com.huawei.bigdata.om.controller.persistence.dao.NodeDiskIsolationDao;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolation;
import com.huawei.bigdata.om.controller.persistence.entities.NodeDiskIsolationInfo;
import com.huawei.bigdata.om.controller.roleinstance.util.RoleInstanceGroupUtil;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.NodeQueryService;
import com.huawei.bigdata.om.controller.service.managed.ManagedRoleInstanceGroup;
import com.huawei.bigdata.om.controller.service.managed.RoleImpl;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.MapBuildUtils;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.ws.rs.core.Context;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.cxf.jaxrs.ext.MessageContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

@Service
public class NodeResource implements NodeService {

    /**
     * Sentinel cluster id for getClusterHandle: instead of matching an id, it makes the lookup
     * return the first handle that has a managed cluster.
     */
    private static final int CURRENT_CLUSTER = -1;

    private static final Logger LOG = LoggerFactory.getLogger(NodeResource.class);

    /**
     * Host type names compared against NodeHostType.name() when mapping to APIRoleType; MN, CN and
     * DN go through these constants, and the combined names such as MN_CN are written as literals
     * in the mapping methods.
     */
    private static final String MN = "MN";

    private static final String CN = "CN";

    private static final String DN = "DN";

    /**
     * Divisor applied by getTotalMemory before rounding up, so a reported memory of 16385 becomes
     * ceil(16.0009) = 17 in the grouping key and API beans.
     */
    private static final long MEMORY = 1024;

    /**
     * Separator between disk count and rounded total space in the grouping key built by
     * getQueryDisksInfoList, e.g. "4#2000".
     */
    private static final String SYMBOL = "#";

    /**
     * Used twice by getArrangeTotalSpace: as the floor that any total disk space below 100 is
     * raised to, and as the rounding step for values from 100 up to 1024.
     */
    private static final Integer INTERVAL_UPPER_LIMIT = 100;

    /**
     * Threshold above which getArrangeTotalSpace switches from steps of 100 to steps of 500; a
     * value of exactly 1024 still uses the 100 step.
     */
    private static final Integer TERABYTE = 1024;

    /**
     * Rounding step for total disk space above 1024, e.g. 1800 / 500 = 3.6 rounds to 4, giving
     * 2000.
     */
    private static final Integer HALF_TERABYTE = 500;

    /**
     * Number of largest host groups that dealQueryHostsInfosList keeps in the main list; any
     * further groups go to the "other" list.
     */
    private static final int LIMIT_COUNT = 5;

    public static final String SPLIT = "@";

    /**
     * Receives every legacy command built in this class; callers map its ProcessorBusyException to
     * -1 and ProcessorLimitException to -8 where they catch them.
     */
    @Autowired
    private CommandProcessor commandProcessor;

    @Autowired
    Clusters clusters;

    @Autowired
    HostUtil hostUtil;

    @Inject
    ClusterUtil clusterUtil;

    @Context
    MessageContext messageContext;

    @Inject
    StackDefinitions stackDef;

    @Inject
    private ManagedEntityParallelUtil managedEntityParallelUtil;

    @Autowired
    HealthCheckManager healthCheckManager;

    @Autowired
    private DiskIsolationDao diskIsolationDao;

    @Autowired
    private NodeDiskIsolationDao nodeDiskIsolationDao;

    @Autowired
    private DealIsolatedUtils dealIsolatedUtils;

    @Autowired
    SingleExpressionHostRangeExpressionEvaluator hostRangeExpressionEvaluatorService;

    @Autowired
    private NodeQueryService nodeQueryService;

    @Autowired
    private ConversionUtil conversionUtil;

    @Autowired
    private LogResource logResource;

    @Autowired
    private MaintenanceHandler maintenanceHandler;

    @Autowired
    private CommandInvoker commandInvoker;

    @Value("${controller.conf.nodesetup.param.CLOUD_DEPOLY}")
    private Boolean isCloudDeploy;

    @Autowired
    private PropertyPlaceholderHelper propertyPlaceholderHelper;

    @Autowired
    private EntityDataPersistTransactionContext<Object> entityPersister;

    /**
     * Every command object is obtained from this factory with the request's arguments, passed in
     * the order the command class expects, right before submission.
     */
    @Autowired
    private MethodLevelInstanceFactory factory;

    public enum NodeOmsStatus {
        ACTIVE_STANDBY, ACTIVE, STANDBY, NON_OMS
    }

    /**
     * Starts asynchronous discovery of the hosts described by the definition's range expression.
     * Returns the command id, -1 if the processor is busy, and 0 for any other failure, including
     * a missing range expression or a null definition, because the Throwable catch absorbs them.
     */
    public long discoverNodes(DiscoveryDefinition discoveryDefinition) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        try {
            // Preconditions throws IllegalArgumentException here, which lands in the Throwable
            // catch below, so a missing expression yields id 0 rather than an exception to the
            // caller.
            Preconditions.checkArgument(discoveryDefinition.getRangeExpression() != null,
                "DiscoveryDefinition.RangeExpression is requierd.");
            // The thread carries the range expression in its name only for the duration of the
            // submission; the finally block puts the original name back whatever happens.
            Thread.currentThread().setName("discoverNodes-" + discoveryDefinition.getRangeExpression());
            LOG.debug("Received discoveryDefinition = {}", discoveryDefinition);
            id = commandProcessor.processMultiAsync(constructHostDiscoveryCommand(discoveryDefinition));
        } catch (ProcessorBusyException e) {
            // -1 tells the caller the processor had no capacity, as distinct from 0 for a rejected
            // or failed request.
            id = -1;
            LOG.error("ProcessorBusyException while execution ", e);
        } catch (Throwable e) {
            id = 0;
            LOG.error("Error while execution ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }

        return id;
    }

    /**
     * Same flow and return codes as discoverNodes, but submits an AZ host discovery command;
     * failures here are logged only at debug level.
     */
    public long discoverAzNodes(DiscoveryDefinition discoveryDefinition) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        try {
            Preconditions.checkArgument(discoveryDefinition.getRangeExpression() != null,
                "DiscoveryDefinition.RangeExpression is requierd.");
            Thread.currentThread().setName("discoverNodes-" + discoveryDefinition.getRangeExpression());
            LOG.debug("Received discoveryDefinition= {}", discoveryDefinition);
            id = commandProcessor.processMultiAsync(constructAzHostDiscoveryCommand(discoveryDefinition));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.debug("ProcessorBusyException while execution ", e);
        } catch (Throwable e) {
            id = 0;
            LOG.debug("Error while execution ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }

    /**
     * The factory receives the whole definition, and the range expression is additionally set on
     * the command itself, so the command holds it even if the factory does not copy it over.
     */
    private HostDiscoveryCommand constructHostDiscoveryCommand(DiscoveryDefinition discoveryDefinition) {
        HostDiscoveryCommand cmd = factory.produce(HostDiscoveryCommand.class, discoveryDefinition);
        cmd.setHostRangeExpression(discoveryDefinition.getRangeExpression());
        return cmd;
    }

    /**
     * AZ counterpart of constructHostDiscoveryCommand, built the same way from the definition and
     * its range expression.
     */
    private AzHostDiscoveryCommand constructAzHostDiscoveryCommand(DiscoveryDefinition discoveryDefinition) {
        AzHostDiscoveryCommand cmd = factory.produce(AzHostDiscoveryCommand.class, discoveryDefinition);
        cmd.setHostRangeExpression(discoveryDefinition.getRangeExpression());
        return cmd;
    }

    /**
     * Asks the processor to abort a running discovery command and returns its profile. A
     * non-positive id fails the precondition and returns null; if the abort throws, or returns
     * null so that the log call throws, the Throwable catch leaves null as the result.
     */
    public CommandProfile stopDiscovery(final long commandId) {
        String originalName = Thread.currentThread().getName();
        CommandProfile status = null;
        try {
            Preconditions.checkArgument(commandId > 0, "DiscoveryDefinition.RangeExpression is requierd.");
            Thread.currentThread().setName("stopDiscovery-" + commandId);
            status = commandProcessor.abortDiscoveryNodesCommand(commandId);
            LOG.info("Abort request status Command id {} with status {}", commandId, status.getStatus());
        } catch (Throwable e) {
            LOG.error("Error while execution ", e);
        } finally {
            Thread.currentThread().setName(originalName);
        }

        return status;
    }

    /**
     * Builds the expansion command from the target cluster definition; used only by addNodes.
     */
    private NodesAddCommand constructNodesAddCommand(Cluster cluster) {
        return factory.produce(NodesAddCommand.class, cluster);
    }

    /**
     * Submits a node-add command for the given cluster. Returns 0 for a null cluster, -1 when busy
     * and -8 at the limit; only these two processor exceptions are caught, so any other exception
     * reaches the caller after the thread name is restored.
     */
    public long addNodes(Cluster cluster) {
        long id = 0;

        if (null == cluster) {
            LOG.error("Cluster is null.");
            return id;
        }
        final String originalThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("expendCluster-" + cluster.getId());
            LOG.debug("Received expend with definition {}", cluster);
            id = commandProcessor.processAsync(constructNodesAddCommand(cluster));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalThreadName);
        }
        return id;
    }

    /**
     * Deletes the listed nodes using the supplied credentials. With autoDecommission the nodes are
     * first decommissioned and forceUnInstallNodeFlag is passed on; without it a plain delete is
     * submitted and that flag is ignored. Returns 0 when any of user name, password or node list
     * is null.
     */
    public long deleteNodes(NodePasswordModel passwordModel, boolean autoDecommission,
            boolean forceUnInstallNodeFlag) {
        long id = 0;
        String userName = passwordModel.getUserName();
        String password = passwordModel.getPassword();
        List<Node> nodes = passwordModel.getNodes();
        final String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("deleteNodesThread");
            // The null checks sit inside the outer try so that the early return still passes
            // through the finally block that restores the thread name; an empty but non-null node
            // list is accepted here.
            if (userName == null || password == null || nodes == null) {
                LOG.error("userName or password or nodes is invalid.");
                return id;
            }

            try {
                // Example: autoDecommission=true, force=true submits
                // NodesDecommissionAndDeleteCommand(user, pwd, nodes, true);
                // autoDecommission=false submits NodesDeleteCommand(user, pwd, nodes) whatever the
                // force flag is.
                if (autoDecommission) {
                    id = commandProcessor.processAsync(factory.produce(NodesDecommissionAndDeleteCommand.class,
                            userName, password, nodes, forceUnInstallNodeFlag));
                } else {
                    id = commandProcessor.processAsync(factory.produce(NodesDeleteCommand.class, userName, password, nodes));
                }
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("ProcessorBusyException while execution deleteNodes", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution deleteNodes", e);
            }

        } finally {
            Thread.currentThread().setName(originThreadName);
        }
        return id;

    }

    /**
     * The console's delete: quick mode submits the quick delete, force mode alone the force delete,
     * otherwise the delete above (force mode then only reaches the decommission-and-delete).
     */
    @Override
    public long deleteNodes(NodePasswordModel passwordModel, boolean autoDecommission, boolean quickMode,
            boolean forceMode) {
        // Quick mode takes precedence over both other flags, e.g. quickMode=true with
        // forceMode=true still submits a quick delete.
        if (quickMode) {
            return quickDeleteNodes(passwordModel);
        }
        if (forceMode && !autoDecommission) {
            return forceDeleteNodes(passwordModel);
        }
        return deleteNodes(passwordModel, autoDecommission, forceMode);
    }

    /**
     * Submits a quick delete for the listed nodes with the same argument checks and return codes
     * as deleteNodes: 0 for a null user name, password or node list, -1 when busy, -8 at the
     * limit.
     */
    public long quickDeleteNodes(NodePasswordModel passwordModel) {
        LOG.info("Enter quickDeleteNode!");
        long id = 0;
        String userName = passwordModel.getUserName();
        String password = passwordModel.getPassword();
        List<Node> nodes = passwordModel.getNodes();
        final String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("quickDeleteNodesThread");
            if (userName == null || password == null || nodes == null) {
                LOG.error("username or password nodes is invalid arguments.");
                return id;
            } else {
                try {
                    id = commandProcessor.processAsync(factory.produce(NodesQuickDeleteCommand.class, userName, password, nodes));
                } catch (ProcessorBusyException e) {
                    id = -1;
                    LOG.error("ProcessorBusyException while execution quickdeleteNodes", e);
                } catch (ProcessorLimitException e) {
                    id = -8;
                    LOG.error("Error while execution quickdeleteNodes", e);
                }
            }
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
        return id;
    }

    /**
     * Submits a force delete for the listed nodes; the argument checks, the thread renaming and
     * the return codes match quickDeleteNodes.
     */
    public long forceDeleteNodes(NodePasswordModel passwordModel) {
        long id = 0;
        String userName = passwordModel.getUserName();
        String password = passwordModel.getPassword();
        List<Node> nodes = passwordModel.getNodes();
        final String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("forceDeleteNodesThread");
            if (userName == null || password == null || nodes == null) {
                LOG.error("Invalid arguments in password model.");
                return id;
            } else {
                try {
                    id = commandProcessor.processAsync(factory.produce(NodesForceDeleteCommand.class, userName, password, nodes));
                } catch (ProcessorBusyException e) {
                    id = -1;
                    LOG.error("ProcessorBusyException while execution forceDeleteNodes", e);
                } catch (ProcessorLimitException e) {
                    id = -8;
                    LOG.error("Error while execution forceDeleteNodes", e);
                }
            }
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
        return id;
    }

    /**
     * Submits decommissioning of the given nodes. An empty or null list returns -14 before
     * anything is submitted, and a busy processor returns -1.
     */
    public long decommissionNodes(List<Node> nodes) {
        long id = 0;

        final String originThreadName = Thread.currentThread().getName();
        if (CollectionUtils.isEmpty(nodes)) {
            LOG.error("The list of nodes is empty");
            return -14;
        }
        try {
            id = commandProcessor.processAsync(factory.produce(NodesDecommissionCommand.class, nodes));
        } catch (ProcessorBusyException e) {
            LOG.error("ProcessorBusyException while execute detach nodes", e);
            id = -1;
        } catch (ProcessorLimitException e) {
            LOG.error("ProcessorLimitException  while execute detach nodes", e);
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
        return id;

    }

    /**
     * Submits recommissioning of the given nodes; the return codes match decommissionNodes: -14
     * for an empty list, -1 when busy, 0 when the limit exception is caught.
     */
    public long recommissionNodes(List<Node> nodes) {
        long id = 0;

        final String originThreadName = Thread.currentThread().getName();
        if (CollectionUtils.isEmpty(nodes)) {
            LOG.error("The list of nodes is empty");
            return -14;
        }
        try {
            id = commandProcessor.processAsync(factory.produce(NodesRecommissionCommand.class, nodes));
        } catch (ProcessorBusyException e) {
            LOG.error("ProcessorBusyException while execute attach nodes", e);
            id = -1;
        } catch (ProcessorLimitException e) {
            LOG.error("ProcessorLimitException  while execute attach nodes", e);
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
        return id;
    }

    /**
     * Lists the IPs of hosts that count as fully decommissioned: at least one hosted instance
     * whose role supports decommissioning, every such instance in DECOMMISSIONED state, and the
     * host not an OMS node. The returned bean holds the same list object that is filled during the
     * scan.
     */
    public QueryDecommissionedNodesResponse queryDecommissionedNodes() {
        QueryDecommissionedNodesResponse queryResponse = new QueryDecommissionedNodesResponse();
        final List<String> decommissionedNodeIps = new ArrayList<>();
        queryResponse.setDecommissionedNodeIps(decommissionedNodeIps);
        // getAllNodes covers every managed node, not only the nodes of one cluster, so the result
        // spans all clusters.
        Collection<ManagedNode> nodes = ManagedNode.getAllNodes();

        nodes.stream().forEach(node -> {
            List<ManagedRoleInstance> instances = node.getHostedRoleInstances();
            // The count of decommission-capable instances is computed on every query, so instances
            // added to or removed from a host are reflected.
            long supportedDecommissionInstanceNum = instances.stream()
                    .filter(i -> ((RoleImpl) i.getAssociatedRole()).getMetaRole().isSupportDecom()).count();
            if (supportedDecommissionInstanceNum > 0) {
                // Counts only decommission-capable instances that are already DECOMMISSIONED;
                // instances whose role does not support decommissioning never block a host from
                // qualifying.
                long decommissionedInstanceNum = instances.stream()
                        .filter(i -> ((RoleImpl) i.getAssociatedRole()).getMetaRole().isSupportDecom()
                                && RoleInstanceState.DECOMMISSIONED == i.getStartupStatus())
                        .count();
                // Example: a host with 3 capable instances, all DECOMMISSIONED, and 2 other
                // instances qualifies because 3 == 3; with only 2 of the 3 decommissioned it is
                // left out. Hosts with no capable instance at all were already skipped by the
                // check above.
                if (decommissionedInstanceNum == supportedDecommissionInstanceNum
                        && !OMSUtil.isOMSNode(node.getHostIP())) {
                    decommissionedNodeIps.add(node.getHostIP());
                }
            }
        });
        LOG.debug("The size of decommissioned node is {}, decommissioned node={}.",
                decommissionedNodeIps.size(), decommissionedNodeIps.toString());
        return queryResponse;
    }

	/**
	 * Submits a reinstall of the listed nodes, passing along whether component data is cleaned up.
	 * Unlike the delete methods, an empty node list is rejected here as well as a null one, and
	 * both return 0.
	 */
	public long reinstallNodes(boolean cleanupComponentData, NodePasswordModel passwordModel) {
		LOG.info("Enter reinstallNodes.");
		long id = 0;
		String userName = passwordModel.getUserName();
		String password = passwordModel.getPassword();
		List<Node> nodes = passwordModel.getNodes();
		final String originThreadName = Thread.currentThread().getName();
		try {
			Thread.currentThread().setName("reinstallNodesThread");
			// Early return inside the try, so the finally block still restores the thread name.
			if (userName == null || password == null || CollectionUtils.isEmpty(nodes)) {
				LOG.error("The input parameter is empty.");
				return id;
			} else {
				try {
					id = commandProcessor.processAsync(factory.produce(NodesReinstallCommand.class, userName, password,
							cleanupComponentData, nodes));
				} catch (ProcessorBusyException e) {
					id = -1;
					LOG.error("ProcessorBusyException while execution reinstallNodes", e);
				} catch (ProcessorLimitException e) {
					id = -8;
					LOG.error("Error while execution reinstallNodes", e);
				}
			}
		} finally {
			Thread.currentThread().setName(originThreadName);
		}
		return id;
	}

    /**
     * For each requested host name that matches a managed node, builds a Node listing the role
     * names of hosted instances that could still be decommissioned. Null or empty input returns an
     * empty list.
     */
    public List<Node> getInstancesForDecommission(Entities<String> hosts) {
        final List<Node> nodes = new ArrayList<>();
        if (hosts == null || CollectionUtils.isEmpty(hosts.getEntities())) {
            return nodes;
        }
        // The callback receives a requested host together with a managed node and acts only when
        // their host names are equal, so each matching host produces one Node in the result.
        clusterUtil.addFullInfoToElement(hosts.getEntities(), (host, managedNode) -> {

            if (StringUtils.equals(host, managedNode.getHostName())) {
                Node node = new Node();
                node.setHostName(host);
                Collection<RoleInstance> roleInstances = new ArrayList<>();
                List<ManagedRoleInstance> mInstances = managedNode.getHostedRoleInstances();
                if (CollectionUtils.isNotEmpty(mInstances)) {
                    mInstances.forEach(mIns -> {
                        // An instance is listed only if it is not yet DECOMMISSIONED and its meta
                        // role supports decommissioning; only the role name is copied into the
                        // RoleInstance.
                        if (mIns.getStartupStatus() != RoleInstanceState.DECOMMISSIONED
                                && ((RoleImpl) mIns.getAssociatedRole()).getMetaRole().isSupportDecom()) {
                            RoleInstance roleInstance = new RoleInstance();
                            roleInstance.setRoleName(mIns.getAssociatedRole().getName());
                            roleInstances.add(roleInstance);
                        }
                    });
                }
                node.setInstances(roleInstances);
                // The Node is added even when no instance qualified, in which case its instance
                // collection is empty.
                nodes.add(node);
            }
        });
        return nodes;
    }

    /**
     * Shortcut for getNodes without role instance details and with no filter.
     */
    public List<Node> getNodes(int clusterId) {
        return getNodes(clusterId, false);
    }

	/**
	 * Returns one Node per host of the cluster carrying only the OS directory field, the business
	 * IP and the host name, as filled in by the callback.
	 */
	public List<Node> getDownloadClientNodeInfo(int clusterId) {
		return clusterUtil.convertNodeInfoByClusterId(clusterId, (managedNode, node) -> {
			node.setOsType(managedNode.getOsInfo().getDirField());
			node.setBusinessIpAddress(managedNode.getHostBusinessIP());
			node.setHostName(managedNode.getHostName());
		});
	}

    /**
     * Returns one Node per host of the cluster with only the rack name filled in by the callback.
     */
    public List<Node> getAllRacks(int clusterId) {
        return clusterUtil.convertNodeInfoByClusterId(clusterId,
                (managedNode, newNode) -> newNode.setRack(managedNode.getRackName()));
    }

    /**
     * Returns one Node per host of the cluster with only the operational state, the health state
     * and the host type filled in.
     */
    public List<Node> getHostStatistics(int clusterId) {

        return clusterUtil.convertNodeInfoByClusterId(clusterId, (managedNode, newNode) -> {

            // TRANSIENT is reported as ISOLATED together with ISOLATED; every other operation
            // state is reported as NORMAL.
            switch (managedNode.getNodeOperationState()) {
                case ISOLATED:
                case TRANSIENT:
                    newNode.setOperationalState(EntityState.ISOLATED);
                    break;
                default:
                    newNode.setOperationalState(EntityState.NORMAL);
                    break;
            }

            // Only GOOD and BAD are passed through; any other node status becomes UNKNOWN.
            switch (managedNode.getNodeStatus()) {
                case GOOD:
                    newNode.setNodeStatus(EntityHealthState.GOOD);
                    break;
                case BAD:
                    newNode.setNodeStatus(EntityHealthState.BAD);
                    break;
                default:
                    newNode.setNodeStatus(EntityHealthState.UNKNOWN);
                    break;
            }
            newNode.setHostType(clusterUtil.populateHostType(managedNode));
        });
    }

    /*
    Get nodes for host range expressions.
    */
    public List<Node> getExpandedHosts(DiscoveryDefinition def) {
        LOG.info("Enter getExpandedHosts.");
        List<Node> nodesList = new ArrayList<>();
        // The evaluator expands the expression into individual addresses; each one becomes a Node
        // with only its IP set, and a null result gives an empty list.
        String[] hosts = hostRangeExpressionEvaluatorService.expand(def.getRangeExpression());
        if (hosts != null) {
            for (String ip : hosts) {
                Node node = new Node();
                node.setIpAddress(ip);
                nodesList.add(node);
            }
        }
        LOG.info("Leave getExpandedHosts, get {} nodes.", nodesList.size());
        return nodesList;
    }

    /**
     * Converts every host of the cluster with no filter, optionally including role instances with
     * their service-role flag.
     */
    public List<Node> getNodes(int clusterId, final boolean isIncludeInstance) {
        return getNodes(clusterId, isIncludeInstance, Predicates.alwaysTrue());
    }

    /**
     * Converts the cluster's hosts that pass the filter into API Nodes. Cluster id 0 means every
     * managed node; an unknown id or a cluster without hosts returns an empty list.
     */
    protected List<Node> getNodes(int clusterId, final boolean isIncludeInstance,
            Predicate<ManagedNode> filter) {
        List<Node> nodesList = new ArrayList<>();
        List<ManagedNode> allocatedNodes = new ArrayList<>();
        // 0 is the "all clusters" selector here; any other id must resolve to a ClusterHandle.
        if (0 == clusterId) {
            allocatedNodes.addAll(ManagedNode.getAllNodes());
        } else {

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);

            if (null == clusterHandle) {
                LOG.error("No ClusterHandle found with cluster id {}.", clusterId);
                return nodesList;
            }
            // The handle's own list is assigned, not a copy; it is only iterated below.
            allocatedNodes = clusterHandle.getAllocatedNodes();
        }
        if (CollectionUtils.isEmpty(allocatedNodes)) {
            return nodesList;
        }
        // The try wraps the whole loop, so a conversion failure stops at that host and returns the
        // Nodes converted before it.
        try {
            for (ManagedNode managedNode : allocatedNodes) {
                if (!filter.apply(managedNode)) {
                    continue;
                }
                // The OMS status is fetched again for each host and handed to the converter along
                // with the instance flag.
                Node node = clusterUtil.convertNode(managedNode, isIncludeInstance, true, OMSUtil.getOMSStatus());
                if (isIncludeInstance) {
                    // Service-role flags are filled only when instances were requested, because
                    // otherwise the instance collection is not populated.
                    populateServiceRoleType(node.getInstances());
                }
                nodesList.add(node);
            }

        } catch (Exception e) {
            // The exception itself is not logged, only this message.
            LOG.error("node convert error when get nodes!");
        }

        return nodesList;
    }

    /**
     * Delegates filtering and shaping entirely to NodeQueryService.
     */
    public NodeQueryResult queryNodes(NodeQueryCondition nodeQueryCondition) {
        LOG.debug("Enter query nodes method.");
        return nodeQueryService.queryNodes(nodeQueryCondition);
    }

    /**
     * Passes the wrapped host names straight to NodeQueryService.
     */
    public NodeQueryResult querySSpNodeInfoByHostNames(Entities<String> hostNames) {
        return nodeQueryService.querySSpNodeInfoByHostNames(hostNames.getEntities());
    }

    /**
     * Returns isolation details for the listed nodes that are currently ISOLATED within the
     * selected cluster scope. Cluster id 0 gathers hosts from every cluster handle; an unknown id,
     * an empty host set or an empty request list returns an empty result.
     */
    public List<NodeIsolateInfo> getSpecifyIsolatedNode(int clusterId, String lan, List<Node> nodeList) {
        List<ManagedNode> allocatedNodes = new ArrayList<>();
        if (0 == clusterId) {
            // Handles whose allocated node list is null are skipped instead of failing the whole
            // gather.
            for (ClusterHandle clusterHandle : clusters.getClusters()) {
                if (null == clusterHandle.getAllocatedNodes()) {
                    continue;
                }
                allocatedNodes.addAll(clusterHandle.getAllocatedNodes());
            }
        } else {

            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (null != clusterHandle) {
                allocatedNodes = clusterHandle.getAllocatedNodes();

            } else {
                LOG.error("No clusterhandle found with cluster id {}.", clusterId);
            }
        }
        List<NodeIsolateInfo> result = new ArrayList<>();
        // allocatedNodes is used only as a guard; the nodes themselves are later looked up
        // globally by IP with ManagedNode.getManagedNodeByIP.
        if (CollectionUtils.isEmpty(allocatedNodes) || CollectionUtils.isEmpty(nodeList)) {
            return result;
        }
        // Populate Ip Address, if not thre for HostName
        clusterUtil.addFullInfoToNode(nodeList);
        // Nodes given only by host name get their IP filled in just above; a node whose IP is
        // still empty, or whose IP matches no managed node, throws, and the catch below ends the
        // scan and returns what was collected so far.
        try {
            for (Node node : nodeList) {
                if (StringUtils.isEmpty(node.getIpAddress())) {
                    throw new InvalidParameterException(
                            String.format(Locale.ENGLISH, "Invalid params, node %s ip address is empty.", node));
                }
                ManagedNode managedNode = ManagedNode.getManagedNodeByIP(node.getIpAddress());
                if (managedNode == null) {
                    throw new InvalidParameterException(
                            String.format(Locale.ENGLISH, "Node %s does not exit in cluster.", node));
                }
                // Nodes that exist but are not ISOLATED are logged and skipped without ending the
                // scan.
                if (managedNode.getNodeOperationState() != NodeOperationState.ISOLATED) {
                    LOG.error("The node {} is not in isolated, the current state is {}.", node.getIpAddress(),
                            managedNode.getNodeOperationState());
                    continue;
                }
                NodeIsolateInfo nodeInfo = getIsolatedReason(managedNode);
                result.add(nodeInfo);
            }
        } catch (Exception e) {
            // Catches the InvalidParameterException thrown above as well as any other failure, so
            // the caller always receives a list.
            LOG.error("Get specify node failed.", e);
        }
        return result;
    }

    /**
     * Builds the isolation summary for one host: its IP, its host name, ISOLATED or NORMAL
     * depending on its operation state, and the time and description stored in its isolation info.
     */
    private NodeIsolateInfo getIsolatedReason(ManagedNode managedNode) {
        EntityState entityState = null;
        switch (managedNode.getNodeOperationState()) {
            case ISOLATED:
                entityState = EntityState.ISOLATED;
                break;
            default:
                entityState = EntityState.NORMAL;
                break;
        }
        // The node's isolation info must be present, since both its time and its description are
        // read from it.
        NodeIsolateInfo nii = new NodeIsolateInfo(managedNode.getHostIP(), managedNode.getHostName(), entityState,
                managedNode.getNodeIsolationInfo().getIsolationTime(),
                managedNode.getNodeIsolationInfo().getDescription());
        return nii;
    }

    /**
     * @param instances, instances to be updated
     */
    private void populateServiceRoleType(Collection<RoleInstance> instances) {
        // Uses the first cluster that has a managed cluster, not the cluster the instances came
        // from, and marks each instance as a service role when the stack definition classes its
        // component as a service type.
        ClusterHandle clusterHandle = getClusterHandle(clusters.getClusters(), CURRENT_CLUSTER);
        if (null == clusterHandle || null == clusterHandle.getManagedCluster()) {
            LOG.error("Get clusterHandle failed");
            return;
        }
        for (RoleInstance instance : instances) {
            String serviceName = instance.getServiceName();
            ManagedService managedService = clusterHandle.getManagedCluster().getService(serviceName);
            // Instances whose service is not found in that cluster keep their current serviceRole
            // value.
            if (null == managedService) {
                continue;
            }
            boolean isServiceRole = stackDef.isComponentServiceType(managedService.getComponentPackName(),
                    managedService.getComponentName());
            instance.setServiceRole(isServiceRole);
        }

    }

    /**
     * Returns the handle whose managed cluster has the given id, or, for CURRENT_CLUSTER, the
     * first handle with a managed cluster; handles without a managed cluster are never returned,
     * and null means no match.
     */
    private ClusterHandle getClusterHandle(ArrayList<ClusterHandle> clusters2, int clusterId) {
        for (ClusterHandle clusterHandle : clusters2) {
            ManagedCluster managedCluster = clusterHandle.getManagedCluster();
            if (null == managedCluster) {
                continue;
            }
            if (clusterId == CURRENT_CLUSTER) {
                return clusterHandle;
            }
            if (managedCluster.getId() == clusterId) {
                return clusterHandle;
            }
        }
        return null;
    }

    /**
     * Finds the host with the given IP within the cluster (0 for all clusters) with its instances
     * included; returns null for a null IP or when no host matches.
     */
    public Node getNode(int clusterId, final String ipAddress) {
        if (ipAddress == null) {
            return null;
        }
        // The filter also rejects null entries, so only real managed nodes with an equal IP are
        // converted.
        List<Node> nodes = getNodes(clusterId, true, new Predicate<ManagedNode>() {
            public boolean apply(@Nullable ManagedNode managedNode) {
                return managedNode != null && StringUtils.equals(managedNode.getHostIP(), ipAddress);
            }
        });
        if (CollectionUtils.isEmpty(nodes)) {
            return null;
        }
        // If several hosts matched, only the first one converted is returned.
        Node nNode = nodes.get(0);
        populateServiceRoleType(nNode.getInstances());
        return nNode;
    }

    /**
     * Looks a host up by name across all clusters (cluster id 0) with its instances included;
     * returns null for a null name or no match, and the name comparison is case-sensitive.
     */
    public Node getNode(final String hostName) {
        if (hostName == null) {
            return null;
        }
        List<Node> nodes = getNodes(0, true, new Predicate<ManagedNode>() {
            @Override
            public boolean apply(@Nullable ManagedNode managedNode) {
                return managedNode != null && StringUtils.equals(managedNode.getHostName(), hostName);
            }
        });
        if (CollectionUtils.isEmpty(nodes)) {
            return null;
        }
        Node node = nodes.get(0);
        populateServiceRoleType(node.getInstances());
        return node;
    }

	/**
	 * active oms node
	 */
	public Node getActiveNode() {
		// Only the cluster id and the host name of the active OMS node are copied into the
		// returned Node.
		ManagedNode activeNode = ManagedNode.getActiveOMSNode();
		Node node = new Node();
		node.setClusterId(activeNode.getClusterId());
		node.setHostName(activeNode.getHostName());
		return node;
	}

    /**
     * Starts every role instance on the given nodes; an empty or null list returns 0 without
     * submitting anything.
     */
    @Override
    public long startAllInstances(List<Node> nodes) {
        if (CollectionUtils.isEmpty(nodes)) {
            LOG.error("Invalid arguments.");
            return 0;
        } else {
            return processAsyncActionList(nodes, "START");
        }
    }

    /**
     * Stops every role instance on the given nodes; an empty or null list returns 0.
     */
    @Override
    public long stopAllInstances(List<Node> nodes) {
        if (CollectionUtils.isEmpty(nodes)) {
            LOG.error("Invalid arguments.");
            return 0;
        } else {
            return processAsyncActionList(nodes, "STOP");
        }
    }

    /**
     * Submits a node-level start or stop for all instances, choosing between two command paths by
     * configuration, and returns the resulting id.
     */
    private long processAsyncActionList(List<Node> actionList, String actionType) {
        // Any setting other than "origin" for controller.command.type, as judged by
        // valueNotEquals, takes the CommandInvoker path; only "origin" uses the legacy processor
        // below.
        if (propertyPlaceholderHelper.valueNotEquals("controller.command.type", "origin")) {
            // This path passes the nodes, the model "node" and the action type as named
            // parameters, and its result is returned as is, without the -1/-8 mapping.
            return commandInvoker.submitAsync(RoleInstanceOpeCommand.class, MapBuildUtils.of("nodes", actionList, "model", "node", "actionType", actionType));
        }
        try {
            // Legacy path: the busy and limit exceptions become -1 and -8 below.
            return commandProcessor.processAsync(factory.produce(RoleInstanceOperationCommand.class, actionList, actionType));
        } catch (ProcessorBusyException e) {
            LOG.error("ProcessorBusyException while execution startAllInstances.", e);
            return -1;
        } catch (ProcessorLimitException e) {
            LOG.error("Error while execution startAllInstances.", e);
            return -8;
        }
    }

    /**
     * Submits a rack change for the given nodes, with restartFlag passed to the command; a null
     * list returns 0, busy returns -1 and the limit returns -8. An empty list is submitted.
     */
    public long setRack(List<Node> nodes, boolean restartFlag) {
        long id = 0;
        if (nodes == null) {
            LOG.error("Invalid arguments.");
            return id;
        } else {
            try {
                id = commandProcessor.processAsync(factory.produce(NodesSetRackCommand.class, nodes, restartFlag));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("ProcessorBusyException while execution ", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution ", e);
            }
        }

        return id;
    }

    /**
     * Hands a non-empty host list to the health check manager and returns its task id; an empty or
     * null list returns 0.
     */
    @Override
    public long startHostsHealthCheck(List<Node> hostList) {

        if (CollectionUtils.isEmpty(hostList)) {
            LOG.error("hostList is empty.");
            return 0;
        }
        long id = healthCheckManager.startHealthCheckTask(hostList);
        return id;
    }

    /**
     * Submits isolation of the described nodes. The request is not checked here, and any other
     * exception raised while building or submitting the command is caught by the outer block,
     * leaving id 0.
     */
    @Override
    public long isolateNodes(IsolationNodes isolationNodes) {

        long id = 0;
        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("isolateNodesThread");

            try {
                id = commandProcessor.processAsync(factory.produce(NodesIsolateCommand.class, isolationNodes));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("ProcessorBusyException while execution NodesIsolateCommand", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution NodesIsolateCommand", e);
            }
        } catch (Exception e) {
            LOG.error("Isolation nodes exception.", e);
        } finally {
            Thread.currentThread().setName(originThreadName);
        }

        return id;
    }

    /**
     * Submits cancellation of isolation for the described nodes; the error handling and return
     * codes mirror isolateNodes.
     */
    @Override
    public long deisolateNodes(IsolationNodes isolationNodes) {
        long id = 0;
        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("deisolateNodesThread");

            try {
                id = commandProcessor.processAsync(factory.produce(NodesCancelIsolateCommand.class, isolationNodes));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("ProcessorBusyException while execution NodesCancelIsolateCommand", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution NodesCancelIsolateCommand", e);
            }
        } catch (Exception e) {
            LOG.error("Isolation nodes exception.", e);
        } finally {
            Thread.currentThread().setName(originThreadName);
        }
        return id;
    }

    /**
     * Reports whether a host with exactly this name, compared case-sensitively, belongs to the
     * given cluster; an empty name, an unknown cluster or a cluster without hosts gives false.
     */
    @Override
    public boolean isExistNode(int clusterId, String hostName) {
        LOG.debug("Enter isExistNode {}.", hostName);
        if (StringUtils.isEmpty(hostName)) {
            LOG.error("HostName is empty.");
            return false;
        }
        // The lookup goes through ClusterUtil rather than Clusters, unlike most methods here.
        ClusterHandle clusterHandle = clusterUtil.getClusterHandleById(clusterId);
        if (null == clusterHandle) {
            LOG.error("No cluster handle found for cluster name {}.", clusterId);
            return false;
        }
        List<ManagedNode> allocatedNodes = clusterHandle.getAllocatedNodes();
        if (CollectionUtils.isEmpty(allocatedNodes)) {
            LOG.error("Cluster allocate nodes is empty.");
            return false;
        }
        for (ManagedNode managedNode : allocatedNodes) {
            if (hostName.equals(managedNode.getHostName())) {
                LOG.debug("Leave isExistNode {}.", hostName);
                return true;
            }
        }
        LOG.warn("HostName {} is not exist in cluster.", hostName);
        return false;
    }

    /**
     * Delegates entirely to NodeQueryService's full host list query.
     */
    @Override
    public NodeQueryResult queryHostsList() {
        return nodeQueryService.queryNodesList();
    }

    /**
     * Queries the cluster's hosts and summarises them as groups of identical hardware (CPU count,
     * architecture, rounded memory), keeping the five largest groups apart from the rest.
     */
    @Override
    public APIQueryBasicsInfo queryHostsInfo(int clusterId) {
        QueryHostCondition queryHostCondition = new QueryHostCondition();
        queryHostCondition.setClusterId(clusterId);
        NodeQueryResult queryResult = nodeQueryService.queryNodes(queryHostCondition);
        return convert2APIHostsInfo(queryResult);
    }

    /**
     * Grouping runs first and the top-five split second, so the split works on groups and not on
     * single hosts.
     */
    private APIQueryBasicsInfo convert2APIHostsInfo(NodeQueryResult queryResult) {
        List<QueryHostsInfo> queryHostsInfosList = getQueryHostsInfoList(queryResult.getNodes());
        return dealQueryHostsInfosList(queryHostsInfosList);
    }

    /**
     * Up to LIMIT_COUNT groups are returned as they come. Beyond that the groups are ranked by
     * host count and the first five go into the main list, the rest into the other list; e.g. 7
     * groups gives 5 + 2.
     */
    private APIQueryBasicsInfo dealQueryHostsInfosList(List<QueryHostsInfo> queryHostsInfosList) {
        APIQueryBasicsInfo apiQueryBasicsInfo = new APIQueryBasicsInfo();
        if (queryHostsInfosList.size() <= LIMIT_COUNT) {
            apiQueryBasicsInfo.setQueryHostsInfoList(queryHostsInfosList);
            return apiQueryBasicsInfo;
        } else {
            // Sorts the caller's list in place, largest host count first; ties keep their grouping
            // order because Collections.sort is stable.
            Collections.sort(queryHostsInfosList, new Comparator<QueryHostsInfo>() {
                public int compare(QueryHostsInfo o1, QueryHostsInfo o2) {
                    return Long.valueOf(o2.getHostCount()).compareTo(Long.valueOf(o1.getHostCount()));
                }
            });
            List<QueryHostsInfo> queryHostsInfoList = new ArrayList();
            List<QueryHostsInfo> otherList = new ArrayList();
            // Indexes 0 to 4 of the sorted list form the main list, all later indexes the other
            // list.
            for (int i = 0; i < queryHostsInfosList.size(); i++) {
                if (i < LIMIT_COUNT) {
                    queryHostsInfoList.add(queryHostsInfosList.get(i));
                } else {
                    otherList.add(queryHostsInfosList.get(i));
                }
            }
            apiQueryBasicsInfo.setQueryHostsInfoList(queryHostsInfoList);
            apiQueryBasicsInfo.setOtherInfoList(otherList);
            return apiQueryBasicsInfo;
        }
    }

    /**
     * Groups hosts with a complete host type, CPU count, memory and architecture by identical
     * hardware and counts the hosts in each group; hosts missing any of these are logged and
     * skipped.
     */
    private static List<QueryHostsInfo> getQueryHostsInfoList(List<Node> nodes) {
        List<QueryHostsInfo> queryHostsInfosList = new ArrayList();
        Map<String, QueryHostsInfo> map = new HashMap();
        for (int i = 0; i < nodes.size(); i++) {
            if (!judgeHostInfo(nodes.get(i))) {
                LOG.error("node value is empty, ip = {}", nodes.get(i).getIpAddress());
            } else {
                // Memory is rounded before it enters the key, so hosts reporting 16384 and 16000
                // share the group "8#x86_64#16" when their CPU count and architecture also agree.
                String key = nodes.get(i).getNoOfCPUs() + "#" + nodes.get(i).getCpuArchitecture() + "#" +
                        getTotalMemory(nodes.get(i).getTotalMemory());
                if (map.containsKey(key)) {
                    QueryHostsInfo queryHostsInfo = map.get(key);
                    long hostCount = queryHostsInfo.getHostCount();
                    hostCount++;
                    queryHostsInfo.setHostCount(hostCount);
                } else {
                    QueryHostsInfo queryHostsInfo = new QueryHostsInfo();
                    queryHostsInfo.setHostCount(1L);
                    // The CPU count was only checked for being non-empty, so a non-numeric value
                    // throws NumberFormatException here and ends the whole query.
                    queryHostsInfo.setCpuCores(Long.parseLong(nodes.get(i).getNoOfCPUs()));
                    queryHostsInfo.setPlatform(nodes.get(i).getCpuArchitecture());
                    queryHostsInfo.setTotalMemory(getTotalMemory(nodes.get(i).getTotalMemory()));
                    map.put(key, queryHostsInfo);
                    // Groups are added to the list in the order they are first seen, and the map
                    // entry and the list entry are the same object, so later host counts show up
                    // in the list.
                    queryHostsInfosList.add(queryHostsInfo);
                }

            }
        }
        return queryHostsInfosList;
    }

    /**
     * Parses memory as a decimal, divides by 1024 and rounds up; e.g. "16384" gives 16 and "16385"
     * gives 17. A non-numeric value throws NumberFormatException.
     */
    private static Long getTotalMemory(String memory) {
        Double totalMemory = Double.valueOf(Double.parseDouble(memory));
        long totalMem = (long) Math.ceil(totalMemory.doubleValue() / MEMORY);
        return Long.valueOf(totalMem);
    }

    /**
     * Queries the cluster's hosts with disk data and summarises them as groups of equal disk count
     * and rounded total disk space.
     */
    public List<QueryDisksInfo> queryDisksInfo(int clusterId) {
        QueryDiskCondition queryDiskCondition = new QueryDiskCondition();
        queryDiskCondition.setClusterId(clusterId);
        NodeQueryResult queryResult = nodeQueryService.queryDiskNodes(queryDiskCondition);
        return convert2APIDisksInfo(queryResult);
    }

    /**
     * Rounding has to happen before grouping; e.g. hosts with 1800 and 2100 both become 2000 and
     * land in one group.
     */
    private List<QueryDisksInfo> convert2APIDisksInfo(NodeQueryResult queryResult) {
        List<Node> nodes = getArrangeTotalSpace(queryResult.getNodes());
        return getQueryDisksInfoList(nodes);
    }

    /**
     * Counts hosts per (disk count, rounded total space) pair; hosts lacking either value are
     * skipped, and groups keep the order in which they were first seen.
     */
    private List<QueryDisksInfo> getQueryDisksInfoList(List<Node> nodes) {
        List<QueryDisksInfo> queryDisksInfoList = new ArrayList();
        Map<String, QueryDisksInfo> map = new HashMap();
        for (int i = 0; i < nodes.size(); i++) {
            if (null == nodes.get(i).getTotalHardDiskSpace() || null == nodes.get(i).getDiskCount()) {
                continue;
            }
            // Example key "4#2000"; the disk count is used untrimmed here but trimmed when parsed
            // below, so " 4" and "4" form different keys.
            String key = nodes.get(i).getDiskCount() + SYMBOL + nodes.get(i).getTotalHardDiskSpace();
            if (map.containsKey(key)) {
                QueryDisksInfo list = map.get(key);
                long hostCount = list.getHostCount();
                hostCount++;
                list.setHostCount(hostCount);
            } else {
                QueryDisksInfo queryDisksInfo = new QueryDisksInfo();
                queryDisksInfo.setHostCount(1L);
                queryDisksInfo.setTotalSpace(nodes.get(i).getTotalHardDiskSpace());
                String diskCount = nodes.get(i).getDiskCount();
                // The disk count is trimmed before parsing because it may carry whitespace; a
                // non-numeric count throws NumberFormatException.
                queryDisksInfo.setDiskCount(Long.parseLong(diskCount.trim()));
                map.put(key, queryDisksInfo);
                queryDisksInfoList.add(queryDisksInfo);
            }
        }
        return queryDisksInfoList;
    }

    /**
     * Rewrites each host's total disk space in place to a coarse size band and returns the same
     * list; hosts missing the space or the disk count are left unchanged.
     */
    private List<Node> getArrangeTotalSpace(List<Node> nodes) {
        for (Node node : nodes) {
            if (null == node.getTotalHardDiskSpace() || null == node.getDiskCount()) {
                continue;
            }
            double number = Double.parseDouble(node.getTotalHardDiskSpace());
            // Above 1024 the value snaps to the nearest multiple of 500; e.g. 1800 becomes 2000
            // and 2100 becomes 2000, since 4.2 rounds to 4.
            if (number > TERABYTE) {
                number = Math.round(number / HALF_TERABYTE) * HALF_TERABYTE;
            } else  if (number < INTERVAL_UPPER_LIMIT) {
                // Anything below 100 is raised to 100; e.g. 80 becomes 100.
                number = INTERVAL_UPPER_LIMIT;
            } else {
                // From 100 to 1024 the value snaps to the nearest hundred; e.g. 460 becomes 500
                // and exactly 1024 becomes 1000.
                number = Math.round(number / INTERVAL_UPPER_LIMIT) * INTERVAL_UPPER_LIMIT;
            }
            // Stored back as an integer string, so any fraction from parsing is dropped.
            node.setTotalHardDiskSpace(String.valueOf((int)number));
        }
        return nodes;
    }

    /**
     * Loads the cluster's hosts once, filters them by each condition in turn and concatenates the
     * matches, then pages the result. A host matching several conditions appears once per matching
     * condition.
     */
    public QueryHostsBasicInfo queryHostInfo(int clusterId,List<QueryHostCondition> queryHostConditions,String limit, String offset) {
        List<NodeQueryResult> queryResults = new ArrayList();
        // The same host list is reused for every condition, so all filters see one consistent
        // snapshot.
        List<Node> nodes = nodeQueryService.queryHostInfo(clusterId);
        for (QueryHostCondition queryHostCondition : queryHostConditions) {
            NodeQueryResult queryResult = nodeQueryService.filterQueryNodes(nodes, queryHostCondition);
            queryResults.add(queryResult);
        }
        return convert2APIHostInfo(queryResults,limit,offset);
    }

    /**
     * Converts every matched host, records the total count before paging and returns only the
     * requested page.
     */
    private QueryHostsBasicInfo convert2APIHostInfo(List<NodeQueryResult> queryResults,String limit,String offset) {
        QueryHostsBasicInfo queryHostBasicInfo = new QueryHostsBasicInfo();
        List<QueryHostInfo> queryHostInfoList = new ArrayList();
        for (NodeQueryResult queryResult : queryResults) {
            queryHostInfoList.addAll(getQueryHostInfoList(queryResult.getNodes()));
        }
        // The total counts all converted hosts, not just the page, so clients can page through the
        // result.
        queryHostBasicInfo.setTotalCount(queryHostInfoList.size());
        queryHostInfoList = getPageValues(queryHostInfoList,limit,offset);
        queryHostBasicInfo.setHosts(queryHostInfoList);
        return queryHostBasicInfo;
    }

    /**
     * offset is a start index rather than a page number, and limit is the page length; both must
     * parse as integers, and offset must lie between 0 and the list size for subList to accept it.
     */
    private List<QueryHostInfo> getPageValues(List<QueryHostInfo> queryHostInfoList, String limit, String offset) {
        int count = queryHostInfoList.size();
        int page = Integer.parseInt(offset);
        int size = Integer.parseInt(limit);
        // The end is clamped to the list size; e.g. 12 items with offset 10 and limit 5 returns
        // subList(10, 12), two items. The result is a view backed by the full list.
        queryHostInfoList = queryHostInfoList.subList(page,page + size > count ? count : page + size);
        return queryHostInfoList;
    }

    /**
     * Builds one QueryHostInfo per host that passes judgeHostInfo; the others are logged and
     * skipped, with memory rounded as in getTotalMemory.
     */
    private List<QueryHostInfo> getQueryHostInfoList(List<Node> nodes) {
        List<QueryHostInfo> queryHostInfoList = new ArrayList();
        for (Node node : nodes) {
            if (!judgeHostInfo(node)) {
                LOG.error("node value is empty, ip = {}", node.getIpAddress());
            } else {
                QueryHostInfo queryHostInfo = new QueryHostInfo();
                queryHostInfo.setCpuCores(Long.parseLong(node.getNoOfCPUs()));
                queryHostInfo.setHostName(node.getHostName());
                queryHostInfo.setIp(node.getIpAddress());
                queryHostInfo.setPlatform(node.getCpuArchitecture());
                queryHostInfo.setTotalMemory(getTotalMemory(node.getTotalMemory()));
                queryHostInfo.setClusterName(node.getClusterName());
                // Safe to call with the host type here because judgeHostInfo has already rejected
                // hosts without one.
                getHostInfoAPIRoleType(node.getHostType(), queryHostInfo);
                queryHostInfoList.add(queryHostInfo);
            }
        }
        return queryHostInfoList;
    }

    /**
     * A host is usable only if it has a host type and non-empty CPU count, total memory and CPU
     * architecture.
     */
    private static boolean judgeHostInfo(Node node) {
        if (null == node.getHostType()) {
            return false;
        }
        return isNotEmptyNode(node.getNoOfCPUs(), node.getTotalMemory(), node.getCpuArchitecture());
    }

    /**
     * Returns false as soon as one argument is null or empty; with no arguments at all it returns
     * true.
     */
    private static boolean isNotEmptyNode(String... strings) {
        for (String value : strings) {
            if (StringUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the host type across by enum name; a name other than the eight listed leaves the
     * bean's host type unset, and a null type fails on name().
     */
    private static void getHostInfoAPIRoleType(NodeHostType nodeType, QueryHostInfo queryHostInfo) {
        if (StringUtils.equals(nodeType.name(), MN)) {
            queryHostInfo.setHostType(APIRoleType.MN);
        }

        if (StringUtils.equals(nodeType.name(), CN)) {
            queryHostInfo.setHostType(APIRoleType.CN);
        }

        if (StringUtils.equals(nodeType.name(), DN)) {
            queryHostInfo.setHostType(APIRoleType.DN);
        }

        if (StringUtils.equals(nodeType.name(), "MN_CN")) {
            queryHostInfo.setHostType(APIRoleType.MN_CN);
        }

        if (StringUtils.equals(nodeType.name(), "MN_DN")) {
            queryHostInfo.setHostType(APIRoleType.MN_DN);
        }

        if (StringUtils.equals(nodeType.name(), "CN_DN")) {
            queryHostInfo.setHostType(APIRoleType.CN_DN);
        }

        if (StringUtils.equals(nodeType.name(), "MN_CN_DN")) {
            queryHostInfo.setHostType(APIRoleType.MN_CN_DN);
        }

        if (StringUtils.equals(nodeType.name(), "NOTUSE")) {
            queryHostInfo.setHostType(APIRoleType.NOTUSE);
        }
    }

    /**
     * Queries hosts with disk data by the given condition and returns one page of per-host disk
     * details together with the total count.
     */
    public QueryDisksBasicInfo queryDiskInfo(QueryDiskCondition queryDiskCondition) {
        NodeQueryResult queryResult = nodeQueryService.queryDiskNodes(queryDiskCondition);
        return convert2APIDiskInfo(queryResult,queryDiskCondition);
    }

    /**
     * The total count is taken before paging, as in convert2APIHostInfo.
     */
    private QueryDisksBasicInfo convert2APIDiskInfo(NodeQueryResult queryResult, QueryDiskCondition queryDiskCondition) {
        QueryDisksBasicInfo queryDisksBasicInfo = new QueryDisksBasicInfo();
        List<QueryDiskInfo> queryDiskInfoList = getQueryDiskInfoList(queryResult.getNodes());
        queryDisksBasicInfo.setTotalCount(queryDiskInfoList.size());
        queryDiskInfoList = getPageValues(queryDiskInfoList, queryDiskCondition);
        queryDisksBasicInfo.setHosts(queryDiskInfoList);
        return queryDisksBasicInfo;
    }

    /**
     * Same paging rule as the host variant: offset is a start index, limit a length, both read
     * from the condition, and the end is clamped to the list size.
     */
    private List<QueryDiskInfo> getPageValues(List<QueryDiskInfo> queryDiskInfoList, QueryDiskCondition queryDiskCondition) {
        int count = queryDiskInfoList.size();
        int page = Integer.parseInt( queryDiskCondition.getOffset());
        int size = Integer.parseInt(queryDiskCondition.getLimit());
        queryDiskInfoList = queryDiskInfoList.subList(page,page + size > count ? count : page + size);
        return queryDiskInfoList;
    }

    /**
     * Builds one QueryDiskInfo per host with the disk count trimmed and parsed; total space is
     * copied unrounded.
     */
    private List<QueryDiskInfo> getQueryDiskInfoList(List<Node> nodes) {
        List<QueryDiskInfo> queryDiskInfoList = new ArrayList();
        for (Node node : nodes) {
            QueryDiskInfo queryDiskInfo = new QueryDiskInfo();
            queryDiskInfo.setHostName(node.getHostName());
            queryDiskInfo.setIp(node.getIpAddress());
            queryDiskInfo.setDiskCount(Long.valueOf(node.getDiskCount().trim()));
            queryDiskInfo.setTotalSpace(node.getTotalHardDiskSpace());
            queryDiskInfo.setClusterName(node.getClusterName());
            getDiskInfoHostType(node.getHostType(), queryDiskInfo);
            queryDiskInfoList.add(queryDiskInfo);
        }
        return queryDiskInfoList;
    }

    /**
     * Disk counterpart of getHostInfoAPIRoleType with the same eight names; an unmatched name
     * leaves the host type unset.
     */
    private void getDiskInfoHostType(NodeHostType hostType, QueryDiskInfo queryDiskInfo) {
        if (StringUtils.equals(hostType.name(), MN)) {
            queryDiskInfo.setHostType(APIRoleType.MN);
        }

        if (StringUtils.equals(hostType.name(), CN)) {
            queryDiskInfo.setHostType(APIRoleType.CN);
        }

        if (StringUtils.equals(hostType.name(), DN)) {
            queryDiskInfo.setHostType(APIRoleType.DN);
        }

        if (StringUtils.equals(hostType.name(), "MN_CN")) {
            queryDiskInfo.setHostType(APIRoleType.MN_CN);
        }

        if (StringUtils.equals(hostType.name(), "MN_DN")) {
            queryDiskInfo.setHostType(APIRoleType.MN_DN);
        }

        if (StringUtils.equals(hostType.name(), "CN_DN")) {
            queryDiskInfo.setHostType(APIRoleType.CN_DN);
        }

        if (StringUtils.equals(hostType.name(), "MN_CN_DN")) {
            queryDiskInfo.setHostType(APIRoleType.MN_CN_DN);
        }

        if (StringUtils.equals(hostType.name(), "NOTUSE")) {
            queryDiskInfo.setHostType(APIRoleType.NOTUSE);
        }
    }

    /**
     * Returns per-host CPU, memory, disk and cluster data for the cluster, with values copied as
     * reported and not rounded or grouped.
     */
    public QueryHostDatas queryAllInfo(int clusterId) {
        QueryDiskCondition queryDiskCondition = new QueryDiskCondition();
        queryDiskCondition.setClusterId(clusterId);
        NodeQueryResult queryResult = nodeQueryService.queryDiskNodes(queryDiskCondition);
        return covertNodeToQueryHostDates(queryResult.getNodes());
    }

    /**
     * get oms nodes to determine if there is an OMS host.
     */
    public List<Node> getOMSNodes() {
        LOG.info("get oms nodes to determine if there is an OMS host.");
        // Converts the OMS hosts into API Nodes; an empty result means there is no OMS host.
        return conversionUtil.convertManagedNodeListToNodeList(OMSUtil.getOMSNode());
    }

	/**
	 * Returns light details (IPs, cluster, rack, host type) for the named hosts that match a
	 * managed node; null input returns an empty list.
	 */
	@Override
	public List<QueryHostLightInfo> queryHostLightInfo(Entities<String> entities) {
		List<QueryHostLightInfo> queryHostLightInfos = new ArrayList<>();
		if (null == entities) {
			return queryHostLightInfos;
		}
		// The callback pairs each requested name with a managed node and keeps only pairs whose
		// names match.
		clusterUtil.addFullInfoToElement(entities.getEntities(), (host, managedNode) -> {
			// Host names match ignoring case here, unlike getInstancesForDecommission, which
			// compares exactly.
			if (StringUtils.equalsIgnoreCase(host, managedNode.getHostName())) {
				QueryHostLightInfo hostInfos = new QueryHostLightInfo();
				hostInfos.setBusinessIp(managedNode.getHostBusinessIP());
				hostInfos.setClusterId(managedNode.getClusterId());
				hostInfos.setHostName(managedNode.getHostName());
				hostInfos.setIp(managedNode.getHostIP());
				hostInfos.setRack(managedNode.getRackName());
				hostInfos.setHostType(APIRoleType.CN);
				// The host type comes from populateHostType's string form through
				// APIRoleType.valueOf, which throws IllegalArgumentException if APIRoleType has no
				// constant of that name.
				hostInfos.setHostType(APIRoleType.valueOf(clusterUtil.populateHostType(managedNode).toString()));
				queryHostLightInfos.add(hostInfos);
			}
		});
		return queryHostLightInfos;
	}

	/**
	 * Converts already-built Nodes into light info beans; each node needs a non-null host type
	 * because toString is called on it.
	 */
	private List<QueryHostLightInfo> covertNodeToQueryHostLightInfo(List<Node> nodes) {
		List<QueryHostLightInfo> queryHostLightInfos = new ArrayList<>();
		for (Node node : nodes) {
			QueryHostLightInfo queryHostLightInfo = new QueryHostLightInfo();
			queryHostLightInfo.setHostName(node.getHostName());
			queryHostLightInfo.setIp(node.getIpAddress());
			queryHostLightInfo.setBusinessIp(node.getBusinessIpAddress());
			getHostType(queryHostLightInfo, node.getHostType().toString());
			queryHostLightInfo.setRack(node.getRack());
			queryHostLightInfo.setClusterId(node.getClusterId());
			queryHostLightInfos.add(queryHostLightInfo);
		}
		return queryHostLightInfos;
	}

    /**
     * Builds the QueryHostData list for queryAllInfo, skipping hosts that fail judgeHostInfo, so a
     * missing host type is never converted.
     */
    private QueryHostDatas covertNodeToQueryHostDates(List<Node> nodes) {
        QueryHostDatas queryHostDates = new QueryHostDatas();
        List<QueryHostData> hostDate = new ArrayList();
        for (Node node : nodes) {
            if (!judgeHostInfo(node)) {
                LOG.error("node value is empty, ip = {}", node.getIpAddress());
            } else {
                QueryHostData queryHostDate = new QueryHostData();
                queryHostDate.setCpuCores(node.getNoOfCPUs());
                queryHostDate.setDiskCount(node.getDiskCount());
                queryHostDate.setHostName(node.getHostName());
                queryHostDate.setIp(node.getIpAddress());
                queryHostDate.setPlatform(node.getCpuArchitecture());
                queryHostDate.setTotalMemory(node.getTotalMemory());
                queryHostDate.setTotalSpace(node.getTotalHardDiskSpace());
                queryHostDate.setClusterName(node.getClusterName());
                getHostType(queryHostDate, node.getHostType().toString());
                hostDate.add(queryHostDate);
            }
        }

        queryHostDates.setHostDate(hostDate);
        return queryHostDates;
    }

    /**
     * Maps a host type string to APIRoleType using the same eight names as the other mappers; any
     * other string leaves the bean unchanged.
     */
    private void getHostType(QueryHostData queryHostDate, String hostType) {
        if (StringUtils.equals(hostType, MN)) {
            queryHostDate.setHostType(APIRoleType.MN);
        }

        if (StringUtils.equals(hostType, CN)) {
            queryHostDate.setHostType(APIRoleType.CN);
        }

        if (StringUtils.equals(hostType, DN)) {
            queryHostDate.setHostType(APIRoleType.DN);
        }

        if (StringUtils.equals(hostType, "MN_CN")) {
            queryHostDate.setHostType(APIRoleType.MN_CN);
        }

        if (StringUtils.equals(hostType, "MN_DN")) {
            queryHostDate.setHostType(APIRoleType.MN_DN);
        }

        if (StringUtils.equals(hostType, "CN_DN")) {
            queryHostDate.setHostType(APIRoleType.CN_DN);
        }

        if (StringUtils.equals(hostType, "MN_CN_DN")) {
            queryHostDate.setHostType(APIRoleType.MN_CN_DN);
        }

        if (StringUtils.equals(hostType, "NOTUSE")) {
            queryHostDate.setHostType(APIRoleType.NOTUSE);
        }
    }

	/**
	 * Same name-to-type mapping as the overload above, applied to a light info bean.
	 */
	private void getHostType(QueryHostLightInfo queryHostLightInfo, String hostType) {
		if (StringUtils.equals(hostType, MN)) {
			queryHostLightInfo.setHostType(APIRoleType.MN);
		}

		if (StringUtils.equals(hostType, CN)) {
			queryHostLightInfo.setHostType(APIRoleType.CN);
		}

		if (StringUtils.equals(hostType, DN)) {
			queryHostLightInfo.setHostType(APIRoleType.DN);
		}

		if (StringUtils.equals(hostType, "MN_CN")) {
			queryHostLightInfo.setHostType(APIRoleType.MN_CN);
		}

		if (StringUtils.equals(hostType, "MN_DN")) {
			queryHostLightInfo.setHostType(APIRoleType.MN_DN);
		}

		if (StringUtils.equals(hostType, "CN_DN")) {
			queryHostLightInfo.setHostType(APIRoleType.CN_DN);
		}

		if (StringUtils.equals(hostType, "MN_CN_DN")) {
			queryHostLightInfo.setHostType(APIRoleType.MN_CN_DN);
		}

		if (StringUtils.equals(hostType, "NOTUSE")) {
			queryHostLightInfo.setHostType(APIRoleType.NOTUSE);
		}
	}

    /**
     * Lists the log-searchable roles that are installed on the given node, using the cluster's log
     * search definition. A node without instances, a missing definition or any failure yields an
     * empty list.
     */
    public List<LogSearchSupportRole> getLogfileForInstances(Node node) {
        LOG.info("Enter getLogfileForInstances.");
        List<LogSearchSupportRole> logSearchSupportRoleList = new ArrayList();
        Collection<RoleInstance> roleInstances = node.getInstances();
        if (roleInstances == null) {
            LOG.warn("No instance exists on {}.", node.getHostName());
            return logSearchSupportRoleList;
        }
        int clusterId = node.getClusterId();
        try {
            // The definition is fetched for the node's cluster and then pruned by filter, so its
            // components are changed in place.
            LogSearch logSearch = logResource.getCompsLogSearchInfo(clusterId);
            if (logSearch != null) {
                // Pruning must run before conversion, since conversion emits every role left in
                // the definition.
                filter(logSearch, roleInstances);
                logSearchSupportRoleList = convert2APILogSearchSupportRole(logSearch);
            }
        } catch (Exception e) {
            LOG.error("Exception : ", e);
        }
        return logSearchSupportRoleList;
    }

    /**
     * Removes, in place, components whose name is not an installed service on the node and, from
     * the remaining components, roles whose name is not installed. Role names are checked against
     * all of the node's instances, not per service.
     */
    private void filter(LogSearch logSearch, Collection<RoleInstance> roleInstances) {
        List<Component> components = logSearch.getComponents();
        Set<String> installServices = new HashSet();
        List<String> installRoles = new ArrayList();
        for (RoleInstance roleInstance : roleInstances) {
            String serviceName = roleInstance.getServiceName();
            installServices.add(serviceName);
            String roleName = roleInstance.getRoleName();
            installRoles.add(roleName);
        }
        LOG.info("components size is {},installServices size is{}  installServices size is {}", components.size(), installServices.size(), installRoles.size());

        // Indexed loop because elements are removed while iterating, which a for-each loop would
        // reject with ConcurrentModificationException.
        for (int i = 0; i < components.size(); i++) {
            Component com1 = components.get(i);
            if ((installServices != null) && (!installServices.contains(com1.getName()))) {
                // Stepping the index back keeps the element that moved into this slot from being
                // skipped; e.g. with [A, B, C] and B removed at i=1, i returns to 0, then 1 picks
                // up C.
                components.remove(i);
                i--;
            } else {
                List<Role> roles = com1.getRoles();
                // Same remove-and-step-back pattern for roles inside a kept component.
                for (int j = 0; j < roles.size(); j++) {
                    Role role = roles.get(j);
                    if ((installRoles != null) && (!installRoles.contains(role.getName()))) {
                        roles.remove(j);
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Flattens the remaining components into one entry per role, with its name and log categories.
     */
    private List<LogSearchSupportRole> convert2APILogSearchSupportRole(LogSearch logSearch) {
        List<LogSearchSupportRole> logSearchSupportRoleList = new ArrayList();
        List<Component> components = logSearch.getComponents();
        if (components != null) {
            for (Component component : components) {
                List<Role> roles = component.getRoles();
                for (Role role : roles) {
                    LogSearchSupportRole logSearchSupportRole = new LogSearchSupportRole();
                    logSearchSupportRole.setName(role.getName());
                    logSearchSupportRole.setCategorys(role.getCategorys());
                    logSearchSupportRoleList.add(logSearchSupportRole);
                }
            }
        }
        LOG.info("logSearchSupportRoleList size is {}", logSearchSupportRoleList.size());
        return logSearchSupportRoleList;
    }

    /**
     * Fetches a host's live resource and process data from its agent through a synchronous
     * maintenance request, then adds component, display and instance group names. The host must
     * exist, host instances and belong to a known cluster; otherwise an empty result is returned.
     */
    public HostResourceAgentResult queryHostResourceData(String hostName) {
        HostResourceAgentResult hostResourceAgentResult = new HostResourceAgentResult();
        try {
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(hostName);
            if (managedNode == null) {
                LOG.error("hostname not exist. hostName is {}", hostName);
                return hostResourceAgentResult;
            }
            List<ManagedRoleInstance> managedRoleInstances = managedNode.getHostedRoleInstances();
            if (CollectionUtils.isEmpty(managedRoleInstances)) {
                LOG.error("managedRoleInstances is empty");
                return hostResourceAgentResult;
            }
            // get AgentResponse
            int clusterId = managedNode.getClusterId();
            ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
            if (clusterHandle == null) {
                LOG.error("clusterHandle not exist, clusterId {}", clusterId);
                return hostResourceAgentResult;
            }
            // The request must finish COMPLETE; any other status returns the empty result without
            // reading the response list.
            ControllerMaintenanceResponse response = getControllerMaintenanceResponse(managedNode);
            if (!StringUtils.equals(response.getStatus(), MaintenanceStatusEnum.COMPLETE.name())) {
                LOG.error("Failed to assign maintenance task.");
                return hostResourceAgentResult;
            }

            // Only the first action response is read, since the request targets a single host IP.
            MaintenanceActionResponse dataResponse = response.getRspList().get(0);
            hostResourceAgentResult = JsonUtil.json2Object(dataResponse.getResult(), HostResourceAgentResult.class);
            // fill in component, display and instance group names
            ManagedCluster managedCluster = clusters.getManagedClusterById(clusterId);
            if (managedCluster == null) {
                LOG.error("ManagedCluster is null.");
                return null;
            }
            // Names are enriched only after parsing, because they come from the managed cluster
            // model and not from the agent.
            getServiceInfo(hostResourceAgentResult, managedCluster);
        } catch (Exception e) {
            LOG.error("queryHostResourceData error ,cause by Exception:{}", e);
        }
        return hostResourceAgentResult;
    }

    /**
     * For each process reported by the agent, looks up its service and role in the managed cluster
     * and fills in the component name, the display name and the name of the role's first instance
     * group. Processes with an unknown service or role, or a role without groups, are left as they
     * are.
     */
    private void getServiceInfo(HostResourceAgentResult hostResourceAgentResult, ManagedCluster managedCluster) {
        for (HostProcessInfo info : hostResourceAgentResult.getHostProcessInfos()) {
            ManagedService managedService = managedCluster.getService(info.getServiceName());
            if (managedService == null) {
                LOG.warn("managedService not exist. serviceName {}.", info.getServiceName());
                continue;
            }
            // getService was looked up by the same name, so this comparison guards against a
            // lookup that returned a service under another name.
            if (managedService.getName().equals(info.getServiceName())){
                String componentName = managedService.getComponentName();
                String displayName = managedService.getDisplayName();
                ManagedRole managedRole = managedService.getRole(info.getRoleName());
                if (managedRole == null) {
                    LOG.warn("ManagedRole is null. roleName {}.", info.getRoleName());
                    continue;
                }
                List<ManagedRoleInstanceGroup> roleInstanceGroupList = managedRole.getRoleInstanceGroups();
                if (CollectionUtils.isEmpty(roleInstanceGroupList)) {
                    LOG.warn("Role:{} roleInstanceGroupList is empty.", managedRole.getName());
                    continue;
                }
                // Only the first instance group of the role is used, even when the role has
                // several.
                RoleInstanceGroup roleInstanceGroup = RoleInstanceGroupUtil.convertToRoleInstanceGroup(roleInstanceGroupList.get(0));
                String instanceGroupName = roleInstanceGroup.getName();
                info.setComponentName(componentName);
                info.setDisplayName(displayName);
                info.setInstanceGroupName(instanceGroupName);
            }
        }
    }

    /**
     * Process-data counterpart of getServiceInfo, enriching each ProcessData entry with the same
     * lookups and skip rules.
     */
    private void getProcessServiceInfo(HostProcessAgentResult hostProcessAgentResult, ManagedCluster managedCluster) {
        for (ProcessData hostProcessInfo : hostProcessAgentResult.getHostProcessInfos()) {
            ManagedService managedService = managedCluster.getService(hostProcessInfo.getServiceName());
            if (managedService == null) {
                LOG.warn("managedService not exist. serviceName {}.", hostProcessInfo.getServiceName());
                continue;
            }
            if (managedService.getName().equals(hostProcessInfo.getServiceName())){
                String componentName = managedService.getComponentName();
                String displayName = managedService.getDisplayName();
                ManagedRole managedRole = managedService.getRole(hostProcessInfo.getRoleName());
                if (managedRole == null) {
                    LOG.warn("ManagedRole is null. roleName {}.", hostProcessInfo.getRoleName());
                    continue;
                }
                List<ManagedRoleInstanceGroup> roleInstanceGroupList = managedRole.getRoleInstanceGroups();
                if (CollectionUtils.isEmpty(roleInstanceGroupList)) {
                    LOG.warn("Role {} roleInstanceGroupList is empty.", managedRole.getName());
                    continue;
                }
                RoleInstanceGroup roleInstanceGroup = RoleInstanceGroupUtil.convertToRoleInstanceGroup(roleInstanceGroupList.get(0));
                String instanceGroupName = roleInstanceGroup.getName();
                hostProcessInfo.setComponentName(componentName);
                hostProcessInfo.setDisplayName(displayName);
                hostProcessInfo.setInstanceGroupName(instanceGroupName);
            }
        }
    }

    /**
     * Fetches a host's process list from its agent through a synchronous PROCESS_INFORMATION
     * request and enriches it with names from the managed cluster. An unknown host or an
     * incomplete request yields an empty result.
     */
    public HostProcessAgentResult getProcessData(String hostName) {
        HostProcessAgentResult hostProcessAgentResult = new HostProcessAgentResult();
        try {
            // get node
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(hostName);
            if (managedNode == null) {
                LOG.error("hostname not exist. hostName is {}", hostName);
                return hostProcessAgentResult;
            }
            int clusterId = managedNode.getClusterId();
            // The request targets the host's management IP within the host's cluster.
            ControllerMaintenanceResponse response = getProcessMaintenanceResponse(managedNode.getHostIP(), clusterId);
            if (!StringUtils.equals(response.getStatus(), MaintenanceStatusEnum.COMPLETE.name())) {
                LOG.error("Failed to assign maintenance task.");
                return hostProcessAgentResult;
            }

            MaintenanceActionResponse dataResponse = response.getRspList().get(0);
            hostProcessAgentResult = JsonUtil.json2Object(dataResponse.getResult(), HostProcessAgentResult.class);
            // fill in component, display and instance group names
            ManagedCluster managedCluster =  clusters.getManagedClusterById(clusterId);
            if (managedCluster == null) {
                LOG.error("ManagedCluster is null.");
                return hostProcessAgentResult;
            }
            getProcessServiceInfo(hostProcessAgentResult, managedCluster);
        } catch (Exception e) {
            LOG.error("queryHostResourceData error ,cause by Exception:{}", e);
        }
        return hostProcessAgentResult;
    }

    /**
     * Builds a synchronous maintenance request aimed at the host's single IP and sends it through
     * the maintenance handler.
     */
    private ControllerMaintenanceResponse getControllerMaintenanceResponse(ManagedNode managedNode){

        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        List<String> ipList = new ArrayList();
        ipList.add(managedNode.getHostIP());
        maintenanceRequest.setClusterId(managedNode.getClusterId());
        maintenanceRequest.setInstanceIdList(ipList);
        maintenanceRequest.setOperationCmd("HOST_RESOURCE_QUERY:" + JsonUtil.object2Json(ipList));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        return maintenanceHandler.maintenance(maintenanceRequest);
    }

    /**
     * Same request shape as getControllerMaintenanceResponse, but the command carries a
     * ProcessRequest for the IP serialised as JSON.
     */
    private ControllerMaintenanceResponse getProcessMaintenanceResponse(String hostIp, int clusterId){

        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        List<String> ipList = new ArrayList();
        ipList.add(hostIp);
        maintenanceRequest.setClusterId(clusterId);
        maintenanceRequest.setInstanceIdList(ipList);
        maintenanceRequest.setOperationCmd("PROCESS_INFORMATION:" + JsonUtil.object2Json(new ProcessRequest(hostIp)));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        return maintenanceHandler.maintenance(maintenanceRequest);
    }

    /**
     * Collects the role names of the given instances whose service is a stack component not typed
     * NON_SERVICE, and adds those service names to the caller's set as a side effect. An instance
     * is compared with every component, so one matching component adds its role once.
     */
    private List<String> filterNonService(List<ManagedRoleInstance> managedRoleInstances, ClusterHandle clusterHandle, Set<String> serviceNameSet) {
        List<com.huawei.bigdata.om.controller.api.model.Component> componentList = stackDef.getAllComponents(new HashSet<>(clusterHandle.getClusterPacks())).getComponentList();
        List<String> roleList = new ArrayList<>();
        for (ManagedRoleInstance managedRoleInstance : managedRoleInstances) {
            for (com.huawei.bigdata.om.controller.api.model.Component component : componentList) {
                ManagedService managedService = managedRoleInstance.getAssociatedService();
                if (managedService.getName().equals(component.getName())
                        && component.getServiceType() != com.huawei.bigdata.om.controller.api.model.Component.ServiceType.NON_SERVICE) {
                    // The role name is the part of the instance name before the first "#"; e.g.
                    // "DataNode#2" gives "DataNode".
                    String roleName = managedRoleInstance.getName().split("#")[0];
                    roleList.add(roleName);
                    serviceNameSet.add(managedService.getName());
                }
            }
        }
        return roleList;
    }


    /**
     * Sets or clears the restart-immediately flag on each named host; unknown hosts are logged and
     * skipped, and an empty request does nothing.
     */
    public void tagHost(HostTagRequest hostTagRequest) {
        if (hostTagRequest == null || hostTagRequest.getHosts() == null || hostTagRequest.getHosts().isEmpty()) {
            LOG.error("No Host need to be tag.");
            return;
        }

        for (String host : hostTagRequest.getHosts()) {
            ManagedNode managedNode = ManagedNode.getManagedNodeByHostName(host);
            if (managedNode == null) {
                LOG.error("Failed to find Node with HostName {}.", host);
                continue;
            }
            LOG.info("Node {} restartImmediately is {}, Set to {}.", host, managedNode.isRestartImmediately(), hostTagRequest.getHostTagStatus());
            // The flag becomes true only for a BAD tag status; any other status, including null,
            // clears it.
            managedNode.setRestartImmediately(hostTagRequest.getHostTagStatus() == HostTagStatus.BAD);
        }
    }

    /**
     * Submits a security stop of the given nodes and returns the command id together with the
     * computed timeout. The instances and the timeout are worked out before submission and
     * returned even when submission fails; the list itself is not checked for being empty.
     */
    public SecurityStopStartResponse securityStop(List<Node> nodes) {
        // The false flag selects the stop variant for both the instance selection and the timeout
        // calculation.
        List<ManagedRoleInstance> operationInstance = managedEntityParallelUtil.getNodeOperationInstances(nodes, false);
        long timeout = managedEntityParallelUtil.calculateNodeStartStopTimeOut(operationInstance, false);
        long id = 0;

        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("securityStop-");
            try {
                id = commandProcessor.processAsync(factory.produce(NodesSecurityStopCommand.class, nodes, operationInstance));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("ProcessorBusyException while execution NodeSecurityStopCommand", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution NodeSecurityStopCommand", e);
            }
        } catch (Exception e) {
            LOG.error("NodeSecurityStopCommand exception.", e);
        } finally {
            Thread.currentThread().setName(originThreadName);
        }

        // The timeout is set on the response regardless of the id, so a -1 or -8 id still comes
        // with a timeout.
        SecurityStopStartResponse response = new SecurityStopStartResponse();
        response.setCommandId(id);
        response.setTimeout(timeout);
        return response;
    }

    /**
     * to determine whether support security upgrade.
     */
    public HostUpgradePolicy securityUpgradePolicy(List<Node> upgradeNodes) {
        return hostUtil.securityUpgradePolicy(upgradeNodes);
    }

    /**
     * Start counterpart of securityStop, with the true flag for instance selection and timeout. An
     * empty or null list returns id 0 with no timeout set.
     */
    public SecurityStopStartResponse securityStart(List<Node> nodes) {
        SecurityStopStartResponse response = new SecurityStopStartResponse();
        if (CollectionUtils.isEmpty(nodes)) {
            LOG.error("Invalid arguments.");
            response.setCommandId(0);
            return response;
        }

        List<ManagedRoleInstance> operationInstance = managedEntityParallelUtil.getNodeOperationInstances(nodes, true);
        long timeout = managedEntityParallelUtil.calculateNodeStartStopTimeOut(operationInstance, true);
        long id = 0;

        String originThreadName = Thread.currentThread().getName();
        try {
            Thread.currentThread().setName("securityStart-");
            try {
                id = commandProcessor.processAsync(factory.produce(NodesSecurityStartCommand.class, nodes, operationInstance));
            } catch (ProcessorBusyException e) {
                id = -1;
                LOG.error("ProcessorBusyException while execution NodeSecurityStartCommand", e);
            } catch (ProcessorLimitException e) {
                id = -8;
                LOG.error("Error while execution NodeSecurityStartCommand", e);
            }
        } catch (Exception e) {
            LOG.error("NodeSecurityStartCommand exception.", e);
        } finally {
            Thread.currentThread().setName(originThreadName);
        }

        response.setCommandId(id);
        response.setTimeout(timeout);
        return response;
    }

    /**
     * Leaves node-upgrade mode for every cluster in that mode: all suspended nodes exit
     * suspension, the cluster returns to NORMAL, and the changes are persisted per cluster. Any
     * exception ends the loop and reports FAILED with error code 1.
     */
    public Response securityExit() {
        Response response = new Response();
        try {
            for (ClusterHandle clusterHandle : clusterUtil.getAllClusterHandle()) {
                List<Object> persistedList = new ArrayList<>();
                // Clusters not in NODES_UPGRADE still reach addOrUpdate, with an empty list.
                if (clusterHandle.getClusterOperationMode() == Constants.ClusterOperationMode.NODES_UPGRADE) {
                    // All managed nodes are scanned, not just this cluster's, so suspended nodes
                    // of other clusters are also released here.
                    Collection<ManagedNode> managedNodes = ManagedNode.getAllNodes();
                    for (ManagedNode managedNode : managedNodes) {
                        if (managedNode.getNodeOperationState().equals(NodeOperationState.SUSPENDED)) {
                            hostUtil.exitSuspensionState(managedNode);
                            persistedList.add(managedNode);
                        }
                    }
                    clusterHandle.setClusterOperationMode(Constants.ClusterOperationMode.NORMAL);
                    persistedList.add(clusterHandle.getManagedCluster());
                }
                // Persisting happens once per cluster, so when a later cluster fails, the changes
                // of earlier clusters are already saved.
                entityPersister.addOrUpdate(persistedList);
            }
        } catch (Exception e) {
            // The error info is the exception's message, which may be null.
            response.setStatus(State.FAILED);
            response.setErrorCode(1L);
            response.setErrorInfo(e.getMessage());
            LOG.info("Security Exit Upgrade Mode failed", e);
            return response;
        }
        response.setErrorCode(0L);
        response.setStatus(State.COMPLETE);
        LOG.debug("Security Exit Upgrade Mode complete.");
        return response;
    }

    /**
     * Applies a manual DETACH or ATTACH request to a disk. With no unrecovered isolation record,
     * only DETACH is accepted and creates a new isolation task; with records, DETACH and ATTACH
     * update them and any other action fails. The response starts as COMPLETE with code 200 and is
     * changed only on failure or success updates.
     */
    @Override
    public Response diskIsolation(DiskIsolationInfo diskIsolationInfo, String action) {
        LOG.info("enter into diskIsolation, diskIsolationInfo:{}", diskIsolationInfo);
        final Response response = new Response();
        response.setErrorCode(HttpStatus.OK.value());
        response.setStatus(State.COMPLETE);

        // 查询是否有还在隔离中的磁盘
        List<NodeDiskIsolation> nodeDiskIsolations = diskIsolationDao.findUnRecoveredNodeDiskIsolation(diskIsolationInfo);
        // An empty result means the disk has no isolation still in progress.
        if (CollectionUtils.isEmpty(nodeDiskIsolations)) {
            // 当没有还在隔离中的磁盘时
            if (SlowDiskIsolationAction.DETACH.getName().equals(action)) {
                // 如果action是DETACH 则创建新的磁盘隔离任务
                LOG.info("enter manual isolate disk and create new isolation task");
                // A new task is created from the request as given, without further checks here.
                diskIsolationDao.create(diskIsolationInfo);
            } else {
                // e.g. an ATTACH for a disk that is not being isolated fails with error code -1
                // and this message.
                String errInfo = "disk:" + diskIsolationInfo.getDiskName() + " isolation action[" + action +
                        "] is not supported, The disk is not in isolating state ";
                LOG.error(errInfo);
                response.setErrorCode(-1L);
                response.setErrorInfo(errInfo);
                response.setStatus(State.FAILED);
            }
        } else {
            if (SlowDiskIsolationAction.DETACH.getName().equals(action)) {
                // 当有还在隔离中的磁盘时 并且action 是实际隔离中时
                processDiskIsolationForDetachAction(response, nodeDiskIsolations);
            } else if (SlowDiskIsolationAction.ATTACH.getName().equals(action)) {
                // Passing the shared response lets the helpers record SUCCESS when they update a
                // record.
                processDiskIsolationForAttachAction(response, nodeDiskIsolations);
            } else {
                // 其他action 不做处理
                String errInfo = String.format("disk: %s is not support isolation action[%s]",
                        diskIsolationInfo.getDiskName(), action);
                LOG.error(errInfo);
                response.setErrorCode(-1L);
                response.setErrorInfo(errInfo);
                response.setStatus(State.FAILED);
            }
        }
        return response;
    }

    /**
     * Applies a manual retry action to a host's unrecovered node isolation records. With no such
     * record the response is FAILED with code -1; otherwise it stays COMPLETE with code 200,
     * whether or not any record changed state.
     */
    @Override
    public Response diskNodeIsolation(String hostName, String action) {
        LOG.info("enter into diskNodeIsolation, hostname:{}, action:{}", hostName, action);
        Response response = new Response();
        response.setErrorCode(HttpStatus.OK.value());
        response.setStatus(State.COMPLETE);

        // Only unrecovered records are returned, so finished isolations cannot be reopened through
        // this call.
        List<NodeDiskIsolationInfo> infos = nodeDiskIsolationDao.findUnRecoveredNodeIsolationInfoByHostname(hostName);

        if (CollectionUtils.isEmpty(infos)) {
            String errMsg = String.format("The node isolation task is empty with hostname[%s], ignore", hostName);
            LOG.error(errMsg);
            response.setErrorCode(-1L);
            response.setErrorInfo(errMsg);
            response.setStatus(State.FAILED);
        } else {
            // State changes are decided per record inside doNodeIsolation; records in other states
            // are left untouched.
            doNodeIsolation(hostName, action, infos);
        }

        return response;
    }

    /**
     * Moves each record from a failed or finished state back to a waiting state and resets the
     * matching failure counter: DETACH turns DETACH_FAILED into WAIT_ISOLATION; ATTACH turns
     * ATTACH_FAILED or ISOLATED into WAIT_ATTACH; START turns INSTANCE_START_FAILED into ATTACHED.
     * Any other action or state leaves the record unchanged.
     */
    private void doNodeIsolation(String hostName, String action, List<NodeDiskIsolationInfo> infos) {
        for (NodeDiskIsolationInfo info : infos) {
            // Resetting isolationFailedCount together with the state gives the retried isolation a
            // fresh failure count.
            if (SlowDiskIsolationAction.DETACH.getName().equals(action)) {
                if (HostIsolationState.DETACH_FAILED.getCode().equals(info.getState())) {
                    LOG.info("Update node HostIsolationState from DETACH_FAILED to WAIT_ISOLATION with hostname[{}].", hostName);
                    info.setState(HostIsolationState.WAIT_ISOLATION.getCode());
                    info.setIsolationFailedCount(0);
                    nodeDiskIsolationDao.updateNodeDiskIsolation(info);
                }
            } else if (SlowDiskIsolationAction.ATTACH.getName().equals(action)) {
                // ISOLATED is accepted as well as ATTACH_FAILED, so an attach can be started for a
                // fully isolated host as well as retried after a failure.
                if (HostIsolationState.ATTACH_FAILED.getCode().equals(info.getState()) ||
                        HostIsolationState.ISOLATED.getCode().equals(info.getState())) {
                    LOG.info("Update node HostIsolationState from {} to WAIT_ATTACH with hostname[{}].", info.getState(), hostName);
                    info.setState(HostIsolationState.WAIT_ATTACH.getCode());
                    info.setCancelIsolationFailCount(0);
                    nodeDiskIsolationDao.updateNodeDiskIsolation(info);
                }
            } else if (SlowDiskIsolationAction.START.getName().equals(action)) {
                // Moving back to ATTACHED with startInstanceFailCount at 0 lets instance start be
                // attempted again.
                if (HostIsolationState.INSTANCE_START_FAILED.getCode().equals(info.getState())) {
                    LOG.info("Update node HostIsolationState from INSTANCE_START_FAILED to ATTACHED with hostname[{}].", hostName);
                    info.setState(HostIsolationState.ATTACHED.getCode());
                    info.setStartInstanceFailCount(0);
                    nodeDiskIsolationDao.updateNodeDiskIsolation(info);
                }
            }
        }
    }

    /**
     * Marks every in-progress record for manual recovery and saves it; a record in ATTACH_FAILED
     * is additionally reset to DETACHED with disIsolationTimes at 0 so the attach is retried.
     */
    private void processDiskIsolationForAttachAction(Response response, List<NodeDiskIsolation> nodeDiskIsolations) {
        for (NodeDiskIsolation isolation : nodeDiskIsolations) {
            LOG.info("enter manual recover disk and set manualRecoverEnable = true");
            DiskIsolationInfo diskIsolationInfo = diskIsolationDao.covertDiskIsolation(isolation);
            diskIsolationInfo.setManualRecoverEnable(true);
            // Only ATTACH_FAILED records get the state and counter reset; all other records keep
            // their state and only gain the manual recover flag.
            if (Objects.equals(isolation.getState(), IsolationDiskStatus.ATTACH_FAILED.getCode())) {
                LOG.info("Current disk is DIS_ISOLATED_FAILED state, trigger attach disk again to update STATE to ISOLATED and set disIsolationTimes = 0");
                diskIsolationInfo.setDisIsolationTimes(0);
                diskIsolationInfo.setIsolationState(IsolationDiskStatus.DETACHED.getCode());
            }
            // Every record is written, so the manual recover flag is stored even when the state
            // does not change.
            int updateCount = diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
            LOG.info("update diskIsolationInfo success, diskIsolationInfo:{}, updateCount:{}", diskIsolationInfo, updateCount);

            // response 参数封装
            response.setErrorCode(HttpStatus.OK.value());
            // Set inside the loop, so SUCCESS appears only when at least one record was handled;
            // with no record the response keeps its initial values.
            response.setErrorInfo("SUCCESS");
        }
    }

    /**
     * Resumes isolation of in-progress records: a suspended auto isolation continues with the disk
     * check skipped, and a failed detach restarts as ISOLATING with isolationTimes at 0. Records
     * in any other state are not written.
     */
    private void processDiskIsolationForDetachAction(Response response, List<NodeDiskIsolation> nodeDiskIsolations) {
        for (NodeDiskIsolation diskIsolation : nodeDiskIsolations) {
            DiskIsolationInfo diskIsolationInfo = diskIsolationDao.covertDiskIsolation(diskIsolation);
            // AUTO_ISOLATING_SUSPEND keeps its state; only skipDiskCheck is set before saving.
            if (Objects.equals(diskIsolation.getState(), IsolationDiskStatus.AUTO_ISOLATING_SUSPEND.getCode())) {
                LOG.info("enter continue isolate disk and set skipDiskCheck = true");
                diskIsolationInfo.setSkipDiskCheck(true);
            } else if (Objects.equals(diskIsolation.getState(), IsolationDiskStatus.DETACH_FAILED.getCode())) {
                LOG.info("enter continue isolate disk and set isolationTimes = 0");
                // Resetting isolationTimes with the state change lets the retry start its attempt
                // count from zero.
                diskIsolationInfo.setIsolationTimes(0);
                diskIsolationInfo.setIsolationState(IsolationDiskStatus.ISOLATING.getCode());
            } else {
                LOG.info("enter continue isolate disk and do nothing.");
                // Skipped records leave the response as it was, so if every record is skipped the
                // result is COMPLETE with no SUCCESS text.
                continue;
            }
            int updateCount = diskIsolationDao.updateNodeDiskIsolation(diskIsolationInfo);
            LOG.info("update diskIsolationInfo success, diskIsolationInfo:{}, updateCount:{}", diskIsolationInfo, updateCount);

            // response 参数封装
            response.setErrorCode(HttpStatus.OK.value());
            // Reached only for records that were written, after their update.
            response.setErrorInfo("SUCCESS");
        }
    }
}
