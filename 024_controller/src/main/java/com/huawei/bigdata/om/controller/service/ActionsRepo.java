/*
 * Builds the Action objects that the controller queues on managed nodes for role-instance work:
 * install, configure, pre-start, start, stop, cleanup, uninstall, patch install and patch
 * uninstall, plus node-level actions such as host updates, keytabs and consistency checks.
 * State-machine hooks from the getters pick a builder from the event type and the instance's
 * versions and states. They enqueue the result on the instance's node with a TaskTracker built
 * from the event's STEP_DATA. When no node work is due, they raise the follow-up event themselves.
 * Builders resolve script and config placeholders through a component-to-pack mapping and a
 * service-to-role mapping, and read the running command for extra arguments.
 */
package com.huawei.bigdata.om.controller.service;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.CommandOptionType;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.actions.ActionType;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployModel;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewVersion;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigGroup;
import com.huawei.bigdata.om.controller.api.common.conf.EnvGroup;
import com.huawei.bigdata.om.controller.api.common.data.ValueData;
import com.huawei.bigdata.om.controller.api.common.data.update.UpdateDirection;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.process.ProcessType;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.model.EntityOperationState;
import com.huawei.bigdata.om.controller.api.model.EntityOperationType;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.api.model.progress.TaskTracker;
import com.huawei.bigdata.om.controller.command.NodesAddCommand;
import com.huawei.bigdata.om.controller.command.NodesSecurityStartCommand;
import com.huawei.bigdata.om.controller.command.NodesSecurityStopCommand;
import com.huawei.bigdata.om.controller.command.RestartLogicClusterCommand;
import com.huawei.bigdata.om.controller.command.RoleInstanceCreateCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.intf.UniqueIdGenerator;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.config.meta.MetaConfigurationsFinder;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.configupdate.autowire.ExtensionConfigResolverUtil;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.patch.Component;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackPatchDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackUpgradeDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Role;
import com.huawei.bigdata.om.controller.model.stack.config.Property;
import com.huawei.bigdata.om.controller.model.statemachine.MultipleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.SingleArcHook;
import com.huawei.bigdata.om.controller.model.statemachine.common.EventType;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEvent;
import com.huawei.bigdata.om.controller.model.statemachine.role.RoleEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEvent;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceEventType;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.entities.ComponentPatchPathEntity;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.util.CollectionUtils;

/**
 * Holds no working state besides injected beans and configured strings; each builder walks
 * instance to role to service to cluster afresh on every call, so results follow the live model at
 * call time.
 */
public class ActionsRepo {

	private static final Logger LOG = LoggerFactory.getLogger(ActionsRepo.class);

	/**
	 * Queried at build time for the running command, so the same builder adds different
	 * option-type, logic-cluster and security markers depending on which command is active, and
	 * none of them when no command is running.
	 */
	@Autowired
	private CommandProcessor commandProcessor;
	@Inject
	private StackDefinitions stackDef;
	@Inject
	private StackPatchDefinitions patchDef;
	@Autowired
	private PatchManager patchManager;
	@Inject
	ClusterUtil clusterUtil;
	@Inject
	private Clusters clusters;

	@Inject
	private PackManager packManager;

	@Inject
	ConfigDefinitionRepository configDefinitionRepository;

	@Inject
	StackUpgradeDefinitions stackUpgradeDefinaDefinitions;
	@Inject
	private ControllerPropertyReader controllerPropertyReader;
	@Inject
	private MetaConfigurationsFinder metaConfigurationsFinder;
	@Inject
	private PackDefinitions packDefinitions;

	/**
	 * Gives each returned Action its id; every builder draws the id only on the path that returns
	 * an action, so early null returns consume no id.
	 */
	@Inject
	@Named("uniqueIdGenerator")
	private UniqueIdGenerator<Integer> actionIdGen;

	/**
	 * Read by getActionArgsForDownload, which accepts only the value sftp and then also needs the
	 * url and port values below.
	 */
	@Value("${controller.download.protocol}")
	private String packageDownloadProtocol;
	@Value("${controller.download.sftp.url}")
	private String sftpURL;
	@Value("${controller.download.sftp.port}")
	private String sftpPort;
	/**
	 * Sent unchanged with every configure action under the ControllerIP key.
	 */
	@Value("${controller.conf.nodesetup.param.OM_NODEAGENT_CONTROLLER_IP}")
	private String controllerIp;

	/**
	 * Argument token that appendActionScriptCloudArgs swaps for the literal false, keeping its
	 * position in post-install arguments.
	 */
	private final String commandOptionScriptCloudArg = "${IS_CLOUD}";

	/**
	 * Computed once when the class loads, from the big-data home directory; configure actions
	 * carry it as the config upload path.
	 */
	private static final String OMS_CONFIG_FILE_DIR = EnvUtil.getBigdataHome() + "/configs";

	/**
	 * Key in the keytab content map whose value genKeytabAction may rewrite after placeholder
	 * resolution.
	 */
	private static final String KEYTAB_DEST = "KEYTAB_DEST";

	/**
	 * isReinstallCommandShouldRunCleanup compares against the same literal values as
	 * REQUIRED_STRATEGY and FORBIDDEN_STRATEGY; any other value, OPTIONAL_STRATEGY included, falls
	 * back to the cluster's cleanup flag.
	 */
	public static final String FORBIDDEN_STRATEGY = "forbidden";
	public static final String OPTIONAL_STRATEGY = "optional";
	public static final String REQUIRED_STRATEGY = "required";

	/**
	 * Each getter returns a new hook; the single-arc hook only enqueues work, while the multi-arc
	 * hooks also return the state the instance moves to.
	 */
	public SingleArcHook<ManagedRoleInstance, RoleInstanceEvent> getActionsHook() {
		return new UniversalHook();
	}

	public MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> getStartHook() {
		return new StartHook(stackDef, this);
	}

	public MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> getUnInstallHook() {
		return new UnInstallHook(stackDef, this);
	}

	public MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> getPatchInstallHook() {
		return new PatchInstallHook(this);
	}

	public MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> getPatchUninstallHook() {
		return new PatchUninstallHook(this);
	}

	/**
	 * Picks pre-start or plain start for one instance and reports PRESTART or STARTING to match
	 * the action it queued.
	 */
	static class StartHook implements MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> {

		private StackDefinitions stackDef;
		private ActionsRepo repo;

		public StartHook(StackDefinitions stackDef, ActionsRepo repo) {
			this.stackDef = stackDef;
			this.repo = repo;
		}

		@Override
		public RoleInstanceState execute(ManagedRoleInstance operand, RoleInstanceEvent event) {
			RoleInstanceState postState = null;
			Action action = null;
			ManagedRole role = operand.getAssociatedRole();
			ManagedService service = role.getAssociatedService();
			String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
			boolean required = false;

			// Pre-start runs when the role asks for it; if the stack says not every instance needs
			// it, only the first instance in the role's list runs it. For instances [a, b, c] that
			// gives pre-start for a and plain start for b and c.
			required = stackDef.shouldRoleRunPreStart(packName, service.getComponentName(), role.getName());
			if (required) {
				required = stackDef.shouldAllInstancesRunPreStart(packName, service.getComponentName(),
						role.getName());
				if (!required) {
					if (operand.getAssociatedRole().getRoleInstances().get(0).equals(operand)) {
						required = true;
					}
				}
			}
			if (required) {
				action = repo.getPreStartAction(operand);
				postState = RoleInstanceState.PRESTART;
			} else {
				action = repo.getStartAction(operand);
				postState = RoleInstanceState.STARTING;
			}

			// The node-side tracker wraps the caller's STEP_DATA step; the chosen state is
			// returned even if the node rejects the action, since addToManagedNode only logs a
			// refusal.
			repo.addToManagedNode(action, operand.getAssociatedNode(),
					new TaskTracker((Step) event.getData("STEP_DATA")));
			return postState;
		}
	}

	/**
	 * Decides whether an uninstall is preceded by a cleanup, returning PRE_UNINSTALL_CLEANUP when
	 * the cleanup path is taken and UNINSTALLING otherwise.
	 */
	static class UnInstallHook implements MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> {

		private StackDefinitions stackDef;
		private ActionsRepo repo;

		public UnInstallHook(StackDefinitions stackDef, ActionsRepo repo) {
			this.stackDef = stackDef;
			this.repo = repo;
		}

		@Override
		public RoleInstanceState execute(ManagedRoleInstance operand, RoleInstanceEvent event) {
			RoleInstanceState postState = null;
			Action action = null;
			ManagedRole role = operand.getAssociatedRole();
			ManagedService service = role.getAssociatedService();
			ManagedCluster associatedCluster = service.getAssociatedCluster();
			String stackName = associatedCluster.getClusterDef().getStackName();
			String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_INSTALL);

			boolean isDryRunModel = operand.isDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL);
			boolean required = false;

			// Dry runs never take the cleanup path; they go straight to uninstall.
			if (!isDryRunModel) {
				required = isNeedCleanup(operand, role, service, stackName);

			}
			if (required) {
				// The cleanup strategy is read against the baseline stack of the install pack
				// rather than the install pack itself.
				ClusterVersion version = new ClusterVersion(packName);
				String basePackName = version.getBaselineStack();
				String cleanupStrategy = stackDef.getRoleCleanupStrategy(basePackName, service.getComponentName(),
						role.getName());
				if (ActionsRepo.isReinstallCommandShouldRunCleanup(associatedCluster.getId(), cleanupStrategy)) {
					// Other instances still INSTALLED, INITIALIZING, AVAILABLE or UNINSTALL_FAILED
					// count as remaining for the cleanup script. A null result still yields
					// PRE_UNINSTALL_CLEANUP with nothing queued; for an isolated instance
					// getCleanupAction has already raised CLEANUP_SUCCESS.
					action = repo.getCleanupAction(operand,
							EnumSet.of(RoleInstanceState.INSTALLED, RoleInstanceState.INITIALIZING,
									RoleInstanceState.AVAILABLE, RoleInstanceState.UNINSTALL_FAILED));
					postState = RoleInstanceState.PRE_UNINSTALL_CLEANUP;
				} else {
					LOG.info("Pre UNINSTALL Cleanup is not applicable during Post Upgrade Events.");
					action = repo.getUnInstallAction(operand);
					postState = RoleInstanceState.UNINSTALLING;
				}
			} else {
				action = repo.getUnInstallAction(operand);
				postState = RoleInstanceState.UNINSTALLING;
			}
			// Both builders can return null: an isolated instance gets UNINSTALL_SUCCESS or
			// CLEANUP_SUCCESS raised directly, and a missing cleanup command yields nothing, so
			// only real actions reach the node.
			if (action != null) {
				repo.addToManagedNode(action, operand.getAssociatedNode(),
						new TaskTracker((Step) event.getData("STEP_DATA")));
			}

