/*
 * Cancels isolation of a set of hosts and returns them to normal operation. The constructor stores
 * the request, and the @PostConstruct init fills in node details, sets the cluster ids and
 * registers four steps in execution order. execute verifies the request, starts the node agents,
 * waits for each node to synchronize its instances, and reconfigures the hosted role instances. It
 * then clears the isolation state and pushes hosts-file updates. Verification fills
 * cancelingIsolatedNodes and cancelingIsolatedInstances, which every later stage reads. A failure
 * after verification puts the nodes back into isolation, and any failure reports invalidHosts with
 * the failure status.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.model.IsolationNodes;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.NodeOperationState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.core.FaultTolerantUtil;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.model.IActionCallback;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.ClusterTask;
import com.huawei.bigdata.om.controller.tasks.IsolationTool;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.tasks.StartIsolatedNodesTask;
import com.huawei.bigdata.om.controller.tasks.nodesetup.CheckNodeAgentVersionTask;
import com.huawei.bigdata.om.controller.util.ControllerUtil;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Named("nodesCancelIsolateCommand")
@Scope("prototype")
public class NodesCancelIsolateCommand extends AbstractCommand {
	private static final Logger LOG = LoggerFactory.getLogger(NodesCancelIsolateCommand.class);

	/**
	 * In minutes; bounds the wait in processConsistency.
	 */
	private static final int TIMEOUT_SYNCHRONIZE_INSTANCES = 15;

	/**
	 * Managed nodes matched by IP to the request's hosts; filled by verifyAndCaculateEntity.
	 */
	List<ManagedNode> cancelingIsolatedNodes = new ArrayList<ManagedNode>();

	@Inject
	private Clusters clsHandles;

	private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

	/**
	 * Used only for its Step; the class adds nothing to SimpleTask.
	 */
	private EnsureConsistencyTask ensureConsistencyTask = new EnsureConsistencyTask("RESID_OM_ISOLATION_0014");

	@Inject
	private CheckNodeAgentVersionTask checkAgentVersionTask = null;

	/**
	 * Created in init through the factory, not as a field initializer.
	 */
	private StartIsolatedNodesTask prepareIsolationTask;

	private ClusterTask configureEntities = ClusterTask.produceConfigureTask("RESID_OM_STEPCOMMON_0002");

	@Inject
	private ActionsRepo actionRepo;

	@Inject
	private MethodLevelInstanceFactory factory;

	/**
	 * Every role instance hosted on the matched nodes; these are the ones reconfigured in
	 * syncConfigurations.
	 */
	private List<ManagedRoleInstance> cancelingIsolatedInstances = new ArrayList<ManagedRoleInstance>();

	private ClusterHandle clsHandle;

	private IsolationNodes request;

	/**
	 * IP addresses that failed a verification check; passed along with the failure status.
	 */
	private List<String> invalidHosts = new ArrayList<>();

	@Autowired
	private FaultTolerantUtil faultTolerant;

	/**
	 * Runs after construction and injection, so request is already set. Requires at least one node
	 * info, because the cluster ID is taken from the first entry.
	 */
	@PostConstruct
	private void init() {
		clusterUtil.addFullInfoToNode(request.getNodeInfos());
		request.setClusterID(request.getNodeInfos().get(0).getClusterId());
		getProfile().setClusterId(clusterUtil.getCrossClusterId(request.getNodeInfos()));

		// Steps are added in the order execute runs them: verify, start agents, synchronize,
		// configure.
		addStep(verification.getStep());

		// begin to start nodeagent
		prepareIsolationTask = factory.produce(StartIsolatedNodesTask.class,
				"RESID_OM_ISOLATION_0006");
		addStep(prepareIsolationTask.getStep());

		// begin to synchronize instances.
		addStep(ensureConsistencyTask.getStep());

		// configure entities under updated nodes
		addStep(configureEntities.getStep());

		updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);
	}

	public NodesCancelIsolateCommand(IsolationNodes request) {
		this.request = request;
	}

	@Override
	public void execute() {
		// Verification failures return before any node state has changed, so only the second block
		// reverts nodes to isolation.
		LOG.info("Begin to execute cancel isolation host(s) {},clusterId = {}",
				this.request.getNodeInfos(), getProfile().getClusterId());

		try {
			verifyRequest();
		} catch (Exception e) {
			LOG.error("Verify failed.", e);
			updateStatus(CommandProfile.CommandStatus.FAILURE, e.getMessage(), invalidHosts);
			return;
		}

		try {
			prepareCancelIsolation();
			processConsistency();
			syncConfigurations();
			// Isolation is cleared only after agents started, instances synchronized and
			// configuration succeeded.
			IsolationTool.cancelIsolationAll(cancelingIsolatedNodes);
			updateHosts(cancelingIsolatedNodes);
		} catch (Exception e) {
			LOG.error("Unkown Exception while execute nodes cancel isolation command.", e);
			IsolationTool.setStateToIsolation(cancelingIsolatedNodes);
			updateStatus(CommandProfile.CommandStatus.FAILURE, e.getMessage(), invalidHosts);
			return;
		}

		updateStatus(CommandProfile.CommandStatus.SUCCESS);
		LOG.info("Finish to execute {} with status {}.", getClass(), getCommandStatus());
	}

	/**
	 * With no hosted instances the step succeeds at once without contacting the cluster. Otherwise
	 * every instance is marked out of sync so the configure task reconfigures it.
	 */
	private void syncConfigurations() {
		configureEntities.getStep().setBeginTime(ControllerUtil.getCurUTCTime());
		configureEntities.updateStepProgressInfo("Updating configuration...");

		if (CollectionUtils.isEmpty(cancelingIsolatedInstances)) {
			configureEntities.getStep().setEndTime(ControllerUtil.getCurUTCTime());
			configureEntities.setEndProgressInfo(Step.StepStatus.SUCCESS);
			return;
		}

		// mark the instances out of sync so that they get reconfigured.
		for (ManagedRoleInstance instance : cancelingIsolatedInstances) {
			instance.setConfigreFSMStateForOutofsync();
		}

		// A false result alone does not fail the step; the step fails only if at least one
		// instance reports a config failure.
		if (!configureEntities.execute(
				clsHandles.getManagedClusterById(request.getClusterID()), clusterUtil)) {
			List<ManagedRoleInstance> failureInstantces = getConfigFailedInstances(cancelingIsolatedInstances);
			if (CollectionUtils.isNotEmpty(failureInstantces)) {
				configureEntities.setEndProgressInfo(Step.StepStatus.FAILURE);
				configureEntities.getStep().setEndTime(ControllerUtil.getCurUTCTime());
				throw new IllegalStateException("Failure instances:" + failureInstantces);
			}
		}

		configureEntities.getStep().setEndTime(ControllerUtil.getCurUTCTime());
		configureEntities.setEndProgressInfo(Step.StepStatus.SUCCESS);
		configureEntities.updateStepProgressInfo("Configuration update is complete.");
	}

	/**
	 * Starting nodeagent.
	 */
	private boolean prepareCancelIsolation() throws Exception {
		prepareIsolationTask.getStep().setBeginTime(System.currentTimeMillis());
		prepareIsolationTask.getStep().updateStepProgressInfo("Begin to starting nodeagent.");

		boolean result = true;
		try {
			ManagedNode.setNodesHealthCheckFlag(cancelingIsolatedNodes, false);
			result = prepareIsolationTask.execute(cancelingIsolatedNodes);

			Preconditions.checkState(result, "Start nodeagent failed.");
			ManagedNode.setNodesHealthCheckFlag(cancelingIsolatedNodes, true);

			prepareIsolationTask.getStep().updateStepProgressInfo("Start nodeagent complete.");
		} catch (Exception e) {
			prepareIsolationTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
			prepareIsolationTask.getStep().setEndTime(System.currentTimeMillis());
			throw e;
		} finally {
			ManagedNode.setNodesHealthCheckFlag(cancelingIsolatedNodes, true);
		}
		prepareIsolationTask.getStep().setStepStatus(Step.StepStatus.SUCCESS);
		prepareIsolationTask.getStep().setEndTime(System.currentTimeMillis());
		return true;
	}

	/**
	 * Sends one consistency action per node asynchronously and waits on a latch sized to the node
	 * count. With no nodes the latch starts at zero and the wait returns at once. A timeout after
	 * TIMEOUT_SYNCHRONIZE_INSTANCES minutes, or any node reporting failure, marks the step failed
	 * and throws IllegalStateException.
	 */
	private void processConsistency() {
		ensureConsistencyTask.getStep().setBeginTime(System.currentTimeMillis());
		ensureConsistencyTask.getStep().updateStepProgressInfo("Begin to synchronize instances.");

		// wait for all nodes instances synchronize completed.
		final List<ManagedNode> failedManagedNodes = new ArrayList<ManagedNode>();
		final CountDownLatch countDown = new CountDownLatch(cancelingIsolatedNodes.size());

		for (final ManagedNode managedNode : cancelingIsolatedNodes) {
			Action action = actionRepo.buildNodeConsistencyAction(managedNode,
					clsHandles.getClusterHandleById(request.getClusterID()));
			managedNode.executeActionAsync(action, new IActionCallback() {
				@Override
				public void call(ActionResult actionResult) {
					if (!actionResult.isSuccess()) {
						LOG.error(
								"Synchronize instances of agent {} failed. The action result: {}",
								managedNode, actionResult);

						ensureConsistencyTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
						ensureConsistencyTask.getStep().updateStepProgressInfo(
								String.format(Locale.ENGLISH,
										"Synchronize instances for node %s failed.",
										managedNode.getName()));

						LOG.error("Synchronize instances for node {} failed, error detail:{}",
								managedNode.getName(), actionResult);
						failedManagedNodes.add(managedNode);
					} else {
						ensureConsistencyTask.getStep().updateStepProgressInfo(
								String.format(Locale.ENGLISH,
										"Synchronize instances for node %s success.",
										managedNode.getName()));
					}

					// Counted down on both success and failure, so the latch reaches zero only
					// when every node has answered.
					countDown.countDown();
				}
			});
		}

		try {
			if (!countDown.await(TIMEOUT_SYNCHRONIZE_INSTANCES, TimeUnit.MINUTES)) {
				ensureConsistencyTask.getStep().setEndTime(System.currentTimeMillis());
				ensureConsistencyTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
				throw new IllegalStateException("Synchronize instances timed out.");
			}
		} catch (InterruptedException e) {
			LOG.error("InterruptedException occured.", e);
		}

		if (!failedManagedNodes.isEmpty()) {
			LOG.warn("There is some nodes failed synchronize instances.");
			ensureConsistencyTask.getStep().setEndTime(System.currentTimeMillis());
			ensureConsistencyTask.getStep().setStepStatus(Step.StepStatus.FAILURE);
			throw new IllegalStateException(
					String.format(Locale.ENGLISH,
							"Synchronize instances failed for nodes : %s.", failedManagedNodes));
		}

		ensureConsistencyTask.getStep().updateStepProgressInfo("Synchronize instances complete.");
		ensureConsistencyTask.getStep().setEndTime(System.currentTimeMillis());
	}

	/**
	 * Verify all nodes status and finish preparative work before process operate
	 * command.
	 * 
	 * @throws Exception
	 */
	private void verifyRequest() throws Exception {
		verification.setStartProgressInfo();
		try {

			verification.verifyAndCaculateEntity();
			verification.updateStepProgressInfo("Check the host(s) exists successfully.");

			verification.updateStepProgressInfo(30);

			verification.updateStepProgressInfo("Check the host(s) status.");
			verification.verifyNodesStatus();
			verification.updateStepProgressInfo("Check the host(s) status successfully.");
			verification.updateStepProgressInfo(60);

			verification.updateStepProgressInfo("Check the host(s) version.");
			verification.verifyNodeAgentVersion();
			verification.updateStepProgressInfo("Check the host(s) version successfully.");
		} catch (Exception e) {
			LOG.error("Verify failed.", e);
			verification.updateStepProgressInfo("Verify failed.");
			verification.setEndProgressInfo(Step.StepStatus.FAILURE);
			throw e;
		}
		verification.setEndProgressInfo(Step.StepStatus.SUCCESS);
	}

	/**
	 * Returns the subset of the given instances whose configuration failed, in input order; an
	 * empty input gives an empty list.
	 */
	private List<ManagedRoleInstance> getConfigFailedInstances(
			List<ManagedRoleInstance> roleInstanceList) {
		List<ManagedRoleInstance> instances = new ArrayList<ManagedRoleInstance>();
		for (ManagedRoleInstance roleInstance : roleInstanceList) {
			if (roleInstance.isConfigFailed()) {
				instances.add(roleInstance);
			}
		}
		return instances;
	}

	private class VerificationTask extends SimpleTask {

		public VerificationTask(String stepDescription) {
			super(stepDescription);
		}

		/**
		 * Verify the request and transform request parameters input to concrete
		 * entity.
		 */
		private void verifyAndCaculateEntity() {
			Preconditions.checkArgument(CollectionUtils.isNotEmpty(request.getNodeInfos()),
					"The request must have at least one host.");

			if (clusterUtil.isContainsOMSNode(request.getNodeInfos())) {
				for (Node node : request.getNodeInfos()) {
					if (OMSUtil.isOMSNode(node.getIpAddress())) {
						if (node.getClusterId() == -1) {
							throw new IllegalArgumentException(
									"The OMS node is installed separately, this cannot be done. ");
						}
					}
				}
			}

			List<ManagedNode> allocateManagedNode = new ArrayList<ManagedNode>();
			for (ClusterHandle clusterHandle : clsHandles.getClusters()) {
				if (null == clusterHandle.getAllocatedNodes()) {
					continue;
				}

				allocateManagedNode.addAll(clusterHandle.getAllocatedNodes());
			}

			for (Node node : request.getNodeInfos()) {
				boolean exist = false;
				for (ManagedNode managedNode : allocateManagedNode) {
					if (managedNode.getHostIP().equals(node.getIpAddress())) {
						exist = true;
						cancelingIsolatedNodes.add(managedNode);
						cancelingIsolatedInstances.addAll(managedNode.getHostedRoleInstances());
						break;
					}
				}
				if (!exist) {
					invalidHosts.add(node.getIpAddress());
				}
			}

			Preconditions.checkArgument(invalidHosts.size() == 0, "RESID_OM_ISOLATION_0010");

			// Runs after matching, so the cluster ID taken in init from the first host holds for
			// all hosts.
			if (!clusterUtil.checkHostsIsSingleCluster(request.getNodeInfos())) {
				throw new IllegalArgumentException("Only can operate hosts within a cluster. ");
			}
		}

		/**
		 * Only ISOLATED or TRANSIENT nodes are accepted; any other state adds the node's IP to
		 * invalidHosts. invalidHosts is empty on entry, since the previous check throws otherwise.
		 */
		private void verifyNodesStatus() {
			for (ManagedNode managedNode : cancelingIsolatedNodes) {
				if (EnumSet.of(NodeOperationState.ISOLATED, NodeOperationState.TRANSIENT)
						.contains(managedNode.getNodeOperationState())) {
					continue;
				}
				invalidHosts.add(managedNode.getHostIP());
			}
			Preconditions.checkArgument(invalidHosts.size() == 0, "RESID_OM_ISOLATION_0009");
		}

		/**
		 * Verify if the node agent version match with OMS server.
		 * 
		 * @throws Exception
		 */
		private void verifyNodeAgentVersion() throws Exception {
			if (!checkAgentVersionTask.execute(cancelingIsolatedNodes, getSetupProperties())) {
				List<ManagedNode> faultNodes = faultTolerant.getFaultNodesByStep(
						checkAgentVersionTask.getStep(), cancelingIsolatedNodes);
				if (0 != faultNodes.size()) {
					for (ManagedNode node : faultNodes) {
						verification.getStep().updateStepProgressInfo(
								String.format(Locale.ENGLISH,
										"The node %s version is not match with the OMS.",
										node.getHostIP()));
					}
					throw new IllegalArgumentException(
							String.format(Locale.ENGLISH,
									"Failed to verify %s nodes.Because there are some nodes found do not match the OMS version.",
									faultNodes.size()));
				}
			}
		}
	}

	private class EnsureConsistencyTask extends SimpleTask {

		public EnsureConsistencyTask(String stepDescription) {
			super(stepDescription);
		}
	}

	private void updateHosts(List<ManagedNode> nodes) {
		for (ManagedNode node : nodes) {
			sendHostsUpdateAction(node);
		}
	}

	/**
	 * Skips nodes already recorded in the shared updated-hosts list and nodes whose status is not
	 * GOOD. A node is recorded only when addAction accepts the action, so a refused node can be
	 * sent the update on a later call.
	 */
	private void sendHostsUpdateAction(ManagedNode instance) {
		String nodeId = instance.getId();
		List<String> updatedNodes = ManagedNode.getUpdatedHostsNodes();
		if (!updatedNodes.contains(nodeId) && instance.getNodeStatus() == NodeStatus.GOOD) {
			Action action = actionsRepo.genUpdateHostsAction();
			if (action != null) {
				LOG.info("update hosts file to node: {}", instance);
				if (instance.addAction(action)) {
					ManagedNode.addHostsModifiedNode(instance.getId());
				}
			}
		}
	}

	@Override
	public String getCommandDescriptionLocale() {
		return "RESID_OM_COMMAND_DESCRIPTION_0037";
	}

}
