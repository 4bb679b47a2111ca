/*
 * Base for prototype-scoped commands that act on a caller-supplied list of nodes and report
 * progress per node through Step objects kept in stepMap under each node's IP address.
 * initializeOneCmdProgress counts the commands in every configured node-setup task whose id is in
 * taskIDList and divides cmdSumPercentage evenly among them. excuteCommand then adds that share to
 * a node's step for each command run, and operateNodeComplete closes the step as success or
 * failure. Both do nothing for a node whose IP has no stepMap entry. The inner verification task
 * checks the node list and trims bad entries from it in place.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Action;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetup;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.NodeSetupResponse;
import com.huawei.bigdata.om.controller.agent.entities.nodesetup.Task;
import com.huawei.bigdata.om.controller.agent.nodesetup.NodeSetupServiceImpl;
import com.huawei.bigdata.om.controller.agent.nodesetup.reader.NodeSetupConfigurationReader;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.StepExecutionProgress;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.nodeprogress.INodeProgress;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

@Scope("prototype")
@Named("nodeControllerCommand")
public abstract class NodeControllerCommand extends AbstractCommand implements INodeProgress {
	private static final Logger LOG = LoggerFactory.getLogger(NodeControllerCommand.class);

	protected String userName;

	protected String password;

	protected List<Node> nodes = null;

	@Inject
	protected Clusters clsHandles;

	@Inject
	protected NodeSetupServiceImpl nodeSetupService;

	/**
	 * Keyed by node IP address; filled outside this class and read by excuteCommand and
	 * operateNodeComplete.
	 */
	protected Map<String, Step> stepMap = new HashMap<String, Step>();

	@Autowired
	protected NodeSetupConfigurationReader conf;

	/**
	 * Percentage added per executed command; stays 0 when no matching commands are found.
	 */
	protected float oneCommandProgress = 0;

	/**
	 * Only tasks whose id appears here count toward the per-command share.
	 */
	protected List<Task.Id> taskIDList = new ArrayList<Task.Id>();

	@Inject
	protected ConversionUtil converterUtil;

	/**
	 * Total percentage spread across all counted commands.
	 */
	protected float cmdSumPercentage = 100;

	protected String currentOperationNodesMsg = "Current operation nodes: ";

	protected List<String> operationNodesString = null;

	public NodeControllerCommand(String userName, String password, List<Node> nodes) {
		this.userName = userName;
		this.password = password;
		this.nodes = nodes;
	}

	/**
	 * Example: two matching tasks with actions holding 4 and 2 commands give num = 6, so the share
	 * is 100 / 6 = 16.666…, rounded to 16.67.
	 */
	public void initializeOneCmdProgress() {
		int num = 0;
		NodeSetup nodesetup = this.conf.getConfiguration();
		for (Task t : nodesetup.getTasks()) {
			if (taskIDList.contains(t.getId())) {
				for (Action action : t.getActions()) {
					num += action.getCommands().size();
				}
			}
		}

		// Skipping num == 0 avoids dividing by zero and leaves the share at 0.
		if (num > 0) {
			this.oneCommandProgress = formatTwoDecimals(this.cmdSumPercentage / num);
		}
	}

	/**
	 * Rounds to two decimals with the "0.00" pattern and English symbols, then parses the text back.
	 */
	static float formatTwoDecimals(double value) {
		// English symbols force a '.' separator, which Float.valueOf needs to parse the formatted
		// text; a comma-decimal default locale would produce text it cannot read.
		return Float.valueOf(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
				.format(value));
	}

	@Override
	public String toString() {
		return "Install/Uninstall Agent Command";
	}

	/**
	 * execute a command and update progress info.
	 */
	@Override
	public void excuteCommand(Node node) {
		if (this.stepMap.containsKey(node.getIpAddress())) {
			Step step = this.stepMap.get(node.getIpAddress());
			StepExecutionProgress stepProgress = step.getStepProgress();

			// Rounded again after each addition so the value stays at two decimals; with a 16.67
			// share, two commands give 33.34.
			stepProgress.setPercentageOfCompletion(
					formatTwoDecimals(stepProgress.getPercentageOfCompletion() + this.oneCommandProgress));

		}
	}

	/**
	 * update step progress info.
	 */
	@Override
	public void operateNodeComplete(ManagedNode node, NodeSetupResponse resp) {
		if (this.stepMap.containsKey(node.getHostIP())) {
			Step step = this.stepMap.get(node.getHostIP());
			StepExecutionProgress stepProgress = step.getStepProgress();
			// Success overwrites the accumulated value with 100, which absorbs rounding drift such
			// as 6 × 16.67 = 100.02. Failure keeps the partial percentage and appends the last
			// command's stderr.
			if (resp.getLastCommandResponse().isSuccess()) {
				step.setStepStatus(Step.StepStatus.SUCCESS);
				stepProgress.setPercentageOfCompletion(Float.valueOf(100));
			} else {
				step.setStepStatus(Step.StepStatus.FAILURE);
				step.updateStepProgressInfo(resp.getLastCommandResponse().getStdErr());
			}
			// End time is recorded in both branches.
			step.setEndTime(System.currentTimeMillis());
		}
	}

	/**
	 * Inner (non-static) so it can read and trim the enclosing command's nodes and use clsHandles.
	 */
	public class NodeControllerVerificationTask extends SimpleTask {

		public NodeControllerVerificationTask(String stepDescription) {
			super(stepDescription);
		}

		/*
		 * Check if the RequestNode empty.
		 */
		public void validateRequestFormat() {
			updateStep(Step.StepStatus.IN_PROGRESS, 0);
			if (nodes == null || nodes.size() < 1) {
				throw new IllegalArgumentException(
						"Invalid request. The request must have at least one host. ");
			} else {

				// Walks backwards so removing an index does not shift entries not yet visited.
				// Removals change the same list object the constructor received.
				for (int i = (nodes.size() - 1); i >= 0; i--) {
					if (nodes.get(i) == null) {
						LOG.warn("Invalid request for operating host(s). index={} is null.", i);
						nodes.remove(i);
					}
				}

				// A request containing the OMS host is refused when that host has cluster id -1.
				if (clusterUtil.isContainsOMSNode(nodes)) {
					for (Node node : nodes) {
						if (OMSUtil.isOMSNode(node.getIpAddress())) {
							if (node.getClusterId() == -1) {
								throw new IllegalArgumentException(
										"The OMS node is installed separately, this cannot be done. ");
							}
						}
					}
				}

				updateStep(Step.StepStatus.IN_PROGRESS, 20);
			}
		}

		public void validateCluster(int clusterId) {
			ClusterHandle cluster = clsHandles.getClusterHandleById(clusterId);

			if (null == cluster) {
				// checkArgument(false, …) always throws IllegalArgumentException carrying this
				// message.
				Preconditions.checkArgument(false, "The specified cluster does not exist.");
			}
			updateStep(Step.StepStatus.IN_PROGRESS, 40);
		}

		public void verifyRequestNode() {
			// Expects validateRequestFormat to have run first, since a null entry would fail on
			// getIpAddress here. Entries with a blank IP or host name are dropped and reported in
			// the step's progress info.
			for (int i = (nodes.size() - 1); i >= 0; i--) {
				if (StringUtils.isEmpty(nodes.get(i).getIpAddress())
						|| StringUtils.isEmpty(nodes.get(i).getHostName())) {
					updateStepProgressInfo(String.format(Locale.ENGLISH,
							"The IP address or host name of host %s is empty.", nodes.get(i)));
					nodes.remove(i);
				}
			}
			updateStep(Step.StepStatus.IN_PROGRESS, 60);
		}

	}

}