			return postState;
		}

		/**
		 * Applies the same first-instance rule as pre-start, but to the cleanup flags of the
		 * install-category pack.
		 */
		private boolean isNeedCleanup(ManagedRoleInstance operand, ManagedRole role, ManagedService service,
				String stackName) {
			String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_INSTALL);
			boolean required = stackDef.shouldRoleRunCleanup(packName, service.getComponentName(), role.getName());
			if (required) {
				required = stackDef.shouldAllInstancesRunCleanup(packName, service.getComponentName(), role.getName());
				if (!required) {
					if (role.getRoleInstances().get(0).equals(operand)) {
						required = true;
					}
				}
			}
			return required;
		}
	}

	/**
	 * Inner, non-static hook so it can call the outer builders directly; each handled event type
	 * maps to one builder, and any non-null action is queued on the instance's node.
	 */
	private class UniversalHook implements SingleArcHook<ManagedRoleInstance, RoleInstanceEvent> {

		@Override
		public void execute(ManagedRoleInstance operand, RoleInstanceEvent event) {
			Action action = null;
			RoleInstanceEventType eventType = event.getType();
			if (eventType == RoleInstanceEventType.INSTALL) {
				action = getInstallAction(operand);
			} else if (eventType == RoleInstanceEventType.UNINSTALL) {
				action = getUnInstallAction(operand);
			} else if (eventType == RoleInstanceEventType.CONFIGURE) {
				action = getConfigureAction(operand);
			} else if (eventType == RoleInstanceEventType.PRESTART_SUCCESS) {
				action = getStartAction(operand);
			} else if ((eventType == RoleInstanceEventType.CLEANUP_SUCCESS)
					&& (RoleInstanceState.PRE_UNINSTALL_CLEANUP.equals(operand.getInstallationStatus()))) {
				action = getUnInstallAction(operand);
			} else if (eventType == RoleInstanceEventType.RUN_CHECK_SERVICE) {
				action = getCheckServiceAction(operand);
			} else if (eventType == RoleInstanceEventType.RUN_POST_INSTALL) {
				// When no pre-init cleanup applies, the helper raises CLEANUP_SUCCESS itself and
				// returns null; that is the event the PRE_INITILIZE_CLEANUP branch below answers
				// with the post-install action.
				action = sendPreInitCleanupIfApplicable(operand, null, RoleInstanceEventType.CLEANUP_SUCCESS);
			} else if ((eventType == RoleInstanceEventType.CLEANUP_SUCCESS)
					&& (RoleInstanceState.PRE_INITILIZE_CLEANUP.equals(operand.getInstallationStatus()))) {
				action = getPostInstallAction(operand);
			} else if (eventType == RoleInstanceEventType.STOP) {
				// Instances marked for forced removal get STOP_SUCCESS raised directly instead of
				// a stop action.
				action = getStopActionIfApplicable(operand, RoleInstanceEventType.STOP_SUCCESS);
			} else if (eventType == RoleInstanceEventType.PATCH_INSTALL) {
				action = getPatchInstallAction(operand);
			}
			if (action != null) {
				addToManagedNode(action, operand.getAssociatedNode(),
						new TaskTracker((Step) event.getData("STEP_DATA")));
			}
		}

	}

	/**
	 * Non-static inner class, so besides the repo it is given it also reads the outer patchManager
	 * for the sequential-patch check.
	 */
	class PatchInstallHook implements MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> {

		private ActionsRepo actionsRepo;

		public PatchInstallHook(ActionsRepo actionsRepo) {
			this.actionsRepo = actionsRepo;
		}

		@Override
		public RoleInstanceState execute(ManagedRoleInstance operand, RoleInstanceEvent event) {
			ManagedRole role = operand.getAssociatedRole();
			String nextOprPatch = operand.getNextOprPatchVersion();
			String currentPatch = operand.getCurrentPatchVersion();
			RoleInstanceState currentState = operand.getCurrentPatchState();

			// comparePatchVersion(current, next) is read as -1, 0 or 1. Current 3 and next 2, or
			// an empty next, gives immediate success. Equal versions and PATCH_INSTALLED also
			// succeed. Current 1 and next 2 fails when the step is not sequential or the state is
			// not PATCH_INSTALLED. Equal but not installed, or older with a sequential step and
			// installed, falls through and sends the patch action.
			if ((1 != PatchPackageUtil.comparePatchVersion(currentPatch, nextOprPatch))
					&& (StringUtils.isEmpty(nextOprPatch) == false)) {
				if ((0 == PatchPackageUtil.comparePatchVersion(currentPatch, nextOprPatch))
						&& (currentState == RoleInstanceState.PATCH_INSTALLED)) {
					// Every outcome decided without a node action is also reported to the role's
					// state machine as a role event, besides being returned as the instance state.
					role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(
							RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS, role, operand));
					return RoleInstanceState.PATCH_INSTALLED;
				} else if ((-1 == PatchPackageUtil.comparePatchVersion(currentPatch, nextOprPatch))
						&& ((patchManager.isPatchSequential4Cluster(
								operand.getAssociatedService().getAssociatedCluster().getId(), currentPatch,
								nextOprPatch, operand.getAssociatedService().getComponentName()) == false)
								|| (currentState != RoleInstanceState.PATCH_INSTALLED))) {
					role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(
							RoleEventType.ROLEINSTANCE_PATCH_INSTALL_FAILURE, role, operand));
					LOG.error("Install patch failed, currentState={}, currentPatch={}, nextOprPatch={}",
							new Object[] { currentState, currentPatch, nextOprPatch });
					return RoleInstanceState.PATCH_INSTALL_FAILED;
				}
			} else {
				role.getStateMachineInvoker().getEventHandler()
						.handle(new RoleEvent(RoleEventType.ROLEINSTANCE_PATCH_INSTALL_SUCCESS, role, operand));
				return RoleInstanceState.PATCH_INSTALLED;
			}

			// Null when patch definitions, the component, the role or its install script cannot be
			// found; that is reported as a patch install failure instead of queuing anything.
			Action action = actionsRepo.getPatchInstallAction(operand);
			if (null == action) {
				LOG.error("Install patch failed, action is null.");
				role.getStateMachineInvoker().getEventHandler()
						.handle(new RoleEvent(RoleEventType.ROLEINSTANCE_PATCH_INSTALL_FAILURE, role, operand));
				return RoleInstanceState.PATCH_INSTALL_FAILED;
			}
			actionsRepo.addToManagedNode(action, operand.getAssociatedNode(),
					new TaskTracker((Step) event.getData("STEP_DATA")));
			return RoleInstanceState.PATCH_INSTALLING;
		}

	}

	/**
	 * Rolls a patch back on one instance; it sends an uninstall action only when the version
	 * comparison does not already settle the outcome.
	 */
	static class PatchUninstallHook
			implements MultipleArcHook<ManagedRoleInstance, RoleInstanceEvent, RoleInstanceState> {

		private ActionsRepo actionsRepo;

		public PatchUninstallHook(ActionsRepo actionsRepo) {
			this.actionsRepo = actionsRepo;
		}

		@Override
		public RoleInstanceState execute(ManagedRoleInstance operand, RoleInstanceEvent event) {
			ManagedRole role = operand.getAssociatedRole();
			String nextOprPatch = operand.getNextOprPatchVersion();
			String currentPatch = operand.getCurrentPatchVersion();

			// With no current patch there is nothing to remove. Otherwise current older than next
			// counts as already uninstalled, current newer than next as failure, and equal
			// versions (current 3, next 3) fall through to send the uninstall action.
			if (StringUtils.isEmpty(currentPatch)) {
				LOG.info("{} currentPatch is empty, so don't need uninstall patch.", operand.getName());
				role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(
						RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS, role, operand));
				return RoleInstanceState.PATCH_UNINSTALLED;
			} else {
				if (-1 == PatchPackageUtil.comparePatchVersion(currentPatch, nextOprPatch)) {
					role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(
							RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_SUCCESS, role, operand));
					return RoleInstanceState.PATCH_UNINSTALLED;
				} else if (1 == PatchPackageUtil.comparePatchVersion(currentPatch, nextOprPatch)) {
					role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(
							RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_FAILURE, role, operand));
					return RoleInstanceState.PATCH_UNINSTALL_FAILED;
				}
			}

			Action action = actionsRepo.getPatchUninstallAction(operand);
			if (null == action) {
				LOG.error("Uninstall patch failed, action is null.");
				role.getStateMachineInvoker().getEventHandler().handle(new RoleEvent(
						RoleEventType.ROLEINSTANCE_PATCH_UNINSTALL_FAILURE, role, operand));
				return RoleInstanceState.PATCH_UNINSTALL_FAILED;
			}
			actionsRepo.addToManagedNode(action, operand.getAssociatedNode(),
					new TaskTracker((Step) event.getData("STEP_DATA")));
			return RoleInstanceState.PATCH_UNINSTALLING;
		}

	}

	/**
	 * A refused action is only logged; no exception or event follows, so callers carry on with the
	 * state they chose.
	 */
	private void addToManagedNode(Action action, ManagedNode node, TaskTracker taskTracker) {
		if (false == node.addAction(action, taskTracker)) {
			LOG.error(action + " is rejected queue for the Node: " + node.getName());
		}
	}

	/**
	 * Builds the pre-initialize cleanup when it applies; otherwise it raises byPassEvent and
	 * returns the action passed in unchanged, which is null from the universal hook.
	 */
	protected Action sendPreInitCleanupIfApplicable(ManagedRoleInstance operand, Action action,
			RoleInstanceEventType byPassEvent) {
		ManagedRole role = operand.getAssociatedRole();
		ManagedService service = role.getAssociatedService();
		ManagedCluster associatedCluster = service.getAssociatedCluster();
		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_INSTALL);
		boolean required = false;
		// First-instance rule: if not all instances must clean up, only the role's first instance
		// does.
		required = stackDef.shouldRoleRunCleanup(packName, service.getComponentName(), role.getName());
		if (required) {
			required = stackDef.shouldAllInstancesRunCleanup(packName, service.getComponentName(), role.getName());
			if (!required) {
				if (operand.getAssociatedRole().getRoleInstances().get(0).equals(operand)) {
					required = true;
				}
			}
		}
		// Here the strategy is looked up with the current install pack, whereas the uninstall hook
		// uses that pack's baseline stack.
		String cleanupStrategy = stackDef.getRoleCleanupStrategy(packName, service.getComponentName(),
				role.getName());
		// Cleanup is sent only if all hold: required for this instance, the reinstall and
		// cleanup-flag decision is true, the deployment is not cloud and the instance is not in
		// dry-run install.
		if ((required && isReinstallCommandShouldRunCleanup(associatedCluster.getId(), cleanupStrategy))
				&& !controllerPropertyReader.getIsCloudDepoly()
				&& !operand.isDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL)) {
			// Other instances still INITIALIZING, AVAILABLE or UNINSTALL_FAILED are counted as
			// remaining for the cleanup script.
			action = getCleanupAction(operand,
					EnumSet.of(RoleInstanceState.INITIALIZING, RoleInstanceState.AVAILABLE,
							RoleInstanceState.UNINSTALL_FAILED));
			LOG.info("Adding action to Managed Node {} :: Action is {}", operand, action);
		} else {
			LOG.debug("Skipping PreInitCleanup of node {} raising event {}", operand, byPassEvent);
			operand.getStateMachineInvoker().getEventHandler().handle(new RoleInstanceEvent(byPassEvent, operand));
		}
		return action;
	}

	@SuppressWarnings("static-access")
	private static boolean isReinstallCommandShouldRunCleanup(int clusterId, String cleanupStrategy) {
		final boolean cleanupFlag = ClusterUtil.getClusterCleanupFlag(clusterId);

		LOG.info(
				"Start to calculate cleanup strategy. ClusterUtil.cleanupComponentData: {}; Role cleanupStrategy: {}.",
				cleanupFlag, cleanupStrategy);

		if (ClusterUtil.getClusterReinstallFlag(clusterId)) {
			if ("required".equals(cleanupStrategy)) {
				return true;
			} else if ("forbidden".equals(cleanupStrategy)) {
				return false;
			} else {
				return cleanupFlag;
			}
		} else {
			return cleanupFlag;
		}
	}

	/**
	 * Returns null with CLEANUP_SUCCESS already raised for an isolated instance, and null with no
	 * event when the stack defines no cleanup command.
	 */
	public Action getCleanupAction(final ManagedRoleInstance operand,
			final EnumSet<RoleInstanceState> applicableStatesOfRemainingInstances) {
		LOG.debug(
				"For Current instance {} checking applicable States Of Remaining Instances {} to help distinguish full vs node-specific cleanup.",
				operand, applicableStatesOfRemainingInstances);
		if (operand.getOperationStatus() == EntityOperationState.ISOLATED) {
			operand.getStateMachineInvoker().getEventHandler()
					.handle(new RoleInstanceEvent(RoleInstanceEventType.CLEANUP_SUCCESS, operand));
			return null;
		}

		final ManagedRole role = operand.getAssociatedRole();
		ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();
		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
		String basePackName = patchManager.getBasePackName(packName);
		// Process info uses the baseline pack, except for an AVAILABLE instance whose patch state
		// is PATCH_INSTALLED, which uses its full current pack.
		String usePackName = basePackName;
		if (RoleInstanceState.AVAILABLE.equals(operand.getInstallationStatus())
				&& RoleInstanceState.PATCH_INSTALLED.equals(operand.getCurrentPatchState())) {
			usePackName = packName;
		}
		// Only the first cleanup definition is used; its first entry is the script and the second
		// the argument string.
		String[] cleanupCmd = stackDef.getCleanupCommands(packName, service.getComponentName())[0];
		
		if (cleanupCmd.length == 0) {
			return null;
		}

		final String roleName = role.getName();
		final Integer remainingInstanceCount = getInstanceCount(operand, applicableStatesOfRemainingInstances,
				EventType.OperationCategory.OP_CATEGORY_INSTALL);
		String cmd = cleanupCmd[0];
		String cmdArgs = cleanupCmd[1];
		// The mapping is taken in non-update mode and reduced to baseline packs, so placeholders
		// resolve to baseline install and conf paths.
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(), false);
		packMapping = getComponentsBasePackMapping(packMapping);
		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(cluster);
		cmd = resolveLocalVariables(operand, packMapping, serviceMapping, cmd);
		cmdArgs = resolveLocalVariables(operand, packMapping, serviceMapping, cmdArgs);
		// Final order: resolved stack arguments, role name, remaining count, then a ${option}
		// token moved to the end as the running command's option type. "x ${option}" with role R,
		// count 2 and option T gives [x, R, 2, T].
		String[] scriptArgs = StringUtils.split(cmdArgs);
		scriptArgs = ArrayUtils.add(scriptArgs, roleName);
		scriptArgs = ArrayUtils.add(scriptArgs, remainingInstanceCount.toString());
		scriptArgs = appendActionScriptArgs(scriptArgs);
		LOG.debug(
				"In Cleanup, role name '{}' is added and  remainingInstanceCount '{}' is the last argument passed.Final argument list from the controller {}",
				roleName, remainingInstanceCount, scriptArgs);

		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		// The cluster's current operation type is forwarded only when one is set.
		EntityOperationType type = cluster.getCurrentOperationType();
		if (null != type) {
			actionArgs.put("SYS_ENV_USER_OPERTION_TYPE",
					new com.huawei.bigdata.om.controller.api.common.Value().setStr(type.toString()));
		}
		// SERVICE process info when the service takes part in lifecycle operations, NON_SERVICE
		// otherwise; both carry usePackName.
		if (service
				.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value()
							.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.SERVICE).setPackName(usePackName)));
		} else {
			actionArgs.put("ProcessInfo", new com.huawei.bigdata.om.controller.api.common.Value()
					.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.NON_SERVICE).setPackName(usePackName)));
		}
		int timeout = stackDef.getCleanupTimeout(packName, service.getComponentName(), roleName);
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.PROCESS_CLEANUP)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(roleName).setScript(cmd)
				.setScriptArgs(Arrays.asList(scriptArgs)).setActionArgs(actionArgs).setTimeout(timeout);
	}

	/**
	 * Starts at 1 for the operand and adds each other instance whose state in the given category
	 * is in the set. It covers the role's attached and detached instances plus those of multi-role
	 * siblings. Operand plus others in AVAILABLE, INSTALLED and AVAILABLE, with set {AVAILABLE},
	 * gives 3.
	 */
	private Integer getInstanceCount(final ManagedRoleInstance operand,
			final EnumSet<RoleInstanceState> applicableStatesOfRemainingInstances, EventType.OperationCategory category) {
		Integer remainingInstanceCount = 1;
		final ManagedRole role = operand.getAssociatedRole();
		final List<ManagedRoleInstance> instances = new ArrayList<>();
		getInstanceCountForMultiRoles(role, instances);
		instances.addAll(role.getRoleInstances());
		instances.addAll(role.getDetachedRoleInstances());
		for (final ManagedRoleInstance other : instances) {
			LOG.debug("Current instance is {}, other is {} with Status {}.", operand, other, other.getState(category));
			if (!other.equals(operand) && applicableStatesOfRemainingInstances.contains(other.getState(category))) {
				remainingInstanceCount++;
			}
		}
		return remainingInstanceCount;
	}

	/**
	 * Adds into the given list rather than returning; the role definition is read from
	 * DEFAULT_STACK with the service's component pack. Only roles allowing more than one
	 * multi-role qualify. Role A_1 yields prefix A, and every other role whose name starts with A
	 * contributes its attached and detached instances.
	 */
	private void getInstanceCountForMultiRoles(final ManagedRole role, final List<ManagedRoleInstance> instances) {
		Role roleDef = stackDef.getRawComponentRole("DEFAULT_STACK",
				role.getAssociatedService().getComponentPackName(), role.getAssociatedService().getComponentName(),
				role.getName());
		if (roleDef.getMaxMultiRoles() > 1) {
			final String namePrefix = role.getName().split("_")[0];
			LOG.info(
					"Current instance {} supports multiple roles, the other instances have the same name prefix '{}' are also calculated.",
					role.getName(), namePrefix);
			role.getAssociatedService().getRoles().forEach(otherRole -> {
				if (!otherRole.getName().equals(role.getName()) && otherRole.getName().startsWith(namePrefix)) {
					instances.addAll(otherRole.getRoleInstances());
					instances.addAll(otherRole.getDetachedRoleInstances());
					LOG.info("Added the instances {} and detached instances {} of role {}.",
							otherRole.getRoleInstances().size(), otherRole.getDetachedRoleInstances().size(),
							otherRole.getName());
				}
			});
		}
	}

	/**
	 * Returns null after raising byPassEvent for instances marked for forced removal; otherwise
	 * the stop action carries process info, environment extras and command markers but no script.
	 */
	private Action getStopActionIfApplicable(final ManagedRoleInstance operand,
			final RoleInstanceEventType byPassEvent) {
		final ManagedRole role = operand.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();
		if (operand.isMarkedForForcedRemoval()) {
			LOG.info("Skipping STOP of node {} raising event {} as its marked for force removal", operand, byPassEvent);
			operand.getStateMachineInvoker().getEventHandler().handle(new RoleInstanceEvent(byPassEvent, operand));
			return null;
		}
		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
		if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			actionArgs.put("ProcessInfo", new com.huawei.bigdata.om.controller.api.common.Value()
					.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.SERVICE).setPackName(packName)));
		} else {
			actionArgs.put("ProcessInfo", new com.huawei.bigdata.om.controller.api.common.Value()
					.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.NON_SERVICE).setPackName(packName)));
		}

		// These variables travel as one JSON string under extra_env_vars; OM_STOP_TYPE is
		// SECURITY_STOP only while a security stop command runs, otherwise empty.
		Map<String, String> extraEnvVars = new HashMap<>();
		extraEnvVars.put("OM_ROLLING_TYPE", operand.getRollingType().toString());
		extraEnvVars.put("OM_ONLINE_TYPE", operand.getOnlineType().toString());
		extraEnvVars.put("OM_DECOMMISSION_TIMEOUT", String.valueOf(operand.getRollingDecommissionTimeout()));
		extraEnvVars.put("OM_STOP_TYPE", getOmStopType());


		actionArgs.put("extra_env_vars", new com.huawei.bigdata.om.controller.api.common.Value().setStr(JsonUtil.object2Json(extraEnvVars)));

		// Added only when the running command carries a non-blank logic cluster name.
		String logicClusterName = getLogicClusterName();
		if (StringUtils.isNotBlank(logicClusterName)) {
			actionArgs.put("logic_cluster_name",
					new com.huawei.bigdata.om.controller.api.common.Value().setStr(logicClusterName));
		}
		appendCommandTypeToActionArgs(actionArgs);

		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.PROCESS_STOP)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(role.getName())
				.setActionArgs(actionArgs);

	}

	/**
	 * Empty string when no command runs or it is any other command type.
	 */
	private String getOmStopType(){
		Command curCommand = commandProcessor.getCurrentRunningCommand();
		if (curCommand != null && curCommand instanceof NodesSecurityStopCommand) {
			return "SECURITY_STOP";
		}
		return "";
	}

	/**
	 * Start counterpart: SECURITY_START only while a security start command runs.
	 */
	private String getOmStartType() {
		Command curCommand = commandProcessor.getCurrentRunningCommand();
		if (curCommand != null && curCommand instanceof NodesSecurityStartCommand) {
			return "SECURITY_START";
		}
		return "";
	}

	/**
	 * Lifecycle services get full start and stop scripts, arguments and timeouts in their process
	 * info; others get only NON_SERVICE info with the pack name.
	 */
	private Action getStartAction(final ManagedRoleInstance operand) {
		final ManagedRole role = operand.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();

		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();

		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
		if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			packDefinitions.getStackNameByPackName(packName);
			String[] startCmd = stackDef.getStartCommand(packName, service.getComponentName(), role.getName(), null);
			String startScript = startCmd[0];
			String cmdArgs = startCmd[1];
			// The third entry is the timeout in text form; a non-numeric value throws
			// NumberFormatException out of the builder.
			int startScriptTimeout = Integer.parseInt(startCmd[2]);
			// isUpdateSceneStart chooses update or normal mapping; deploy views older than V3 are
			// reduced to baseline packs, while V3 and later keep full pack names.
			Map<String, String> packMapping  = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(),isUpdateSceneStart(operand,packName));
			if (DeployViewUtil.getDeployViewVersion(packName).getVersion() < DeployViewVersion.V3.getVersion()) {
				packMapping = getComponentsBasePackMapping(packMapping);
			}
			Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(cluster);

			startScript = resolveLocalVariables(operand, packMapping, serviceMapping, startScript);
			cmdArgs = resolveLocalVariables(operand, packMapping, serviceMapping, cmdArgs);
			// Split on whitespace, so "a  b" becomes [a, b]; no ${option} or logic-cluster
			// substitution is applied to start or stop arguments.
			String[] startArgs = StringUtils.split(cmdArgs);
			LOG.debug("In Process start, final argument list from the controller {}", Arrays.asList(startArgs));

			// Stop script and arguments resolve with the same mappings as start, so both refer to
			// the same install and conf paths.
			String[] stopCmd = stackDef.getStopCommand(packName, service.getComponentName(), role.getName(), null);
			String stopScript = stopCmd[0];
			stopScript = resolveLocalVariables(operand, packMapping, serviceMapping, stopScript);
			cmdArgs = stopCmd[1];
			cmdArgs = resolveLocalVariables(operand, packMapping, serviceMapping, cmdArgs);
			String[] stopArgs = StringUtils.split(cmdArgs);
			int stopScriptTimeout = Integer.parseInt(stopCmd[2]);
			LOG.debug("In Process stop, final argument list from the controller {}", Arrays.asList(stopArgs));

			actionArgs.put(
					"ProcessInfo", new com.huawei.bigdata.om.controller.api.common.Value()
							.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.SERVICE)
									.setStartScript(startScript).setStopScript(stopScript)
									.setStartScriptArgs(Arrays.asList(startArgs)).setStopScriptArgs(Arrays.asList(stopArgs))
									.setStartScriptTimeout(startScriptTimeout).setStopScriptTimeout(stopScriptTimeout)
									.setInstanceId(operand.getId()).setPackName(packName)
									.setServiceName(operand.getAssociatedService().getName())
									.setComponentName(operand.getAssociatedService().getComponentName())
									.setRoleName(operand.getAssociatedRole().getName())));
		} else {
			actionArgs.put("ProcessInfo", new com.huawei.bigdata.om.controller.api.common.Value()
					.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.NON_SERVICE).setPackName(packName)));
		}

		// OM_START_TYPE is SECURITY_START only during a security start command; rolling and online
		// types come from the instance.
		Map<String, String> extraEnvVars = new HashMap<>();
		extraEnvVars.put("OM_ROLLING_TYPE", operand.getRollingType().toString());
		extraEnvVars.put("OM_ONLINE_TYPE", operand.getOnlineType().toString());
		extraEnvVars.put("OM_START_TYPE", getOmStartType());


		actionArgs.put("extra_env_vars", new com.huawei.bigdata.om.controller.api.common.Value().setStr(JsonUtil.object2Json(extraEnvVars)));

		String logicClusterName = getLogicClusterName();
		if (StringUtils.isNotBlank(logicClusterName)) {
			actionArgs.put("logic_cluster_name",
					new com.huawei.bigdata.om.controller.api.common.Value().setStr(logicClusterName));
		}
		appendCommandTypeToActionArgs(actionArgs);

		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.PROCESS_START)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(role.getName())
				.setActionArgs(actionArgs);
	}

	/**
	 * Raises POSTINSTALL_SUCCESS itself and returns null when post-install is not due for this
	 * instance; returns null without an event when the stack lists no post-install command.
	 */
	private Action getPostInstallAction(final ManagedRoleInstance operand) {
		final ManagedRole role = operand.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();
		boolean required = false;
		final String roleName = role.getName();
		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_INSTALL);
		String basePackName = patchManager.getBasePackName(packName);

		required = stackDef.shouldRoleRunPostInstall(packName, service.getComponentName(), roleName);
		// First-instance rule: if not all instances run post-install, only the role's first
		// instance does.
		if (required) {
			required = stackDef.shouldAllInstancesRunPostInstall(packName, service.getComponentName(), roleName);
			if (!required) {
				if (operand.getAssociatedRole().getRoleInstances().get(0).equals(operand)) {
					required = true;
				}
			}
		}
		if (!required) {
			LOG.info("Nothing to run in Post Install phase for {} so feedback Success", operand);
			operand.getStateMachineInvoker().getEventHandler()
					.handle(new RoleInstanceEvent(RoleInstanceEventType.POSTINSTALL_SUCCESS, operand));
			return null;
		}

		// Dry run selects DRYDUN, which also picks the update-mode pack mapping and sets
		// OM_OPERATION_SCENE to UPGRADE rather than INSTALL.
		DeployModel deployModel = operand.isDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL)
				? DeployModel.DRYDUN
				: DeployModel.NORMAL;
		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		actionArgs.put("DeployModel",
				new com.huawei.bigdata.om.controller.api.common.Value().setDeployModel(deployModel));
		String[] postInstallCmd = stackDef.getPostInstallCommands(packName, service.getComponentName())[0];
		if (postInstallCmd.length == 0) {
			return null;
		}
		String cmd = postInstallCmd[0];
		String cmdArgs = postInstallCmd[1];
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(),
				DeployModel.DRYDUN.equals(deployModel));
		packMapping = getComponentsBasePackMapping(packMapping);
		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(
				operand.getAssociatedService().getAssociatedCluster());
		cmd = resolveLocalVariables(operand, packMapping, serviceMapping, cmd);
		cmdArgs = resolveLocalVariables(operand, packMapping, serviceMapping, cmdArgs);
		// Steps in order: append role, swap ${IS_CLOUD} in place for false, move ${option} to the
		// end, then move ${logicClusterName} to the end. "a ${IS_CLOUD} ${logicClusterName}
		// ${option}" with role R, option T and logic cluster lc ends as [a, false, R, T,
		// extention#lc].
		String[] scriptArgs = StringUtils.split(cmdArgs);
		scriptArgs = ArrayUtils.add(scriptArgs, roleName);
		scriptArgs = appendActionScriptCloudArgs(scriptArgs);
		scriptArgs = appendActionScriptArgs(scriptArgs);
		LOG.debug(
				"In post install, role name '{}' is the last argument passed.Final argument list from the controller {}",
				roleName, scriptArgs);

		int timeout = stackDef.getPostInstallTimeout(packName, service.getComponentName(), roleName);
		appendCommandTypeToActionArgs(actionArgs);

		// Process info carries the baseline pack name, while the installation file name below
		// comes from the current pack.
		if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(
							new ProcessInfo().setProcessType(ProcessType.SERVICE).setPackName(basePackName)));
		} else {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(
							new ProcessInfo().setProcessType(ProcessType.NON_SERVICE).setPackName(basePackName)));
		}
		String packageFileName = stackDef.getComponentPackageName(packName, service.getComponentName());
		actionArgs.put("InstallationFileName",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(packageFileName));
		Map<String, String> extraEnvVars = new HashMap<>();
		String operationScene = DeployModel.DRYDUN.equals(deployModel) ? "UPGRADE" : "INSTALL";
		extraEnvVars.put("OM_OPERATION_SCENE", operationScene);
		actionArgs.put("extra_env_vars",new com.huawei.bigdata.om.controller.api.common.Value().setStr(JsonUtil.object2Json(extraEnvVars)));
		scriptArgs = appendActionScriptLogicArgs(scriptArgs, ActionType.POST_INSTALL);
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.POST_INSTALL)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(roleName).setScript(cmd)
				.setScriptArgs(Arrays.asList(scriptArgs)).setTimeout(timeout).setActionArgs(actionArgs);
	}

	/**
	 * Returns null when the stack defines no check-service command, so the universal hook queues
	 * nothing and raises no event.
	 */
	private Action getCheckServiceAction(final ManagedRoleInstance operand) {
		final ManagedRole role = operand.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();
		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
		String[] checkServiceCmd = stackDef.getCheckServiceCommand(packName, service.getComponentName());
		if (checkServiceCmd == null) {
			return null;
		}
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(),
				isUpdateSceneStart(operand,packName));
		// Same pack-mapping choice as start: update scene decided per pack, baseline reduction
		// only below deploy view V3.
		if (DeployViewUtil.getDeployViewVersion(packName).getVersion() < DeployViewVersion.V3.getVersion()) {
			packMapping = getComponentsBasePackMapping(packMapping);
		}
		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(cluster);
		String cmd = checkServiceCmd[0];
		cmd = resolveLocalVariables(operand, packMapping, serviceMapping, cmd);
		String cmdArgs = checkServiceCmd[1];
		cmdArgs = resolveLocalVariables(operand, packMapping, serviceMapping, cmdArgs);
		String[] scriptArgs = StringUtils.split(cmdArgs);
		scriptArgs = appendActionScriptArgs(scriptArgs);
		LOG.debug("In check service, final argument list from the controller {}", (Object[]) scriptArgs);

		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.CHECK_SERVICE)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(role.getName()).setScript(cmd)
				.setScriptArgs(Arrays.asList(scriptArgs));
	}

	/**
	 * Builds pre-start with role name and active count appended, then ${option} and
	 * ${logicClusterName} moved to the end; null when the stack lists no pre-start command.
	 */
	private Action getPreStartAction(final ManagedRoleInstance operand) {
		final ManagedRole role = operand.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();

		final String roleName = role.getName();
		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
		String[] preStartCmd = stackDef.getPreStartCommands(packName, service.getComponentName())[0];

		if (preStartCmd.length == 0) {
			return null;
		}

		// Counts the operand plus other instances that are ACTIVE, starting, or failed at start,
		// pre-start or stop, judged by their lifecycle-category state.
		Integer activeInstanceCount = getInstanceCount(operand,
				EnumSet.of(RoleInstanceState.ACTIVE, RoleInstanceState.PRESTART, RoleInstanceState.STARTING,
						RoleInstanceState.START_FAILED, RoleInstanceState.PRESTART_FAILED,
						RoleInstanceState.STOP_FAILED),
				EventType.OperationCategory.OP_CATEGORY_LIFECYCLE);
		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		EntityOperationType type = cluster.getCurrentOperationType();
		if (null != type) {
			actionArgs.put("SYS_ENV_USER_OPERTION_TYPE",
					new com.huawei.bigdata.om.controller.api.common.Value().setStr(type.toString()));
		}

		if (service
				.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value()
							.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.SERVICE).setPackName(packName)
									.setComponentName(service.getComponentName())));
		} else {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value()
							.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.NON_SERVICE)
									.setPackName(packName).setComponentName(service.getComponentName())));
		}
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(),
				isUpdateSceneStart(operand,packName));
		if (DeployViewUtil.getDeployViewVersion(packName).getVersion() < DeployViewVersion.V3.getVersion()) {
			packMapping = getComponentsBasePackMapping(packMapping);
		}
		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(cluster);
		String cmd = preStartCmd[0];
		cmd = resolveLocalVariables(operand, packMapping, serviceMapping, cmd);
		String cmdArgs = preStartCmd[1];
		cmdArgs = resolveLocalVariables(operand, packMapping, serviceMapping, cmdArgs);
		String[] scriptArgs = StringUtils.split(cmdArgs);
		scriptArgs = ArrayUtils.add(scriptArgs, roleName);
		scriptArgs = ArrayUtils.add(scriptArgs, activeInstanceCount.toString());
		scriptArgs = appendActionScriptArgs(scriptArgs);
		// For pre-start the logic cluster name is inserted without the extention# prefix, which
		// only post-install receives.
		scriptArgs = appendActionScriptLogicArgs(scriptArgs, ActionType.PRE_START);
		LOG.debug(
				"In Pre start, role name '{}' is added and  activeInstanceCount '{}' is the last argument passed. Final argument list from the controller {}",
				roleName, activeInstanceCount, scriptArgs);

		int timeout = stackDef.getPreStartTimeout(packName, service.getComponentName(), roleName);
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.PRE_START)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(roleName).setScript(cmd)
				.setScriptArgs(Arrays.asList(scriptArgs)).setActionArgs(actionArgs).setTimeout(timeout);
	}

	/**
	 * Decides whether a pack is on the new side of an ongoing update or rollback; throws
	 * IllegalArgumentException when the cluster id is unknown.
	 */
	private boolean isUpdateSceneStart(ManagedRoleInstance operand, String packName) {
		boolean isUpdateScene = false;

		int clusterId = operand.getAssociatedService().getAssociatedCluster().getId();
		ClusterHandle clusterHandle = clusters.getClusterHandleById(clusterId);
		if (clusterHandle == null) {
			LOG.error("Cluster(id={}) did not exist.", clusterId);
			throw new IllegalArgumentException(
					String.format(Locale.ENGLISH, "Cluster with id %s not found.", clusterId));
		}

		String clusterSourcePack = packName;

		// The last cluster pack of the same pack type wins; if none matches, the given pack serves
		// as source.
		for (String pack: clusterHandle.getClusterPacks()) {
			if (packManager.isSamePackType(packName, pack)) {
				clusterSourcePack = pack;
			}
		}

		String clusterTargetPack = clusterSourcePack;

		// Target defaults to source, so with no matching target pack the versions compare equal
		// and the result is false.
		for (String pack: clusterHandle.getClusterTargetPacks()) {
			if (packManager.isSamePackType(packName, pack)) {
				clusterTargetPack = pack;
			}
		}

		ClusterVersion packVersion = new ClusterVersion(packName);
		ClusterVersion sourceVersion = new ClusterVersion(clusterSourcePack);
		ClusterVersion targetVersion = new ClusterVersion(clusterTargetPack);

		// Upgrade source V1 to target V2: pack V2 gives true, pack V1 false. Rollback source V2 to
		// target V1: pack V1 gives true, pack V2 false.
		if (1 == targetVersion.compareTo(sourceVersion)) {
			if (1 == packVersion.compareTo(sourceVersion)) {
				isUpdateScene = true;
			}
		} else if ((-1 == targetVersion.compareTo(sourceVersion)) && (0 >= packVersion.compareTo(targetVersion))) {
			isUpdateScene = true;
		}
		return isUpdateScene;
	}

	/**
	 * Marks the instance configured before building anything, so the flag is already set if a
	 * later step throws.
	 */
	protected Action getConfigureAction(final ManagedRoleInstance operand) {
		operand.setAlreadyConfigured(true);
		Map<String, ConfigGroup> configGroups = new HashMap<>();
		EnvGroup envGroup = new EnvGroup();
		LOG.info("Configurations for {} - {}", operand.getAssociatedRole().getName(), operand.getAssociatedNode().getHostIP());
		Map<String, List<ValueData>> customizedConfigs = new HashMap<>();
		// Each resolved item goes to env vars or a config group, or is collected as customized
		// values per group id.
		for (ConfigItem configItem : operand.getResolvedConfigItems()) {
			addToConfigGroup(configItem, configGroups, envGroup, operand, customizedConfigs);
		}
		// Add Customized Config Items to Relevent Configuration Groups
		for (Map.Entry<String, List<ValueData>> customizedEntry : customizedConfigs.entrySet()) {
			// Customized values are merged only after all items are placed, each wrapped in a map
			// under the key value.
			if (configGroups.containsKey(customizedEntry.getKey())) {
				for (ValueData data : customizedEntry.getValue()) {
					Map<String, String> valueMap = new HashMap<>();
					valueMap.put("value", data.valueOf());
					configGroups.get(customizedEntry.getKey()).putToConfig(data.nameOf(), valueMap);
				}
			}
		}

		// apply extension configuration service
		ExtensionConfigResolverUtil.resolveEnvConfig(operand, envGroup, configGroups);

		ManagedService associatedService = operand.getAssociatedRole().getAssociatedService();
		int clusterId = associatedService.getAssociatedCluster().getId();
		int serviceId = associatedService.getId();
		String roleName = operand.getAssociatedRole().getName();
		String serviceName = operand.getAssociatedService().getName();
		String componentName = associatedService.getComponentName();
		ConfigGroup[] configGroupsArray = configGroups.values().toArray(new ConfigGroup[configGroups.size()]);

		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		actionArgs.put("env",
				new com.huawei.bigdata.om.controller.api.common.Value().setEnvGroup(envGroup));
		actionArgs.put("ControllerIP", new com.huawei.bigdata.om.controller.api.common.Value().setStr(controllerIp));
		actionArgs.put(Constants.CONTROLLER_CONFIG_UPLOADPATH, new com.huawei.bigdata.om.controller.api.common.Value().setStr(OMS_CONFIG_FILE_DIR));
		actionArgs.put("SftpServerPort", new com.huawei.bigdata.om.controller.api.common.Value().setStr(sftpPort));
		appendCommandTypeToActionArgs(actionArgs);

		String packName = operand.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_CONFIGURE);
		LOG.debug("Configurations for {}-{} within pack {}.", operand.getAssociatedRole().getName(),
				operand.getAssociatedNode().getHostIP(), packName);
		if (associatedService.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(
							new ProcessInfo().setProcessType(ProcessType.SERVICE).setPackName(packName).setServiceName(serviceName).setComponentName(componentName)));

		} else {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(
							new ProcessInfo().setProcessType(ProcessType.NON_SERVICE).setPackName(packName).setServiceName(serviceName).setComponentName(componentName)));
		}
		// Dry run is judged in the configure category here, unlike install-related builders.
		DeployModel deployModel = operand.isDryRunModel(EventType.OperationCategory.OP_CATEGORY_CONFIGURE)
				? DeployModel.DRYDUN
				: DeployModel.NORMAL;
		actionArgs.put("DeployModel",
				new com.huawei.bigdata.om.controller.api.common.Value().setDeployModel(deployModel));
		// Only a dry run moving in the UPDATE direction counts as update scene; a dry run the
		// other way resolves like a normal run.
		boolean isUpdateScene = DeployModel.DRYDUN.equals(deployModel)
				&& UpdateDirection.UPDATE.equals(operand.getDryRunDirection());
		resolveConfigsLocalVariables(configGroups, envGroup, operand, isUpdateScene);
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.PROCESS_CONFIGURE)
				.setClusterId(clusterId).setServiceId(serviceId).setRoleName(roleName)
				.setConfigGroupsList(Arrays.asList(configGroupsArray)).setActionArgs(actionArgs);
	}

	/**
	 * Resolves placeholders in every env var and config value with one pack mapping and one
	 * service mapping built up front.
	 */
	private void resolveConfigsLocalVariables(Map<String, ConfigGroup> configGroups, EnvGroup envGroup,
			ManagedRoleInstance instance, boolean isUpdateScene) {
		int clusterId = instance.getAssociatedService().getAssociatedCluster().getId();
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(clusterId, isUpdateScene);

		LOG.debug("Begin to resolve config with params: clusterId:{}, isUpdateScene:{}, isBaseLineConfig:{}", clusterId,
				isUpdateScene, instance.isBaseLineConfig());
		// For baseline configs in an update scene, an empty update mapping falls back to the
		// normal mapping, and either is then reduced to baseline packs.
		if (isUpdateScene && instance.isBaseLineConfig()) {
			if (packMapping.isEmpty()) {
				packMapping = clusterUtil.getComponentsPackMapping4Cluster(clusterId, false);
			}
			packMapping = getComponentsBasePackMapping(packMapping);
		}

		LOG.debug("Get service-pack mapping:{}", packMapping);

		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(
				instance.getAssociatedService().getAssociatedCluster());
		// Env values are rewritten in place through the entry.
		for (Map.Entry<String, String> env : envGroup.getEnvVars().entrySet()) {
			String resolvedValue = resolveLocalVariables(instance, packMapping, serviceMapping, env.getValue());
			env.setValue(resolvedValue);
		}
		for (ConfigGroup configGroup : configGroups.values()) {
			// Groups with a null or empty config map are skipped.
			if (MapUtils.isEmpty(configGroup.getConfig())) {
				continue;
			}
			for (Map.Entry<String, Map<String, String>> configItemEntry : configGroup.getConfig().entrySet()) {
				// Only changed values get a new attribute map copied from the old one with value
				// replaced; unchanged items keep their original map.
				String value = configItemEntry.getValue().get("value");
				String resolvedValue = resolveLocalVariables(instance, packMapping, serviceMapping, value);
				if (!(StringUtils.equals(value, resolvedValue))) {
					Map<String, String> newValue = new HashMap<String, String>();
					newValue.putAll(configItemEntry.getValue());
					newValue.put("value", resolvedValue);
					configItemEntry.setValue(newValue);
				}
			}
		}
	}

	/**
	 * Replaces each local-variable match with an install or conf home path. The text inside the
	 * match picks the kind and the owning service and role. Unresolved matches stay in the output
	 * verbatim.
	 */
	public String resolveLocalVariables(ManagedRoleInstance instance, Map<String, String> packMapping,
			Map<String, Map<String, ManagedRole>> serviceMapping, String value) {
		String resolve;
		Matcher matcher = Constants.LOCAL_VARIABLES_PATTERN.matcher(value);
		// Returns the input untouched when there is no placeholder; reset is needed because this
		// probing find has already advanced the matcher.
		if (!matcher.find()) {
			return value;
		}
		matcher.reset();
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String matchStr = matcher.group(1);
			// The _current names contain the shorter names, so they must be tested first; a match
			// naming install_home_current would otherwise take the actual-install branch.
			if (matchStr.contains("install_home_current")) {
				resolve = resolveLocalInstallVariable(instance, packMapping, serviceMapping, matchStr, false);

			} else if (matchStr.contains("install_home")) {
				resolve = resolveLocalInstallVariable(instance, packMapping, serviceMapping, matchStr, true);

			} else if (matchStr.contains("conf_dir_current")) {
				resolve = resolveLocalConfVariable(instance, packMapping, serviceMapping, matchStr, false);

			} else if (matchStr.contains("conf_dir")) {
				resolve = resolveLocalConfVariable(instance, packMapping, serviceMapping, matchStr, true);

			} else {
				resolve = "";
			}
			// Skipping appendReplacement leaves the placeholder text in place, since the next
			// appendReplacement or appendTail copies it along; quoteReplacement keeps $ and \ in
			// paths literal.
			if (StringUtils.isNotEmpty(resolve)) {
				matcher.appendReplacement(sb, Matcher.quoteReplacement(resolve));
			}
		}
		matcher.appendTail(sb);

		return sb.toString();
	}

	/**
	 * Resolves an install-home placeholder for the role it refers to; returns an empty string,
	 * leaving the placeholder unresolved, when that service or role is absent from the mapping.
	 */
	private String resolveLocalInstallVariable(ManagedRoleInstance instance, Map<String, String> packMapping,
			Map<String, Map<String, ManagedRole>> serviceMapping, String matchStr, boolean isActualInstall) {
		String resolve = "";

		ReferenceOwner owner = ActionsUtil.resolveReference(instance, serviceMapping, matchStr);
		String serviceName = owner.getServiceName();
		// A service name unknown to the cluster is turned into a component name via the stack
		// definitions; a known one uses its service's component name.
		String componentName = instance.getAssociatedService().getAssociatedCluster()
				.getService(serviceName) == null
						? stackDef.convertServiceName2ComponentName(serviceName)
						: instance.getAssociatedService().getAssociatedCluster().getService(serviceName)
								.getComponentName();
		String pack = packMapping.get(componentName);
		String packageFileName = stackDef.getComponentPackageName(pack, componentName);
		java.lang.String roleName = owner.getRoleName();
		Map<String, ManagedRole> roleMap = serviceMapping.get(serviceName);
		if (roleMap == null) {
			LOG.warn("Not found service {} in serviceMapping, the mapping: {}", serviceName, serviceMapping);
			return resolve;
		}
		ManagedRole role = roleMap.get(roleName);
		if (role == null) {
			LOG.warn("Not found role {} in serviceMapping, the mapping: {}", roleName, serviceMapping);
			return resolve;
		}
		int clusterId = instance.getAssociatedService().getAssociatedCluster().getId();
		int serviceid = role.getAssociatedService().getId();
		// The process name is built from the cluster id, the referenced role's service id and the
		// role name.
		String processName = ControllerUtil.getProcessName(clusterId, serviceid, roleName);
		// Actual install home depends only on pack and package file; the current install home also
		// uses the process name.
		if (isActualInstall) {
			resolve = DeployViewUtil.getInstanceActualInstallHome(pack, packageFileName);
		} else {
			resolve = DeployViewUtil.getInstanceCurrentInstallHome(pack, packageFileName, processName);
		}
		return resolve;
	}

	/**
	 * Conf-dir counterpart; here an unknown service name is used directly as the component name.
	 */
	private String resolveLocalConfVariable(ManagedRoleInstance instance, Map<String, String> packMapping,
			Map<String, Map<String, ManagedRole>> serviceMapping, String matchStr, boolean isActualConf) {
		String resolve = "";
		int clusterId = instance.getAssociatedService().getAssociatedCluster().getId();

		ReferenceOwner owner = ActionsUtil.resolveReference(instance, serviceMapping, matchStr);
		String serviceName = owner.getServiceName();
		String roleName = owner.getRoleName();
		String componentName = instance.getAssociatedService().getAssociatedCluster()
				.getService(serviceName) == null
						? serviceName
						: instance.getAssociatedService().getAssociatedCluster().getService(serviceName)
								.getComponentName();
		String pack = packMapping.get(componentName);
		Map<String, ManagedRole> rolemap = serviceMapping.get(serviceName);
		if (rolemap == null) {
			LOG.warn("Not found service {} in serviceMapping, the mapping: {}", serviceName, serviceMapping);
			return resolve;
		}
		ManagedRole role = rolemap.get(roleName);
		if (role == null) {
			LOG.warn("Not found role {} in serviceMapping, the mapping: {}", roleName, serviceMapping);
			return resolve;
		}
		int serviceid = role.getAssociatedService().getId();
		String processName = ControllerUtil.getProcessName(clusterId, serviceid, roleName);
		// Actual versus current conf home, both keyed by pack and process name.
		if (isActualConf) {
			resolve = DeployViewUtil.getActualConfHome(pack, processName);
		} else {
			resolve = DeployViewUtil.getCurrentConfHome(pack, processName);
		}
		return resolve;
	}

	/**
	 * Built afresh on each call from the cluster's services; a duplicate service or role name
	 * keeps the last one seen.
	 */
	public Map<String, Map<String, ManagedRole>> getServiceMapping(final ManagedCluster cluster) {
		Map<String, Map<String, ManagedRole>> mapping = new HashMap<>();
		for (ManagedService service : cluster.getServices()) {
			Map<String, ManagedRole> rolemap = new HashMap<>();
			mapping.put(service.getName(), rolemap);
			for (ManagedRole role : service.getRoles()) {
				rolemap.put(role.getName(), role);
			}
		}
		return mapping;
	}
	/**
	 * Routes one resolved config item into env vars, a config group or the customized list,
	 * skipping client-only and ignorable empty items.
	 */
	private void addToConfigGroup(final ConfigItem configItem, Map<String, ConfigGroup> configGroups, EnvGroup envGroup,
			ManagedRoleInstance roleInstance, Map<String, List<ValueData>> customizedConfigs) {
		String configName = configItem.getName();
		Map<String, String> configValue = configItem.getValue();
		// Items whose usage is CLIENT are dropped entirely.
		String usage = configValue.get("usage");
		if (ConfigEnums.ConfigUsage.CLIENT.toString().equals(usage)) {
			// skip client configuration processing
			return;
		}
		String stackName = configItem.getStack();
		String configGroupName = configItem.getConfigGroupName();
		String value = configValue.get("value");

		// An empty value is dropped only if its meta definition exists and says ignoreEmpty;
		// otherwise the empty value is still passed on.
		if (StringUtils.isEmpty(value)) {
			String currentComponentPackName = roleInstance.getAssociatedService().getComponentPackName();
			// Items of TO_BE_UPGRADE_STACK look up meta definitions in the service's target pack
			// instead of its current one.
			if (StringUtils.equals(stackName, "TO_BE_UPGRADE_STACK")) {
				currentComponentPackName = roleInstance.getAssociatedService().getToComponentPackName();
			}
			Property metaConfig = metaConfigurationsFinder.getMetaConfiguration(stackName, currentComponentPackName,
					roleInstance.getAssociatedService().getComponentName(),
					roleInstance.getAssociatedRole().getName(), configGroupName, configName);
			if (metaConfig != null) {
				if (Boolean.valueOf(metaConfig.getIgnoreEmpty())) {
					return;
				}
			}
		}

		// A null group name or ENV_VARS sends the item to env vars instead of a config group.
		if ((configGroupName == null) || "ENV_VARS".equals(configGroupName)) {
			envGroup.putToEnvVars(configName, value);
		} else {
			// Keyed by stack and group, such as S/G, so equal group names from different stacks
			// stay separate groups.
			String configGroupId = stackName + "/" + configGroupName;
			ConfigGroup configGroup = configGroups.get(configGroupId);
			// The first item of a group sets its format, type, version, mod and osgroup; later
			// items of that group do not change them.
			if (null == configGroup) {
				String configGroupFormat = configItem.getConfigGroupFormat();
				String type = configItem.getConfigGroupType();
				String mod = configValue.get("mod");
				String osgroup = configValue.get("osgroup");
				long configGroupVersion = configItem.getConfigGroupVersion();
				configGroup = new ConfigGroup();
				configGroup.setStack(stackName);
				configGroup.setName(configGroupName);
				configGroup.setFormat(configGroupFormat);
				configGroup.setType(type);
				configGroup.setAllowExpansion(false);
				configGroup.setVersion(configGroupVersion);
				configGroup.setMod(mod);
				configGroup.setOsgroup(osgroup);
				configGroups.put(configGroupId, configGroup);
			}
			// A customized item expands into several ValueData entries; an empty expansion
			// contributes nothing.
			if (ExtensionConfigResolverUtil.isCustomizedConfigItem(configItem.getValue().get("vType"))) {
				List<ValueData> valueDatas = ExtensionConfigResolverUtil
						.deriveConfigItem(configItem.getValue().get("value"));
				if (!valueDatas.isEmpty()) {
					if (customizedConfigs.containsKey(configGroupId)) {
						customizedConfigs.get(configGroupId).addAll(valueDatas);
					} else {
						List<ValueData> customizedConfigList = new ArrayList<>();
						customizedConfigList.addAll(valueDatas);
						customizedConfigs.put(configGroupId, customizedConfigList);
					}
				}
			} else {
				configGroup.putToConfig(configName, configValue);
			}

		}
	}

	/**
	 * Throws IllegalArgumentException when the protocol is unset, is not sftp, or when the sftp
	 * url or port is unset.
	 */
	private Map<String, com.huawei.bigdata.om.controller.api.common.Value> getActionArgsForDownload(String packageFileName) {
		if (null == packageDownloadProtocol) {
			throw new IllegalArgumentException("controller.download.protocol is not configured.");
		}

		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		actionArgs.put("DownloadProtocol",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(packageDownloadProtocol));
		actionArgs.put("InstallationFileName",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(packageFileName));
		if (packageDownloadProtocol.equals("sftp")) {
			if ((null != sftpURL) && (null != sftpPort)) {
				actionArgs.put("SftpServerURL", new com.huawei.bigdata.om.controller.api.common.Value().setStr(sftpURL));
				actionArgs.put("SftpServerPort", new com.huawei.bigdata.om.controller.api.common.Value().setStr(sftpPort));
			} else {
				throw new IllegalArgumentException("controller.download.sftp.url is not configured.");
			}
		} else {
			throw new IllegalArgumentException("Only sftp download protocols are supported.");
		}

		return actionArgs;
	}

	/**
	 * Download arguments are built first, so a bad download configuration throws before anything
	 * else is resolved.
	 */
	private Action getInstallAction(final ManagedRoleInstance instance) {
		int instanceId = instance.getId();
		final ManagedRole role = instance.getAssociatedRole();
		final String roleName = role.getName();
		final ManagedService service = role.getAssociatedService();
		final String serviceName = service.getName();
		final String componentName = service.getComponentName();
		final ManagedCluster cluster = service.getAssociatedCluster();
		String packName = instance.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_INSTALL);
		String basePackName = patchManager.getBasePackName(packName);

		String stackName = packDefinitions.getStackNameByPackName(packName);
		LOG.info("Pack name is {} stackName:{}.", packName, stackName);

		String packageFileName = stackDef.getComponentPackageName(packName, service.getComponentName());

		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = getActionArgsForDownload(packageFileName);
		DeployModel deployModel = instance.isDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL)
				? DeployModel.DRYDUN
				: DeployModel.NORMAL;
		actionArgs.put("DeployModel",
				new com.huawei.bigdata.om.controller.api.common.Value().setDeployModel(deployModel));
		// Lifecycle applicability is checked against the install pack here, not the service's
		// default pack.
		if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE, packName)) {
			String[] startCmd = stackDef.getStartCommand(packName, service.getComponentName(), role.getName(), null);
			String startScript = startCmd[0];
			String cmdArgs = startCmd[1];
			int startScriptTimeout = Integer.parseInt(startCmd[2]);
			// Dry runs use the update-mode mapping; either mapping is reduced to baseline packs.
			Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(),
					DeployModel.DRYDUN.equals(deployModel));
			packMapping = getComponentsBasePackMapping(packMapping);
			Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(cluster);
			startScript = resolveLocalVariables(instance, packMapping, serviceMapping, startScript);
			cmdArgs = resolveLocalVariables(instance, packMapping, serviceMapping, cmdArgs);
			String[] startArgs = StringUtils.split(cmdArgs);

			String[] stopCmd = stackDef.getStopCommand(packName, service.getComponentName(), role.getName(), null);
			String stopScript = stopCmd[0];
			stopScript = resolveLocalVariables(instance, packMapping, serviceMapping, stopScript);
			cmdArgs = stopCmd[1];
			cmdArgs = resolveLocalVariables(instance, packMapping, serviceMapping, cmdArgs);
			String[] stopArgs = StringUtils.split(cmdArgs);
			int stopScriptTimeout = Integer.parseInt(stopCmd[2]);
			LOG.debug("In Process start, final argument list from the controller {}", Arrays.asList(startArgs));
			LOG.debug("In Process stop, final argument list from the controller {}", Arrays.asList(stopArgs));

			// The process info carries the baseline pack name, while start and stop commands come
			// from the full install pack.
			actionArgs.put(
					"ProcessInfo", new com.huawei.bigdata.om.controller.api.common.Value()
							.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.SERVICE)
									.setStartScript(startScript).setStopScript(stopScript)
									.setStartScriptArgs(Arrays.asList(startArgs))
									.setStopScriptArgs(Arrays.asList(stopArgs))
									.setStartScriptTimeout(startScriptTimeout).setStopScriptTimeout(stopScriptTimeout)
									.setInstanceId(instanceId).setPackName(basePackName).setServiceName(serviceName)
									.setComponentName(componentName).setRoleName(roleName)));
		} else {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value()
							.setProcessInfo(new ProcessInfo().setProcessType(ProcessType.NON_SERVICE)
									.setPackName(basePackName).setServiceName(serviceName)
									.setComponentName(componentName).setRoleName(roleName)));
		}
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.PROCESS_INSTALL)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(role.getName())
				.setActionArgs(actionArgs);
	}

	/**
	 * Isolated instances get UNINSTALL_SUCCESS raised directly and no action.
	 */
	private Action getUnInstallAction(final ManagedRoleInstance instance) {

		if (instance.getOperationStatus() == EntityOperationState.ISOLATED) {
			instance.getStateMachineInvoker().getEventHandler()
					.handle(new RoleInstanceEvent(RoleInstanceEventType.UNINSTALL_SUCCESS, instance));
			return null;
		}
		final ManagedRole role = instance.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();
		String packName = instance.getCurrentPack(EventType.OperationCategory.OP_CATEGORY_INSTALL);
		// The current pack's patch packs are joined with commas; an empty list gives an empty
		// string.
		List<String> patchPackageList = patchManager.getPatchPackName(packName);
		String packageString = StringUtils.join(patchPackageList, ",");
		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		actionArgs.put("patchList",new com.huawei.bigdata.om.controller.api.common.Value().setStr(packageString));

		String serviceName = service.getName();
		String componentName = service.getComponentName();

		if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(new ProcessInfo()
							.setProcessType(ProcessType.SERVICE).setPackName(packName).setServiceName(serviceName).setComponentName(componentName)));

		} else {
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(new ProcessInfo()
							.setProcessType(ProcessType.NON_SERVICE).setPackName(packName).setServiceName(serviceName).setComponentName(componentName)));
		}

		DeployModel deployModel = instance.isDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL)
				? DeployModel.DRYDUN
				: DeployModel.NORMAL;
		actionArgs.put("DeployModel",
				new com.huawei.bigdata.om.controller.api.common.Value().setDeployModel(deployModel));
		String installFileName = stackDef.getComponentPackageName(packName, service.getComponentName());
		actionArgs.put("InstallationFileName",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(installFileName));
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.PROCESS_UNINSTALL)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(role.getName())
				.setActionArgs(actionArgs);
	}

	private Action getPatchInstallAction(ManagedRoleInstance operand) {
		return getPatchOperationAction(operand, ActionType.PATCH_INSTALL);
	}

	private Action getPatchUninstallAction(ManagedRoleInstance operand) {
		return getPatchOperationAction(operand, ActionType.PATCH_UNINSTALL);
	}

	/**
	 * Shared by patch install and uninstall; returns null, queuing nothing, if patch definitions,
	 * the component or a role with an install script cannot be found.
	 */
	private Action getPatchOperationAction(ManagedRoleInstance operand, ActionType patchActionType) {
		ManagedRole role = operand.getAssociatedRole();
		ManagedService service = role.getAssociatedService();
		ManagedCluster cluster = service.getAssociatedCluster();
		String nextOprPatch = operand.getNextOprPatchVersion();
		String serviceName = service.getName();
		String roleName = role.getName();
		String componentName = service.getComponentName();
		if (null == patchDef) {
			LOG.error("Error : Can't find StackPatchDefinitions, skip patch operate {}.", patchActionType);
			return null;
		}
		Component component = patchDef.findComponent(nextOprPatch, componentName);
		if (null == component) {
			LOG.error("Get component patch info failed, patchActionType = {}, patchversion = {}, component = {}.",
					patchActionType, nextOprPatch, serviceName);
			return null;
		}
		boolean hasProcessInfo = true;
		// A fixed one-entry table maps one component.role key to another role of the same
		// component whose patch scripts are reused; that path also switches to NON_SERVICE process
		// info.
		com.huawei.bigdata.om.controller.model.patch.Role patchRole = component.findRole(roleName);
		if (patchRole == null) {
			Map<String, String> roleMap = new HashMap<>();
			roleMap.put("Spark2x.IndexServer2x", "JobHistory2x");
			if (roleMap.containsKey(componentName + "." + roleName)) {
				hasProcessInfo = false;
				patchRole = component.findRole(roleMap.get(componentName + "." + roleName));
			}
		}
		// The install script must exist even for patch uninstall.
		if (null == patchRole || null == patchRole.getInstallScript()) {
			LOG.error("Get role patch info failed, patchActionType = {}, patchversion = {}, rolename = {}.",
					patchActionType, nextOprPatch, roleName);
			return null;
		}

		String patchDir = component.getPatchDir();
		// The backup directory is always backup under the patch home, whatever the patch.
		String backupDir = PatchPackageUtil.BIGDATA_PATCH_HOME + File.separator + "backup";

		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		actionArgs.put("COMPONENT_NAME",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(componentName));
		actionArgs.put("ROLE_NAME", new com.huawei.bigdata.om.controller.api.common.Value().setStr(roleName));
		actionArgs.put("CURRENT_OPERATOR_PATCH_DIR", new com.huawei.bigdata.om.controller.api.common.Value().setStr(patchDir));
		actionArgs.put("CURRENT_OPERATOR_PATCH_BACKUP_DIR",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(backupDir));
		// Both workspaces become actual install paths; a null workspace gives an empty string.
		actionArgs.put("DST_WORKSPACE",new com.huawei.bigdata.om.controller.api.common.Value().setStr(getInstallPath(service, operand.getPatchDstWorkspace())));
		actionArgs.put("SRC_WORKSPACE",new com.huawei.bigdata.om.controller.api.common.Value().setStr(getInstallPath(service, operand.getPatchSrcWorkspace())));

		if (hasProcessInfo) {
			actionArgs.put("ProcessInfo",new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(getProcessInfo(operand)));
		} else {
			String basePackName = patchManager.getBasePackName(operand.getPatchDstWorkspace());
			String packageName = stackDef.getComponentPackageName(basePackName, service.getComponentName());
			String installPackagePath = DeployViewUtil.getInstanceInstallPackage(basePackName, packageName);
			actionArgs.put("ProcessInfo",
					new com.huawei.bigdata.om.controller.api.common.Value().setProcessInfo(new ProcessInfo()
							.setProcessType(ProcessType.NON_SERVICE).setInstanceId(operand.getId()).setPackName(operand.getPatchDstWorkspace()).setServiceName(serviceName)
									.setComponentName(componentName).setRoleName(roleName).setInstallationPackage(installPackagePath)));
		}
		// Each known type adds its script path and arguments; any other type only logs a warning
		// and gets no script entries.
		switch (patchActionType) {
		case PATCH_INSTALL:
			initInstallPatchArgs(patchRole, patchDir, actionArgs);
			break;
		case PATCH_UNINSTALL:
			initUninstallPatchArgs(patchRole, patchDir, actionArgs);
			break;
		default:
			LOG.warn("Patch action type {} is incorrect.", patchActionType);
			break;
		}

		return new Action().setId(actionIdGen.next().intValue()).setType(patchActionType).setClusterId(cluster.getId())
				.setServiceId(service.getId()).setRoleName(role.getName()).setActionArgs(actionArgs);
	}

	/**
	 * Builds process info pointing at the patch destination workspace: start and stop commands
	 * come from the pack that mapping gives for this component.
	 */
	private ProcessInfo getProcessInfo(ManagedRoleInstance instance) {
		int instanceId = instance.getId();
		final ManagedRole role = instance.getAssociatedRole();
		final String roleName = role.getName();
		final ManagedService service = role.getAssociatedService();
		final String serviceName = service.getName();
		final String componentName = service.getComponentName();
		final int clusterId = service.getAssociatedCluster().getId();
		String basePackName = patchManager.getBasePackName(instance.getPatchDstWorkspace());
		String packageName = stackDef.getComponentPackageName(basePackName, service.getComponentName());
		String installPackagePath = DeployViewUtil.getInstanceInstallPackage(basePackName, packageName);

		if (service.isApplicableFor(EventType.OperationCategory.OP_CATEGORY_LIFECYCLE)) {
			Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(clusterId,false);
			// The mapping is adjusted so components patched up to the destination pack resolve to
			// their patch pack.
			packMapping = getPatchInstallPackMapping(clusterId, instance.getPatchDstWorkspace(), packMapping);
			String packName = packMapping.get(componentName);
			LOG.debug("Get pack name {} with dstWorkspace {}.", packName, instance.getPatchDstWorkspace());
			Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(
					instance.getAssociatedService().getAssociatedCluster());
			String[] startCmd = stackDef.getStartCommand(packName, service.getComponentName(), role.getName(), null);
			String startScript = resolveLocalVariables(instance, packMapping, serviceMapping, startCmd[0]);
			String[] startArgs = StringUtils
					.split(resolveLocalVariables(instance, packMapping, serviceMapping, startCmd[1]));
			int startScriptTimeout = Integer.parseInt(startCmd[2]);

			String[] stopCmd = stackDef.getStopCommand(packName, service.getComponentName(), role.getName(), null);
			String stopScript = resolveLocalVariables(instance, packMapping, serviceMapping, stopCmd[0]);
			String[] stopArgs = StringUtils
					.split(resolveLocalVariables(instance, packMapping, serviceMapping, stopCmd[1]));
			int stopScriptTimeout = Integer.parseInt(stopCmd[2]);
			LOG.debug("In Process start, final argument list from the controller {}", Arrays.asList(startArgs));
			LOG.debug("In Process stop, final argument list from the controller {}", Arrays.asList(stopArgs));
			return new ProcessInfo().setProcessType(ProcessType.SERVICE).setStartScript(startScript)
					.setStopScript(stopScript).setStartScriptArgs(Arrays.asList(startArgs))
					.setStopScriptArgs(Arrays.asList(stopArgs)).setStartScriptTimeout(startScriptTimeout)
					.setStopScriptTimeout(stopScriptTimeout).setInstanceId(instanceId)
					.setPackName(instance.getPatchDstWorkspace()).setServiceName(serviceName)
					.setComponentName(componentName).setRoleName(roleName).setInstallationPackage(installPackagePath);
		} else {
			return new ProcessInfo().setProcessType(ProcessType.NON_SERVICE).setInstanceId(instanceId)
					.setPackName(instance.getPatchDstWorkspace()).setServiceName(serviceName)
					.setComponentName(componentName).setRoleName(roleName).setInstallationPackage(installPackagePath);
		}
	}

	/**
	 * Package file comes from the baseline pack while the install home uses the given pack; either
	 * argument null gives an empty string.
	 */
	private String getInstallPath(ManagedService service, String packName) {
		if (service != null && packName != null) {
			String basePackName = patchManager.getBasePackName(packName);
			String packageName = stackDef.getComponentPackageName(basePackName, service.getComponentName());
			return DeployViewUtil.getInstanceActualInstallHome(packName, packageName);
		} else {
			return "";
		}
	}

	/**
	 * Script path is the patch directory, the file separator and the script name; arguments are
	 * sent as one string.
	 */
	private void initInstallPatchArgs(com.huawei.bigdata.om.controller.model.patch.Role patchRole, String patchDir,
			Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs) {
		String scriptName = patchRole.getInstallScript().getName();
		String scriptArgs = patchRole.getInstallScript().getArgs();
		actionArgs.put("PATCH_INSTALL_SCRIPT",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(patchDir + File.separator + scriptName));
		actionArgs.put("PATCH_INSTALL_SCRIPT_ARGS", new com.huawei.bigdata.om.controller.api.common.Value().setStr(scriptArgs));
	}

	private void initUninstallPatchArgs(com.huawei.bigdata.om.controller.model.patch.Role patchRole, String patchDir,
			Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs) {
		String scriptName = patchRole.getUninstallScript().getName();
		String scriptArgs = patchRole.getUninstallScript().getArgs();
		actionArgs.put("PATCH_UNINSTALL_SCRIPT",
				new com.huawei.bigdata.om.controller.api.common.Value().setStr(patchDir + File.separator + scriptName));
		actionArgs.put("PATCH_UNINSTALL_SCRIPT_ARGS", new com.huawei.bigdata.om.controller.api.common.Value().setStr(scriptArgs));
	}

	/**
	 * Returns null for null arguments; otherwise the action carries no cluster, service or role
	 * ids, only the process list.
	 */
	public Action buildNodeConsistencyAction(ManagedNode managedNode, ClusterHandle clsHandle) {
		if (ValidateUtil.isNull(managedNode, clsHandle)) {
			LOG.error("Invalid params.");
			return null;
		}

		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		List<ManagedRoleInstance> instances = managedNode.getHostedRoleInstances();
		if (!CollectionUtils.isEmpty(instances)) {
			// Process names joined with commas, such as p1,p2; with no hosted instances no
			// ProcessList key is added.
			StringBuffer processes = new StringBuffer();
			boolean firstEnter = true;
			for (ManagedRoleInstance managedRoleInstance : instances) {
				if (!firstEnter) {
					processes.append(",");
				}
				ManagedRole role = managedRoleInstance.getAssociatedRole();
				ManagedService service = role.getAssociatedService();
				ManagedCluster cluster = service.getAssociatedCluster();
				String processName = ControllerUtil.getProcessName(cluster.getId(), service.getId(), role.getName());
				processes.append(processName);
				firstEnter = false;
			}

			actionArgs.put("ProcessList", new com.huawei.bigdata.om.controller.api.common.Value().setStr(processes.toString()));
		}

		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.NODE_CONSISTENCY)
				.setActionArgs(actionArgs);
	}

	/**
	 * Resolves with the normal, unreduced pack mapping and splits the resolved args string on
	 * whitespace.
	 */
	public Action buildExecuteScriptAction(ManagedRoleInstance operand, String script, String args, int timeout) {
		final ManagedRole role = operand.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(), false);
		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(cluster);

		String resolvedScript = resolveLocalVariables(operand, packMapping, serviceMapping, script);
		String resolvedArgs = resolveLocalVariables(operand, packMapping, serviceMapping, args);
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.SCRIPT_EXECUTE)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(role.getName())
				.setScript(resolvedScript).setScriptArgs(Arrays.asList(StringUtils.split(resolvedArgs)))
				.setTimeout(timeout);
	}

	/**
	 * Copies args before resolving so the caller's array is untouched; null or empty args are
	 * passed through unresolved.
	 */
	public Action buildExecuteScriptAction(ManagedRoleInstance operand, String script, String[] args) {
		final ManagedRole role = operand.getAssociatedRole();
		final ManagedService service = role.getAssociatedService();
		final ManagedCluster cluster = service.getAssociatedCluster();
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(), false);
		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(cluster);
		String resolvedScript = resolveLocalVariables(operand, packMapping, serviceMapping, script);

		String[] tempArgs;
		if ((args != null) && (args.length > 0)) {
			tempArgs = new String[args.length];
			System.arraycopy(args, 0, tempArgs, 0, args.length);
			for (int i = 0; i < args.length; i++) {
				tempArgs[i] = resolveLocalVariables(operand, packMapping, serviceMapping, tempArgs[i]);
			}
		} else {
			tempArgs = args;
		}
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.SCRIPT_EXECUTE)
				.setClusterId(cluster.getId()).setServiceId(service.getId()).setRoleName(role.getName())
				.setScript(resolvedScript).setScriptArgs(Arrays.asList(tempArgs));
	}

	/**
	 * Marked not to log its arguments; the two arguments carry current and deleted host lists.
	 */
	public Action genUpdateHostsAction() {
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.HOSTS_UPDATE)
				.setShouldLogArgs(false).setScriptArgs(calculateHostArgs());
	}

	/**
	 * Produces two strings such as CURRENT##ip1@host1@1,ip2@host2@1 and DELETED##value1,value2.
	 */
	private List<String> calculateHostArgs() {
		List<String> hostArgs = new ArrayList<>();
		hostArgs.add("CURRENT##" + this.getCurrentAllHosts());
		hostArgs.add("DELETED##" + this.getAllHasDeletedHosts());
		return hostArgs;
	}

	private String getCurrentAllHosts() {
		List<String> allNodesEtcHost = new ArrayList<>();
		Collection<ManagedNode> allNodes = ManagedNode.getAllNodes();
		for (ManagedNode managedNode : allNodes) {
			allNodesEtcHost.add(
					managedNode.getHostBusinessIP() + "@" + managedNode.getHostName() + "@" + managedNode.getClusterId());
		}
		return StringUtils.join(allNodesEtcHost.toArray(), ",");
	}

	/**
	 * Deleted-host values are kept only if their IP key no longer belongs to a managed node, so
	 * re-added hosts drop out.
	 */
	private String getAllHasDeletedHosts() {
		List<String> hasDeletedHosts = new ArrayList<>();
		Map<String, String> map = ManagedNode.getHasDeletedHosts();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			String businessIP = entry.getKey();
			if (ManagedNode.getManagedNodeByIP(businessIP) != null) {
				continue;
			} else {
				hasDeletedHosts.add(entry.getValue());
			}
		}
		LOG.info("hasDeletedHosts is {}, size is {}.", hasDeletedHosts, hasDeletedHosts.size());
		return StringUtils.join(hasDeletedHosts.toArray(), ",");
	}

	/**
	 * Rewrites the caller's keytab map in place and sends that same map as the action arguments.
	 */
	public Action genKeytabAction(ManagedRoleInstance operand, int clusterId, int serviceId, String roleName,
			Map<String, com.huawei.bigdata.om.controller.api.common.Value> keytabContent) {
		LOG.info("Enter genKeytabAction.");
		DeployModel deployModel = operand.isDryRunModel(EventType.OperationCategory.OP_CATEGORY_INSTALL)
				? DeployModel.DRYDUN
				: DeployModel.NORMAL;
		Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs = new HashMap<>();
		actionArgs.put("DeployModel",
				new com.huawei.bigdata.om.controller.api.common.Value().setDeployModel(deployModel));
		Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(clusterId,
				DeployModel.DRYDUN.equals(deployModel));
		Map<String, Map<String, ManagedRole>> serviceMapping = getServiceMapping(
				operand.getAssociatedService().getAssociatedCluster());
		String keytabDest;
		for (Map.Entry<String, com.huawei.bigdata.om.controller.api.common.Value> entry : keytabContent.entrySet()) {
			String key = entry.getKey();
			// Only the first KEYTAB_DEST entry containing #{conf_dir} is resolved; the loop then
			// stops.
			if (key.equals(KEYTAB_DEST)) {
				keytabDest = entry.getValue().getStr();
				if (keytabDest.contains("#{conf_dir}")) {
					keytabDest = resolveLocalVariables(operand, packMapping, serviceMapping, keytabDest);
					entry.setValue(new com.huawei.bigdata.om.controller.api.common.Value().setStr(keytabDest));
					break;
				}
			}
		}
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.KEYTAB_UPDATE)
				.setClusterId(clusterId).setServiceId(serviceId).setRoleName(roleName).setActionArgs(keytabContent);
	}

	/**
	 * Carries only an id and type.
	 */
	public Action genShootdownNodeAction() {
		return new Action().setId(actionIdGen.next().intValue()).setType(ActionType.SHOOTDOWN_UNREGISTERED_NODE);
	}

	/**
	 * Removes the first ${option} and appends the running command's option type at the end: [a,
	 * ${option}, b] becomes [a, b, T]. With no running command the token stays.
	 */
	private String[] appendActionScriptArgs(String[] scriptArgs) {
		for (int counter = 0; counter < scriptArgs.length; counter++) {
			if (scriptArgs[counter].equals("${option}") && commandProcessor.getCurrentRunningCommand() != null) {
				scriptArgs = ArrayUtils.remove(scriptArgs, counter);
				scriptArgs = ArrayUtils.add(scriptArgs,
						commandProcessor.getCurrentRunningCommand().getCommandOptionType().toString());
				break;
			}
		}
		return scriptArgs;
	}

	/**
	 * Moves the first ${logicClusterName} to the end, filled with the name; post-install gets it
	 * prefixed with extention#. [a, ${logicClusterName}, b] with lc becomes [a, b, extention#lc];
	 * a blank name appends an empty string.
	 */
	private String[] appendActionScriptLogicArgs(String[] scriptArgs, ActionType actionType) {
		String logicClusterName = getLogicClusterName();
		if (StringUtils.isNotBlank(logicClusterName) && ActionType.POST_INSTALL.equals(actionType)) {
			StringBuilder extention = new StringBuilder();
			extention.append("extention#");
			extention.append(logicClusterName);
			logicClusterName = extention.toString();
		}
		for (int counter = 0; counter < scriptArgs.length; counter++) {
			if (scriptArgs[counter].equals("${logicClusterName}")) {
				scriptArgs = ArrayUtils.remove(scriptArgs, counter);
				scriptArgs = ArrayUtils.add(scriptArgs, logicClusterName);
				break;
			}
		}
		return scriptArgs;
	}

	/**
	 * Unlike the other helpers, replaces the first ${IS_CLOUD} token at the same position.
	 */
	private String[] appendActionScriptCloudArgs(String[] scriptArgs) {
		for (int counter = 0; counter < scriptArgs.length; counter++) {
			if (scriptArgs[counter].equals(commandOptionScriptCloudArg)) {
				scriptArgs = ArrayUtils.remove(scriptArgs, counter);
				scriptArgs = ArrayUtils.add(scriptArgs, counter, "false");
				break;
			}
		}
		return scriptArgs;
	}

	/**
	 * Adds CommandOptionType only while a command is running.
	 */
	private void appendCommandTypeToActionArgs(Map<String, com.huawei.bigdata.om.controller.api.common.Value> actionArgs) {
		if (commandProcessor.getCurrentRunningCommand() != null) {
			CommandOptionType cot = commandProcessor.getCurrentRunningCommand().getCommandOptionType();
			LOG.debug("The current type of operation is {}.", cot.toString());
			actionArgs.put("CommandOptionType", new com.huawei.bigdata.om.controller.api.common.Value().setStr(cot.toString()));
		}
	}

	/**
	 * Only logic-cluster restart, role-instance create and node-add commands supply a name; blank,
	 * null or any other case returns an empty string.
	 */
	private String getLogicClusterName() {
		String logicClusterName = "";
		if (commandProcessor.getCurrentRunningCommand() != null) {
			if (commandProcessor.getCurrentRunningCommand() instanceof RestartLogicClusterCommand) {
				logicClusterName = ((RestartLogicClusterCommand) commandProcessor.getCurrentRunningCommand())
						.getLogicClusterName();
			} else if (commandProcessor.getCurrentRunningCommand() instanceof RoleInstanceCreateCommand) {
				logicClusterName = ((RoleInstanceCreateCommand) commandProcessor.getCurrentRunningCommand())
						.getLogicClusterName();
			} else if (commandProcessor.getCurrentRunningCommand() instanceof NodesAddCommand) {
				logicClusterName = ((NodesAddCommand) commandProcessor.getCurrentRunningCommand()).getLogicClusterName();
			} else {
				return "";
			}
		}

		if (StringUtils.isNotBlank(logicClusterName)) {
			return logicClusterName;
		}

		return "";
	}

	/**
	 * Rewrites the given map in place, each pack replaced by its baseline stack, and returns it; a
	 * null map yields a new empty map.
	 */
	private Map<String, String> getComponentsBasePackMapping(Map<String, String> packMapping) {
		if (packMapping == null){
			return new HashMap<>();
		}
		for (Map.Entry<String, String> entry : packMapping.entrySet()) {
			String packName = entry.getValue();
			ClusterVersion version = new ClusterVersion(packName);
			packMapping.put(entry.getKey(), version.getBaselineStack());
		}
		return packMapping;
	}


	/**
	 * Points components at the newest patch pack up to the given destination pack; a null
	 * destination returns the mapping unchanged, or empty if null.
	 */
	private  Map<String, String>  getPatchInstallPackMapping(int clusterId, String packName, Map<String, String> packMapping) {
		if (packName == null) {
			if (packMapping == null){
				return new HashMap<>();
			}
			return packMapping;
		}
		ClusterVersion version = new ClusterVersion(packName);
		List<PatchPackageEntity> pkgs = patchManager.getPatchPackages4ClusterIncludePrePatchPackages(clusterId);
		List<ComponentPatchPathEntity> paths = patchManager.getAllComponentPatches();

		// keep only the given pack and patch packs not newer than it
		Set<String> packNameSet = new HashSet<>();
		for (PatchPackageEntity pkg : pkgs) {
			ClusterVersion ver = new ClusterVersion(pkg.getPackName());
			// Keeps packages not newer than the destination: destination V2 keeps V1 and V2
			// packages and drops V3.
			if (packName.equals(pkg.getPackName()) ||  version.compareTo(ver) >= 0) {
				packNameSet.add(pkg.getPackName());
			}
		}

		// Only components already mapped are touched; A mapped to P1 with a path to P2 in the set
		// moves to P2 if P1 is older or outside the set.
		for (ComponentPatchPathEntity path : paths) {
			if (packNameSet.contains(path.getDstPackName())) {
				String pckName = packMapping.get(path.getComponentName());
				if (pckName == null) {
					continue;
				}
				if ((PatchPackageUtil.comparePackName(pckName, path.getDstPackName()) < 0)
						|| (packNameSet.contains(pckName) == false)) {
					packMapping.put(path.getComponentName(), path.getDstPackName());
				}
			}
		}
		return packMapping;
	}


}
