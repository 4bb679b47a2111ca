/*
 * Runs a system-wide health check made of one OMS check, one check for each service-type service
 * in every cluster, one check for each cluster node and one for each OMS node, all submitted
 * asynchronously to the command processor. execute builds these sub-commands and their progress
 * steps, appending the steps to this command's profile, and then blocks in
 * regularUpdateCmdProcessAndStatus. That loop polls every two seconds, folding sub-command
 * statuses into step status, progress and per-host status maps, until everything has finished or a
 * time limit derived from the step count runs out. init runs as a post-construct hook before
 * execute and builds the OMS step and OMS host map that the later stages read.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckBean;
import com.huawei.bigdata.om.controller.api.extern.monitor.model.healthcheck.HealthCheckStatus;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile.CommandStatus;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.Step.StepStatus;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckCommandFactory;
import com.huawei.bigdata.om.controller.healthcheck.HealthCheckUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.rest.resources.ClusterResource;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
@Named("healthCheckSystemCommand")
public class HealthCheckSystemCommand extends HealthCheckAbstractHostsCommand {

	private static final Logger LOG = LoggerFactory.getLogger(HealthCheckSystemCommand.class);

	/**
	 * Sleep between two passes of the poll loop, in milliseconds (2000).
	 */
	private static final long REGULAR_UPDATE_TIME = 2 * 1000L;

	/**
	 * Set by updateOmsDetail once the OMS check has a failed step, has no steps, or reports a
	 * finish ratio of exactly 100. It is part of the poll loop's exit condition.
	 */
	boolean isOMSend = false;

	/**
	 * Aggregate step for the OMS nodes. init creates it only when the OMS node list is non-empty,
	 * and execute guards its use with the same test.
	 */
	private SimpleTask allOMSHostHealthCheckStep = null;

	@Inject
	private Clusters clsHandles;

	@Inject
	private StackDefinitions stackDef;

	@Autowired
	private HealthCheckCommandFactory factory;

	@Autowired
	private ClusterResource clusterResource;

	private Map<String, HealthCheckClusterCommand> clusterCommandMap = new LinkedHashMap<>();

	private HealthCheckOmsServiceExcuteCommand omsCheckCommand;

	/**
	 * Keyed by cluster id and service name, so same-named services in different clusters are each
	 * polled.
	 */
	private Map<String, HealthCheckServiceExcuteCommand> serviceCommandList = new LinkedHashMap<String, HealthCheckServiceExcuteCommand>();
	/**
	 * Cluster id to running host commands keyed by host name. It is filled in execute and read on
	 * every poll.
	 */
	private Map<String, Map<String, HealthCheckSingleHostExcuteCommand>> clusterHostCommandList = new LinkedHashMap<>();
	/**
	 * One aggregate host step per cluster id, registered even for a cluster with no nodes. The
	 * poll loop compares the number of complete clusters against this map's size.
	 */
	private Map<String, SimpleTask> clusterAllHostHealthCheckStep = new LinkedHashMap<>();
	/**
	 * Step that reports the OMS check; execute appends it before any cluster step.
	 */
	private SimpleTask omsCheckStep = null;
	/**
	 * OMS nodes, read in init under pseudo cluster id -1. execute and the poll loop call isEmpty
	 * and size on it directly, so init must have run first.
	 */
	private List<Node> omsNodeList = null;

	@Autowired
	private CommandProcessor commandProcessor;

	private HealthCheckBeanQueryTool metricQueryTool;
	/**
	 * Cluster id, then host name, to that host's status. Every host starts as Uncheck and is
	 * refreshed from its host command on each poll.
	 */
	private Map<String, Map<String, HealthCheckStatus>> clusterHostCheckStatus = new ConcurrentHashMap<>();
	/**
	 * Cluster id, then host name, to that host's detail beans, filled by HealthCheckUtil alongside
	 * the status map.
	 */
	private Map<String, Map<String, Map<String, HealthCheckBean>>> clusterHostDetailCheckResult = new ConcurrentHashMap<>();
	/**
	 * Status and detail maps for the OMS nodes, keyed by host name only, with no cluster level.
	 */
	private Map<String, HealthCheckStatus> omsHostCheckStatus = new ConcurrentHashMap<>();
	private Map<String, Map<String, HealthCheckBean>> omsHostDetailCheckResult = new ConcurrentHashMap<>();

	/**
	 * Stack name of the cluster being processed, reassigned for each cluster before its services
	 * are looked up.
	 */
	private String stackName;

	/**
	 * Fixes the command type to SYSTEM, the object to "System@0" and the profile cluster id to 0,
	 * while healthCheckType keeps the caller's value. Injected fields are not set yet at this
	 * point, so work that needs them is done in init or later.
	 */
	public HealthCheckSystemCommand(HealthCheckBeanQueryTool metricQueryTool, HealthCheckType healthCheckType,
			boolean manual) {
		this.metricQueryTool = metricQueryTool;
		this.healthCheckType = healthCheckType;
		this.healthCheckCommandType = HealthCheckType.SYSTEM;
		this.manual = manual;
		this.healthCheckObject = "System@0";
		this.getProfile().setClusterId(0);
	}

	@PostConstruct
	public void init() {
		omsCheckStep = new SimpleTask("OMS@-1");
		omsNodeList = HealthCheckUtil.getClusterAllNodeList(clsHandles, -1);
		// With no OMS nodes, allOMSHostHealthCheckStep stays null and omsHostCheckStatus stays
		// empty. execute skips the OMS host stage under the same test.
		if (!omsNodeList.isEmpty()) {
			allOMSHostHealthCheckStep = new SimpleTask("Host@" + String.valueOf(-1));
			initAllHostMessageMap();
		}
	}

	/**
	 * Seeds each OMS host as Uncheck. Nodes sharing a host name collapse into one entry.
	 */
	private void initAllHostMessageMap() {
		if (CollectionUtils.isEmpty(omsNodeList)) {
			LOG.error("clusterAllNodeList is empty .");
			return;
		}
		for (Node node : omsNodeList) {
			omsHostCheckStatus.put(node.getHostName(), HealthCheckStatus.Uncheck);
		}
		LOG.info("allHostMessageMap size is {}.", omsHostCheckStatus.size());
	}

	@Override
	public void execute() {
		// The thread gets a fixed name while this runs, and the finally block restores the old
		// name even when an exception escapes.
		String originalName = Thread.currentThread().getName();
		HealthCheckServiceExcuteCommand cmd = null;
		this.startTime = System.currentTimeMillis();
		try {
			Thread.currentThread().setName("startSystemHealthCheck.");
			this.updateStatus(CommandStatus.IN_PROGRESS);
			ArrayList<ClusterHandle> clusters = clsHandles.getClusters();
			// The OMS check is submitted first. If the processor is busy or at its limit, the
			// outer catch marks the command FAILURE and no cluster work starts.
			addOmsHealthCheck();
			appendStep(omsCheckStep.getStep());
			omsCheckStep.getStep().setBeginTime(System.currentTimeMillis());
			omsCheckStep.getStep().setStepStatus(StepStatus.IN_PROGRESS);
			omsCheckStep.getStep().setStepDescription(omsCheckStep.getStep().getStepDescription());
			if (CollectionUtils.isNotEmpty(clusters)) {
				for (ClusterHandle cluster : clusters) {
					// Per-cluster try. A failure inside one cluster marks the whole command
					// FAILURE, but the loop still goes on to the next cluster.
					try {
						Cluster clusterInfo = cluster.getClusterInfo();
						ClusterHandle clusterHandle = clsHandles.getClusterHandleById(clusterInfo.getId());
						String clusterId = String.valueOf(clusterInfo.getId());
						// These maps and the host step are registered before the node list is
						// read. A cluster with no nodes therefore keeps an empty command map and
						// is counted complete on the first poll, because 0 finished equals 0
						// commands.
						Map<String, HealthCheckSingleHostExcuteCommand> hostsCommandList = new ConcurrentHashMap<String, HealthCheckSingleHostExcuteCommand>();
						clusterHostCommandList.put(clusterId, hostsCommandList);
						Map<String, HealthCheckStatus> hostCheckStatus = new ConcurrentHashMap<>();
						clusterHostCheckStatus.put(clusterId, hostCheckStatus);
						Map<String, Map<String, HealthCheckBean>> hostDetailCheckResult = new ConcurrentHashMap<>();
						clusterHostDetailCheckResult.put(clusterId, hostDetailCheckResult);
						SimpleTask allHostHealthCheckStep = new SimpleTask("Host@" + clusterId);
						clusterAllHostHealthCheckStep.put(clusterId, allHostHealthCheckStep);

						List<Node> clusterAllNodeList = HealthCheckUtil.getClusterAllNodeList(clsHandles,
								clusterInfo.getId());
						if (CollectionUtils.isEmpty(clusterAllNodeList)) {
							LOG.error("clusterAllNodeList is empty .");
							continue;
						}
						for (Node node : clusterAllNodeList) {
							clusterHostCheckStatus.get(clusterId).put(node.getHostName(), HealthCheckStatus.Uncheck);
						}
						// Writes the initial Uncheck messages for this cluster's hosts into its
						// aggregate step.
						HealthCheckUtil.fillHostsStartMessages(clusterHostCheckStatus.get(clusterId),
								clusterHostDetailCheckResult.get(clusterId),
								clusterAllHostHealthCheckStep.get(clusterId));

						ManagedCluster managedCluster = clusterHandle.getManagedCluster();
						List<ManagedService> tmpServices = managedCluster.getSortedServicesDependence();
						this.stackName = managedCluster.getClusterDef().getStackName();
						// Services are visited in dependence order. Those the stack does not
						// define, or whose type is not SERVICE, are skipped.
						for (ManagedService service : tmpServices) {
							String serviceName = service.getName();
							com.huawei.bigdata.om.controller.api.model.Component component = stackDef
									.getComponent(stackName, serviceName);
							if (component == null) {
								continue;
							}
							com.huawei.bigdata.om.controller.api.model.Component.ServiceType srvType = component
									.getServiceType();
							if (com.huawei.bigdata.om.controller.api.model.Component.ServiceType.SERVICE != srvType) {
								LOG.info("service = {} 's type is not service, stackName = {}, serviceType = {}",
										serviceName, stackName, srvType);
								continue;
							}
							try {
								cmd = factory.serviceCheckCommand(clusterInfo, serviceName, metricQueryTool,
										HealthCheckType.SYSTEM);
								LOG.info("System construct cluster {} service {} healthcheck success.",
										clusterInfo.getId(), serviceName);

								// Service steps are appended once the command has started, so a
								// command that cannot start leaves no steps in the profile.
								commandProcessor.processMultiAsync(cmd);

								for (Step step : cmd.getProfile().getLogicalSteps()) {
									appendStep(step);
								}

								// The key joins cluster id and service name, for example cluster 3
								// and service svc give "3@svc".
								serviceCommandList.put(clusterId + "@" + serviceName, cmd);

							} catch (Exception e) {
								LOG.error("Health Check wrong, servieName = {}, exception = {}.", service.getName(), e);
								this.updateStatus(CommandStatus.FAILURE);
							}
						}

						for (Node node : clusterAllNodeList) {
							try {
								HealthCheckSingleHostExcuteCommand hostCmd = factory.createSingleHostCommand(node,
										metricQueryTool, HealthCheckType.SYSTEM);
								commandProcessor.processMultiAsync(hostCmd, false);
								// The command is registered only after submission succeeds, so a
								// host whose command fails to start is left out of the finished
								// count and the total.
								clusterHostCommandList.get(clusterId).put(node.getHostName(), hostCmd);
							} catch (Exception e) {
								LOG.error("Health Check System-Hosts recv exception = {}.", e);
								this.updateStatus(CommandStatus.FAILURE);
							}
						}
						LOG.info("System construct cluster {} hosts {} healthcheck success.", clusterInfo.getId(),
								clusterAllNodeList.size());
						// This list is always non-empty here because of the continue above, so
						// every cluster with nodes gets its host step appended.
						if (CollectionUtils.isNotEmpty(clusterAllNodeList)) {
							appendStep(clusterAllHostHealthCheckStep.get(clusterId).getStep());
						}

					} catch (Exception e) {
						LOG.error("Health Check wrong, cluster = {}, exception = {}.",
								cluster.getClusterInfo().getName(), e);
						this.updateStatus(CommandStatus.FAILURE);
					}
				}
			}

			// Same guard as init, so allOMSHostHealthCheckStep is non-null inside this block.
			if (!omsNodeList.isEmpty()) {
				LOG.info("Enter check omsNodeList");
				HealthCheckUtil.fillHostsStartMessages(omsHostCheckStatus, omsHostDetailCheckResult,
						allOMSHostHealthCheckStep);
				for (Node node : omsNodeList) {
					try {
						HealthCheckSingleHostExcuteCommand hostCmd = factory.createSingleHostCommand(node,
								metricQueryTool, HealthCheckType.SYSTEM);
						commandProcessor.processMultiAsync(hostCmd, false);
						// OMS host commands go into the inherited omsHostsCommandList, which the
						// poll loop reads.
						this.omsHostsCommandList.put(node.getHostName(), hostCmd);
					} catch (Exception e) {
						LOG.error("Health Check Systerm-OMS-Hosts recv exception = {}.", e);
						this.updateStatus(CommandStatus.FAILURE);
					}
				}
				if (CollectionUtils.isNotEmpty(omsNodeList)) {
					appendStep(allOMSHostHealthCheckStep.getStep());
				}
			}
			// Blocks this thread until every sub-check has finished or the time limit runs out.
			regularUpdateCmdProcessAndStatus();
		} catch (Exception e) {
			LOG.error("HealthCheckSystemCommand get Exception: ", e);
			this.updateStatus(CommandStatus.FAILURE);
		} finally {
			Thread.currentThread().setName(originalName);
			this.endTime = System.currentTimeMillis();
		}
	}

	private int addOmsHealthCheck() throws ProcessorBusyException, ProcessorLimitException {
		LOG.debug("Add oms check command.");
		Cluster cluster = new Cluster();
		cluster.setName("OMS");
		cluster.setId(-1);
		this.omsCheckCommand = factory.omsCheckCommand(cluster, this.metricQueryTool, HealthCheckType.SYSTEM);
		this.commandProcessor.processMultiAsync(omsCheckCommand);
		return 0;
	}

	/**
	 * Each pass sleeps, recounts finished service and host commands from scratch, refreshes the
	 * OMS step, cluster host steps and OMS host step, and then tests the exit condition.
	 */
	private void regularUpdateCmdProcessAndStatus() {
		int finishedServiceCmdNum = 0;
		int hostCheckStepNum = 0;
		boolean isHostsFinished = false;
		LOG.debug("Regular update check msg.");
		long startTime = System.currentTimeMillis();
		int stepNum = 0;
		stepNum += this.serviceCommandList.keySet().size();
		for (Map.Entry<String, Map<String, HealthCheckSingleHostExcuteCommand>> entry : this.clusterHostCommandList
				.entrySet()) {
			stepNum += entry.getValue().size();
		}
		// The count is services plus all cluster host commands plus 1 for the OMS check plus OMS
		// nodes. For example, 4 services, clusters with 3 and 2 host commands and 2 OMS nodes give
		// 4+5+1+2=12, and HealthCheckUtil turns that number into the wait limit.
		stepNum = stepNum + 1 + this.omsNodeList.size();
		long maxWaitTime = HealthCheckUtil.getMaxWaitTimeByStepNum(stepNum);
		while (true) {
			long currentTime = System.currentTimeMillis();
			// Uses the local startTime taken at loop entry, not the command's start time.
			if (currentTime - startTime > maxWaitTime) {
				LOG.error("Regular update cmd process and status over time. ");
				// Once the time limit is reached the command ends with SUCCESS, however many steps
				// are still unfinished, unless a check already failed to start.
				if (!CommandStatus.FAILURE.equals(this.getProfile().getStatus())) {
					this.updateStatus(CommandStatus.SUCCESS);
				}
				return;
			}
			try {
				Thread.sleep(REGULAR_UPDATE_TIME);
			} catch (InterruptedException e) {
				// On interrupt the command is marked aborted and the interrupt flag is restored.
				LOG.error("Regular update cmd process and status is interupted. ", e);
				Thread.currentThread().interrupt();
				this.updateStatus(CommandStatus.ABORTED);
				return;
			}
			// A service counts as finished once it is ABORTED, FAILURE or SUCCESS. Its steps are
			// then set to 100 percent, with SUCCESS only if none of them is FAILURE and at least
			// one exists.
			finishedServiceCmdNum = 0;
			for (Map.Entry<String, HealthCheckServiceExcuteCommand> entry : this.serviceCommandList.entrySet()) {
				CommandStatus tmpStatus = entry.getValue().getProfile().getStatus();
				if (CommandStatus.ABORTED.equals(tmpStatus) || CommandStatus.FAILURE.equals(tmpStatus)
						|| CommandStatus.SUCCESS.equals(tmpStatus)) {
					finishedServiceCmdNum++;
				} else {
					continue;
				}
				if (isServiceHealth(entry.getValue())) {
					updateSrvCmdStepStatusAndProgress(entry.getValue(), StepStatus.SUCCESS, 100);
				} else {
					updateSrvCmdStepStatusAndProgress(entry.getValue(), StepStatus.FAILURE, 100);
				}
			}

			updateOmsDetail();

			// Recounted on every pass, so a cluster is complete only while all of its host
			// commands are finished. The cluster loop runs only when at least one cluster host
			// step exists.
			hostCheckStepNum = 0;
			if (hostCheckStepNum != clusterAllHostHealthCheckStep.keySet().size()) {
				for (Map.Entry<String, Map<String, HealthCheckSingleHostExcuteCommand>> hostCommandList : this.clusterHostCommandList
						.entrySet()) {
					String clusterId = hostCommandList.getKey();
					int finishedHostCmdNum = 0;
					for (Map.Entry<String, HealthCheckSingleHostExcuteCommand> entry : hostCommandList.getValue()
							.entrySet()) {
						HealthCheckSingleHostExcuteCommand hostCmd = entry.getValue();
						CommandStatus tmpStatus = hostCmd.getStatus();
						if (CommandStatus.ABORTED.equals(tmpStatus) || CommandStatus.FAILURE.equals(tmpStatus)
								|| CommandStatus.SUCCESS.equals(tmpStatus)) {
							finishedHostCmdNum++;
						}
						HealthCheckUtil.updateAllMessageMap(hostCmd, this.clusterHostCheckStatus.get(clusterId),
								this.clusterHostDetailCheckResult.get(clusterId));
					}
					// Progress is the finished share as a percentage. For example, 3 of 4 host
					// commands finished gives 75.0.
					HealthCheckUtil.fillHostsUpdateMessages(
							(finishedHostCmdNum * 100.0f) / this.clusterHostCommandList.get(clusterId).size(),
							this.clusterHostCheckStatus.get(clusterId), this.clusterHostDetailCheckResult.get(clusterId),
							clusterAllHostHealthCheckStep.get(clusterId));

					// Nothing latches here, so a complete cluster gets its success message filled
					// again on each later pass.
					if (finishedHostCmdNum == clusterHostCommandList.get(clusterId).size()) {
						hostCheckStepNum++;
						HealthCheckUtil.fillHostsSuccessMessage(this.clusterHostCheckStatus.get(clusterId),
								this.clusterHostDetailCheckResult.get(clusterId),
								clusterAllHostHealthCheckStep.get(clusterId));
					}
				}
			}

			// isHostsFinished latches true once every OMS host command has finished, and after
			// that this block is skipped.
			if (!isHostsFinished && omsHostsCommandList.size() != 0) {
				int finishedHostCmdNum = 0;
				for (Map.Entry<String, HealthCheckSingleHostExcuteCommand> entry : this.omsHostsCommandList
						.entrySet()) {
					HealthCheckSingleHostExcuteCommand hostCmd = entry.getValue();
					CommandStatus tmpStatus = hostCmd.getStatus();
					if (CommandStatus.ABORTED.equals(tmpStatus) || CommandStatus.FAILURE.equals(tmpStatus)
							|| CommandStatus.SUCCESS.equals(tmpStatus)) {
						finishedHostCmdNum++;
					}
					HealthCheckUtil.updateAllMessageMap(hostCmd, omsHostCheckStatus, omsHostDetailCheckResult);
				}
				HealthCheckUtil.fillHostsUpdateMessages((finishedHostCmdNum * 100.0f) / this.omsHostsCommandList.size(),
						omsHostCheckStatus, omsHostDetailCheckResult, allOMSHostHealthCheckStep);

				if (finishedHostCmdNum == omsHostsCommandList.size()) {
					isHostsFinished = true;
					HealthCheckUtil.fillHostsSuccessMessage(this.omsHostCheckStatus, this.omsHostDetailCheckResult,
							this.allOMSHostHealthCheckStep);
				}
				LOG.info("HealthCheck OMS has {} hosts, finish {}", this.omsHostsCommandList.size(),
						finishedHostCmdNum);
			}

			// The exit needs every service finished, every cluster host step complete, isOMSend
			// and every OMS host finished.
			if (finishedServiceCmdNum == this.serviceCommandList.size()
					&& hostCheckStepNum == clusterAllHostHealthCheckStep.keySet().size() && isOMSend
					&& (isHostsFinished || omsHostsCommandList.size() == 0)) {
				// The OMS step is forced to 100 percent only here, when the whole check ends
				// normally.
				omsCheckStep.getStep().getStepProgress().setPercentageOfCompletion(100);
				omsCheckStep.getStep().setEndTime(System.currentTimeMillis());
				// A FAILURE recorded while starting sub-checks is kept instead of being replaced
				// by SUCCESS.
				if (!CommandStatus.FAILURE.equals(this.getProfile().getStatus())) {
					this.updateStatus(CommandStatus.SUCCESS);
				}
				LOG.info("HealthCheck System success.");
				return;
			}
		}
	}

	/**
	 * Copies the OMS command's combined message and finish ratio into the OMS step on every pass.
	 * Any failed step, or no steps yet, makes isClusterHealth false, which marks the step FAILURE
	 * and sets isOMSend.
	 */
	private void updateOmsDetail() {
		LOG.debug("Update oms detail msg.");
		String progressInfo = this.omsCheckCommand.getCombineMessage();
		omsCheckStep.getStep().setStepProgressInfo(progressInfo);
		omsCheckStep.getStep().setStepStatus(StepStatus.IN_PROGRESS);
		omsCheckStep.getStep().getStepProgress().setPercentageOfCompletion((float) omsCheckCommand.getFinishRatio());
		if (!isClusterHealth(omsCheckCommand)) {
			omsCheckStep.getStep().setStepStatus(StepStatus.FAILURE);
			isOMSend = true;
		} else {
			// Compares the ratio's string form, so only a double of exactly 100.0 ends the OMS
			// check. For example, 99.99 keeps the step IN_PROGRESS and clears isOMSend.
			if (Double.toString(omsCheckCommand.getFinishRatio()).equals("100.0")) {
				omsCheckStep.getStep().setStepStatus(StepStatus.SUCCESS);
				isOMSend = true;
			} else {
				omsCheckStep.getStep().setStepStatus(StepStatus.IN_PROGRESS);
				isOMSend = false;
			}

		}
	}

	/**
	 * Healthy only when cmd is non-null, has at least one logical step, and none of those steps is
	 * FAILURE. The OMS command is passed in here as a HealthCheckClusterCommand.
	 */
	private boolean isClusterHealth(HealthCheckClusterCommand cmd) {
		if (null == cmd) {
			LOG.error("cmd is null.");
			return false;
		}
		List<Step> stepList = cmd.getProfile().getLogicalSteps();
		if (CollectionUtils.isEmpty(stepList)) {
			LOG.error("stepList is empty.");
			return false;
		}
		for (Step step : stepList) {
			if (StepStatus.FAILURE.equals(step.getStepStatus())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same rule as isClusterHealth, applied to one service command.
	 */
	private boolean isServiceHealth(HealthCheckServiceExcuteCommand cmd) {
		if (null == cmd) {
			LOG.error("cmd is null.");
			return false;
		}
		List<Step> stepList = cmd.getProfile().getLogicalSteps();
		if (CollectionUtils.isEmpty(stepList)) {
			LOG.error("stepList is empty.");
			return false;
		}
		for (Step step : stepList) {
			if (StepStatus.FAILURE.equals(step.getStepStatus())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Overwrites every logical step of cmd with the given status and percentage. A null command or
	 * one without steps is logged and left unchanged.
	 */
	private void updateSrvCmdStepStatusAndProgress(HealthCheckServiceExcuteCommand cmd, StepStatus stepStatus,
			float percent) {
		if (null == cmd) {
			LOG.error("cmd is null.");
			return;
		}
		List<Step> stepList = cmd.getProfile().getLogicalSteps();
		if (CollectionUtils.isEmpty(stepList)) {
			LOG.error("stepList is empty.");
			return;
		}
		for (Step step : stepList) {
			step.setStepStatus(stepStatus);
			step.getStepProgress().setPercentageOfCompletion(percent);
		}
	}

	/**
	 * Returns the live map, which execute fills while running.
	 */
	public Map<String, Map<String, HealthCheckSingleHostExcuteCommand>> getClusterHostCommandList() {
		return clusterHostCommandList;
	}

	/**
	 * Null until execute has reached addOmsHealthCheck.
	 */
	public HealthCheckOmsServiceExcuteCommand getOmsCommand() {
		return omsCheckCommand;
	}
}
