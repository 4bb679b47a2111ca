/*
 * Runs one Callable per node on a fixed-size thread pool and sorts each node's ActionResponse into
 * the inherited step progress as success, failure, unconnected or exception failure. execute lets
 * canBeSkipped record the total, submits every node, then refreshProgress takes one result per
 * submitted fragment and checks for abort between polls. Subclasses supply getExecutable and
 * getStepDescription. fragmentNodes maps each future to its node, so a fragment that throws is
 * still charged to that node. The map is cleared at the start of each run, so one instance must
 * not run two executions at once.
 */
package com.huawei.bigdata.distribution.tasks;

import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.model.Outcome;
import com.huawei.bigdata.distribution.model.Step;
import com.huawei.bigdata.distribution.reader.ActionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * This is the top level abstract class for executing commands on nodes.
 */
@Component
@Scope(value = "prototype")
public abstract class ConfigureNodeTask extends
		EquealWeightedOutcomeBaseTask<ActionResponse, ActionResponse, Node> {

	private static final Logger LOG = LoggerFactory
			.getLogger(ConfigureNodeTask.class);

	/**
	 * Number of threads (hence nodes) processed in parallel.
	 */
	private int maxParallelDiscoveryOfNodes = 200;

	/**
	 * Node of each submitted task fragment, keyed by its future.
	 */
	private final Map<Future<ActionResponse>, Node> fragmentNodes = new HashMap<>();

	/**
	 * Convert a success action response into an outcome.
	 */
	@Override
	protected Outcome convertToSuccess(ActionResponse r) {
		// The outcome's node list holds just the response's node; unlike convertToUnconnected, no
		// failed type is set.
		Node n = r.getNode();
		Outcome o = new Outcome();
		o.setNodeInfos(new ArrayList<>());
		o.getNodeInfos().add(n);
		return o;
	}

	/**
	 * Convert a failed action response into an outcome.
	 */
	@Override
	protected Outcome convertToFailure(ActionResponse r) {
		// Built the same way as the success outcome; only the failure-details list it is added to
		// tells them apart.
		Node n = r.getNode();
		Outcome o = new Outcome();
		o.setNodeInfos(new ArrayList<>());
		o.getNodeInfos().add(n);
		return o;
	}

	/**
	 * Convert an action response of an unconnected node into an outcome. 
	 */
	@Override
	protected Outcome convertToUnconnected(ActionResponse r) {
		Node n = r.getNode();
		Outcome o = new Outcome();
		o.setNodeInfos(new ArrayList<>());
		o.getNodeInfos().add(n);
		// This is the same failed type 2 that the base class's default convertToUnconnected sets.
		o.setFailedType(2);
		return o;
	}

	/**
	 * Convert a failed node (could be null) into an outcome on exception.
	 */
	@Override
	protected Outcome convertToExceptionFailure(Node i, Throwable e) {
		Outcome o = new Outcome();
		o.setNodeInfos(new ArrayList<>());
		// A null node gives an outcome with an empty node list, which still counts as one failure
		// entry.
		if (i == null)
			return o;
		// The copy carries only the id, host name and IP address of the failed node.
		Node n = new Node();
		n.setId(i.getId());
		n.setHostName(i.getHostName());
		n.setIpAddress(i.getIpAddress());
		o.getNodeInfos().add(n);
		return o;
	}

	/**
	 * Callers that don't need the result lists get lists they never see.
	 */
	public boolean execute(List<Node> allocatedNodes) throws Exception {
		return execute(allocatedNodes, new ArrayList<Node>());
	}

	public boolean execute(List<Node> allocatedNodes, List<Node> successNodes) throws Exception {
		return execute(allocatedNodes, successNodes, new ArrayList<Node>());
	}

	/**
	 * Execute the task against the given nodes (allocatedNodes) in parallel.
	 * 
	 * @param allocatedNodes
	 * @param successNodes
	 *            receives the nodes on which the task succeeded.
	 * @param failNodes
	 *            receives the nodes on which the task failed.
	 * @return true if the task succeeded for all the nodes; false otherwise.
	 * @throws Exception
	 */
	public boolean execute(List<Node> allocatedNodes, List<Node> successNodes,
			List<Node> failNodes) throws Exception {
		// Stays null when the run is skipped, so the finally block shuts the pool down only if it
		// was built.
		ExecutorService svc = null;
		try {
			// Zero nodes mark the step SKIPPED at 100% and return true; the finally block still
			// logs.
			if (this.canBeSkipped(allocatedNodes.size())) {
				return true;
			}
			LOG.debug("Preparing Parallel ExecutorService for {} ",
					getStep().getStepDescription());
			// Core and max size are equal, so exactly 200 threads run and up to 20000 fragments
			// wait in the queue. A submission beyond that is rejected by the default policy, and
			// the per-node catch below records it.
			svc = new ThreadPoolExecutor(maxParallelDiscoveryOfNodes,
					maxParallelDiscoveryOfNodes, 0L, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<Runnable>(
							maxParallelDiscoveryOfNodes * 100));
			ExecutorCompletionService<ActionResponse> executor = new ExecutorCompletionService<>(
					svc);
			LOG.debug("Using Parallel ExecutorService for {} ", getStep()
					.getStepDescription());
			// Clearing drops futures left over from an earlier run.
			fragmentNodes.clear();
			for (Node nodeIdty : allocatedNodes) {
				try {
					// A node whose submission throws is recorded at once and never enters the map,
					// so refreshProgress waits only for fragments that were actually submitted.
					fragmentNodes.put(executor.submit(getExecutable(nodeIdty)), nodeIdty);
				} catch (Exception e) {
					LOG.error("Error while submitting task fragment for item {}",
							nodeIdty, e);
					addToExceptionFailure(nodeIdty, e);
				} finally {
					LOG.info(
							"Completed submitting task fragment for item {}",
							nodeIdty);
				}
			}
			// refreshProgress returns false only on abort, when the step is already ABORTED, so
			// completion is not recalculated.
			if (!refreshProgress(new ArrayList<Node>(fragmentNodes.values()), successNodes, failNodes, svc,
					executor))
				return false;
			// Sets SUCCESS when no failure was recorded and FAILURE otherwise; ABORTING becomes
			// ABORTED and WARNING is kept.
			markCompleteAutomatically(100.0f);
		} catch (Exception e) {
			// The exception is rethrown after the step is marked failed, so callers see both the
			// status and the cause.
			markComplete(Step.StepStatus.FAILURE);
			LOG.error("Completed Step{} with error", this.getStep(), e);
			throw e;
		} finally {
			LOG.debug("Shutting down Parallel ExecutorService for {} ",
					this.getStep());
			if (svc != null) {
				svc.shutdown();
			}
			LOG.info("Completed {} with final status {}.", getStep().getStepDescription(),
					getStep().getStepStatus());
		}
		return isSuccess();
	}

	private boolean refreshProgress(List<Node> allocatedNodes,
			List<Node> successNodes, List<Node> failNodes, ExecutorService svc,
			ExecutorCompletionService<ActionResponse> executor) {
		Future<ActionResponse> response;
		ActionResponse nsr = null;
		int nodeLength = allocatedNodes.size();
		// Counts down once per submitted fragment, because the completion service hands out each
		// finished future exactly once.
		for (int i = nodeLength; i > 0; i--) {
			nsr = null;
			response = null;
			try {
				// This is the share done before the result is taken: with 4 nodes and i=3 it is
				// (4-3)*100/4 = 25.
				this.getStep()
						.getStepProgress()
						.setPercentageOfCompletion(
								(float) ((nodeLength - i) * 100) / nodeLength);
				response = null;
				while (response == null) {
					if (this.doAbort()) {
						LOG.warn(
								"User requested Abort of running async-processing  task of {} ",
								getStep().getStepDescription());
						// shutdownNow interrupts running fragments and returns the ones that never
						// started; those nodes land in neither result list.
						int noOfTaskFragmentAwaitingToBeExecuted = svc.shutdownNow().size();
						this.markComplete(Step.StepStatus.ABORTED);
						LOG.warn(
								"Completed aborting all task fragments, including pending {} of task {}",
								noOfTaskFragmentAwaitingToBeExecuted,
								getStep().getStepDescription());
						return false;
					}
					LOG.debug("No responses found yet, polling for next 3 seconds");
					// The 3-second timeout bounds how long an abort request goes unnoticed while
					// fragments run.
					response = executor.poll(3, TimeUnit.SECONDS);
				}
				// get rethrows a fragment's exception wrapped in ExecutionException. Then nsr is
				// still null, so the failure is recorded against the node the fragment was
				// submitted for.
				nsr = response.get();
				// A last command response that exists but is not completed means the node could
				// not be reached; updateStepInfo fills %s with the node id.
				if (nsr.getLastCommandResponse() != null
						&& !nsr.getLastCommandResponse().isCompleted()) {
					updateStepInfo(
							nsr,
							"The command is not executed completely because the node '%s' can not be connected.");
					addToUnconnected(nsr);
					failNodes.add(nsr.getNode());
				} else if (nsr.getLastCommandResponse().isSuccess()) {
					// This text has no %s, so the node id passed to String.format is ignored.
					updateStepInfo(nsr, this.getStepDescription()+"successfully");
					// A proportion of 1 gives the plain processed/total percentage.
					addToSuccess(nsr, 1f);
					successNodes.add(nsr.getNode());
				} else {
					updateStepInfo(nsr, this.getStepDescription()+"failed");
					addToFailure(nsr);
					failNodes.add(nsr.getNode());
					LOG.warn(
							"stdOut info: {}",
							nsr.getLastCommandResponse()
									.getStdOut());
				}
			} catch (Exception e) {
				// The node is taken first from the response, then from the node recorded for this
				// future, and is otherwise null.
				Node failedNode = nsr != null && nsr.getNode() != null ? nsr.getNode()
						: response != null ? fragmentNodes.get(response) : null;
				LOG.error(
						"Error while async-processing task fragment item {} ",
						failedNode, e);
				if (failedNode != null) {
					addToExceptionFailure(failedNode, e);
					failNodes.add(failedNode);
				} else {
					// With no known node, the outcome has an empty node list and nothing is added
					// to failNodes.
					addToExceptionFailure(null, e);
				}
			} finally {
				LOG.debug(
						"Completed async-processing task fragment item {} with response {}",
						nsr != null ? nsr.getNode() : null, nsr);
			}
		}
		return true;
	}	
	
	private void updateStepInfo(ActionResponse nsr, String stepInfo){
		Node node = nsr.getNode();
    	// The message is skipped when the node or its id is missing or empty.
    	if(node == null){
    		return;
    	}
    	String msg = node.getId();
    	if(StringUtils.isEmpty(msg)){
    		return;
    	}
    	getStep().updateStepProgressInfo(String.format(stepInfo, msg));
	}

	/**
	 * Called on the submitting thread for each node; the returned Callable runs on a pool thread.
	 */
	abstract Callable<ActionResponse> getExecutable(Node node);

	/**
	 * Used as the prefix of the success and failure progress messages.
	 */
	public abstract String getStepDescription();

}
