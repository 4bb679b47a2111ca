/*
 * Runs one extra command ("extracmd") that the stack defines for a service, by checking the
 * request and then running the command's scripts on selected role instances. The constructor
 * stores the request, and init resolves the service and the command definition once injection is
 * done. execute then runs VerificationTask (validateParameters, then constructActions) and hands
 * the resulting actions to ExtracmdExcuteTask. Each action targets one host and all actions run at
 * the same time; their script exit codes, gathered in the shared resultMap, set the final command
 * status. Every verification failure is an IllegalArgumentException from Preconditions, which
 * execute turns into a FAILURE status.
 */
package com.huawei.bigdata.om.controller.command;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.configupdate.ConfigItem;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.Extracmd;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.model.stack.component.Targetrole;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.wcc.framework.util.encrypt.Crypter;
import org.wcc.framework.util.encrypt.CrypterFactory;

/**
 * extracmd operation for services
 */
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Named("extracmdOperationCommand")
public class ExtracmdOperationCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ExtracmdOperationCommand.class);

    /**
     * Separator for the verify checkservice list, so "A,B" checks services A and B; the parts are
     * not trimmed, so in "A, B" the second name keeps its leading space.
     */
    private static final String CHECKSERVICE_SPLITER = ",";

    /**
     * Accepted values of a targetrole's instance attribute, compared case-sensitively; an empty
     * attribute is treated like "active" in getTargetRoleInstance.
     */
    private static final String EXTRACMD_TARGETROLE_INSTANCE_ACTIVE = "active";

    private static final String EXTRACMD_TARGETROLE_INSTANCE_STANDBY = "standby";

    private static final String EXTRACMD_TARGETROLE_INSTANCE_ALL = "all";

    private static final String EXTRACMD_TARGETROLE_INSTANCE_ONE = "one";

    /**
     * "param" takes pair names from the caller's pairs list, while "pickone" uses the first pair
     * name that yields instances; any other pairs value means no pair filter (a null pair name).
     */
    private static final String EXTRACMD_TARGETROLE_PAIRS_PARAM = "param";

    private static final String EXTRACMD_TARGETROLE_PAIRS_PICKONE = "pickone";

    /**
     * Fallback for the role's check period, in milliseconds because it is added to
     * System.currentTimeMillis(); 30000 is 30 seconds.
     */
    private static final long DEFAULT_SERVICE_CHECK_PERIOD = 30000;

    /**
     * Role configuration key whose "value" entry is parsed as an int period by
     * getServiceCheckPeriod.
     */
    private static final String SERVICE_CHECK_PERIOD = "service.check.period";

    /**
     * Set in init; stays null when the cluster has no service of that name, which leaves extracmd
     * null too.
     */
    ManagedService managedService;

    private String serviceName;

    private String extracmdName;

    /**
     * Pair names supplied by the caller, read only when a targetrole has pairs="param", where the
     * list must not be empty.
     */
    private List<String> pairs;

    private int clusterId;

    /**
     * Null when the service or the command definition is not found; validateParameters rejects
     * that before constructActions dereferences it.
     */
    private Extracmd extracmd;

    /**
     * Appended after the script's own args in every action by appendArgsFromUI.
     */
    private String argsFromUi;

    /**
     * The constructor stores the AES_CBC-encrypted text, while setSpecArgsFromUI assigns the given
     * value unchanged.
     */
    private String specArgsFromUI;

    /**
     * When true, execute does not add the verification step to the profile, but the checks still
     * run.
     */
    private boolean asInternalCommand = false;

    @Inject
    private StackDefinitions stackDefinations;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private Clusters clsHandles;

    public void setAsInternalCommand(boolean asInternalCommand) {
        this.asInternalCommand = asInternalCommand;
    }

    public String getSpecArgsFromUI() {
        return specArgsFromUI;
    }

    public void setSpecArgsFromUI(String specArgsFromUI) {
        this.specArgsFromUI = specArgsFromUI;
    }

    public String getArgsFromUi() {
        return argsFromUi;
    }

    public void setArgsFromUi(String argsFromUi) {
        this.argsFromUi = argsFromUi;
    }

    /**
     * Both tasks are built with the command, and execute adds their steps in this order:
     * verification, then execution.
     */
    private VerificationTask verification = new VerificationTask("RESID_OM_STEPCOMMON_0001");

    private ExtracmdExcuteTask extracmdExcute = new ExtracmdExcuteTask("RESID_OM_ACTION_0001");

    /**
     * Maps an instance name, or "name@scriptName" when that name is already taken, to the result
     * of performAction. It is concurrent because pool threads write to it, and it is shared by
     * reference as the execution step's result details.
     */
    private Map<String, Map<String, String>> resultMap = new ConcurrentHashMap<String, Map<String, String>>();

    /**
     * specArgsFromUI is encrypted only when non-empty; for null or "" the field stays null and
     * adds nothing to action args.
     */
    public ExtracmdOperationCommand(int clusterId, String serviceName, String extracmdName, List<String> pairs,
            String argsFromUi, String specArgsFromUI) {
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.extracmdName = extracmdName;
        this.pairs = pairs;
        this.getProfile().setClusterId(clusterId);
        this.argsFromUi = argsFromUi;
        if (!StringUtils.isEmpty(specArgsFromUI)) {
            Crypter crypter = CrypterFactory.getCrypter("AES_CBC");
            this.specArgsFromUI = crypter.encrypt(specArgsFromUI);
        }
    }

    @PostConstruct
    public void init() {
        // Looks up the service again by name; fields like clusterUtil are injected only after
        // construction, so this cannot run in the constructor.
        this.managedService = clusterUtil.getServiceByName(clusterId, serviceName);
        if (managedService != null) {
            this.extracmd =
                    this.stackDefinations.getServiceExtracmdByName(
                            this.clusterUtil.getClusterHandleById(this.clusterId).getStackName(),
                            managedService.getComponentPackName(), managedService.getComponentName(), extracmdName);
        }
    }

    /**
     * 执行extracmd 命令
     */
    @Override
    public void execute() {
        LOG.info("ExcmdCommand execution started. Service={}, extracmdName={},clusterId = {}", this.serviceName,
                this.extracmdName, this.clusterId);

        // Internal callers get only the execution step, so their progress shows one step.
        if (!asInternalCommand) {
            addStep(verification.getStep());
        }
        addStep(extracmdExcute.getStep());

        // Status becomes IN_PROGRESS before any check, so a failing check moves it straight from
        // IN_PROGRESS to FAILURE.
        updateStatus(CommandProfile.CommandStatus.IN_PROGRESS);

        /** 检查并构造actions **/
        verification.setStartProgressInfo("Verification starts.");
        List<Action> actions;
        // Only IllegalArgumentException, the type Preconditions throws, is caught here. It ends
        // the command with FAILURE and the check's message, and other runtime exceptions propagate
        // to the caller.
        try {
            verification.validateParameters();
            actions = verification.constructActions();
        } catch (IllegalArgumentException e) {
            LOG.error("ExtracmdCommand execution failed due to {}", e);
            verification.setEndProgressInfo(Step.StepStatus.FAILURE, "Error details : " + e.getMessage());
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0085", e.getMessage());
            return;
        }
        verification.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");

        /** 判断是否被终止 **/
        if (this.updateStatusIfAborting()) {
            return;
        }

        /** 开始执行Action **/
        extracmdExcute.setStartProgressInfo("Begin to perform command actions.");
        // execute sets the final SUCCESS or FAILURE status itself from the script exit codes.
        extracmdExcute.execute(actions);
        LOG.info("ExcmdCommand execution finished. status is {}", getStatus());
    }

    @Override
    public String toString() {
        return "Extracmd for service " + this.serviceName + " with extracmdName " + this.extracmdName;
    }

    @Override
    public String getCommandDescriptionLocale() {
        // Falls back to a fixed English text when init found no command definition.
        if (this.extracmd != null) {
            return this.extracmd.getTitle();
        }
        return "Unknown Extracmd Operation";
    }

    @Override
    public boolean isNeedDataPersist() {
        return false;
    }

    /**
     * 参数校验
     */
    private class VerificationTask extends SimpleTask {
        public VerificationTask(String stepDescription) {
            super(stepDescription);
        }

        private void validateParameters() {
            // Progress moves 10, 30, 50, 70, 90 as each group of checks passes; the first failing
            // check throws and ends the step.
            updateStep(Step.StepStatus.IN_PROGRESS, 10f);
            /** 校验集群 **/
            Preconditions.checkArgument(clusterId > 0, "Cluster.Id must be a positive integer.");
            // A missing handle fails here, using a resource message formatted with the cluster id.
            ClusterHandle clsHandle = clsHandles.getClusterHandleById(clusterId);
            Preconditions.checkArgument(clsHandle != null,
                    LanguageRepository.getLanResById("en-us", "RESID_OM_CONFIGAUDIT_0002"), clusterId);
            ManagedCluster managedCluster = clsHandle.getManagedCluster();
            // An uninstalled (detached) cluster is rejected even when its handle still exists.
            Preconditions.checkArgument(!managedCluster.isDetached(),
                    "Failed to perform this operation. The specified cluster %s has been uninstalled.", clusterId);

            // The service is looked up again here rather than trusting managedService, so the
            // check reflects the cluster at execution time.
            updateStep(Step.StepStatus.IN_PROGRESS, 30f);
            /** 校验Service **/
            Preconditions.checkArgument(clusterUtil.getServiceByName(clusterId, serviceName) != null, String.format(
                    Locale.ENGLISH, LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0020"),
                    serviceName));

            updateStep(Step.StepStatus.IN_PROGRESS, 50f);
            /** 校验extracmd command **/
            Preconditions.checkArgument(extracmd != null,
                    String.format(Locale.ENGLISH, "Command for service %s with name %s is empty.", serviceName,
                            extracmdName));

            updateStep(Step.StepStatus.IN_PROGRESS, 70f);
            /** 处理verify->checkservice的依赖关系 **/
            if (extracmd.getVerify() != null && !StringUtils.isEmpty(extracmd.getVerify().getCheckservice())) {
                // 依赖多个服务以“,”为分隔符
                String checkservice = extracmd.getVerify().getCheckservice();
                // Each listed name must resolve as a service this service depends on, and must be
                // exactly GOOD; any other health state fails the whole command.
                String[] checkservices = checkservice.split(CHECKSERVICE_SPLITER);
                for (String service : checkservices) {
                    ManagedService onService = clusterUtil.getDependOnService(clusterId, serviceName, service);
                    Preconditions.checkArgument(onService != null, String.format(Locale.ENGLISH,
                            "Operation depends on service %s, but service %s does not exist.", service, service));

                    LOG.info("Service status is {}", onService.getHealthState());
                    EntityHealthState status = onService.getHealthState();
                    Preconditions.checkArgument(status == EntityHealthState.GOOD, String.format(Locale.ENGLISH,
                            "Operation depends on service %s, but service %s 's health status is %s. Please check.",
                            service, service, status));
                }
            }

            // The remaining progress up to completion is not set by this task.
            updateStep(Step.StepStatus.IN_PROGRESS, 90f);
        }

        /**
         * 构造action并进行最终的参数校验
         */
        private List<Action> constructActions() {
            /** 获取依赖的服务 **/
            ManagedService service = clusterUtil.getServiceByName(clusterId, serviceName);
            // Actions are built as scripts × targetroles × selected instances. For example, two
            // scripts and one role with three instances under "all" give six actions.
            List<Action> actions = new ArrayList<>();

            for (Script script : extracmd.getScript()) {
                for (Targetrole targetrole : extracmd.getTargetrole()) {
                    List<ManagedRoleInstance> instances = new ArrayList<>();
                    LOG.info("TargetRole detail: role={}, pairs={}, instance={},timeout={}", targetrole.getValue(),
                            targetrole.getPairs(), targetrole.getInstance(), targetrole.getTimeout());

                    // A role named in the definition but absent from the service is only logged
                    // and skipped; it does not fail the command.
                    String roleName = targetrole.getValue();
                    /** 校验role **/
                    ManagedRole managedRole = clusterUtil.getRoleByName(roleName, service);
                    if (null == managedRole) {
                        LOG.warn("Skip Role {}.", roleName);
                        continue;
                    }

                    /** targetrole为param时，需要获取pair **/
                    if (EXTRACMD_TARGETROLE_PAIRS_PARAM.equals(targetrole.getPairs())) {
                        // With "param", each pair name contributes its own instances in list
                        // order, so a repeated pair name adds the same instances twice.
                        Preconditions.checkArgument(pairs.size() != 0,
                                String.format(Locale.ENGLISH,
                                        "Command for service %s with name %s need pairName(s) as parameter.",
                                        serviceName, extracmdName));
                        for (String pairName : pairs) {
                            List<ManagedRoleInstance> instanceList = getTargetRoleInstance(managedRole, targetrole,
                                    pairName);
                            instances.addAll(instanceList);
                        }
                    }
                    /** 根据pickone，选取其中一个可用的nameService下的instance **/
                    else if (EXTRACMD_TARGETROLE_PAIRS_PICKONE.equals(targetrole.getPairs())) {
                        // Collects the distinct pair names of the role's instances as candidates
                        // for "pickone".
                        Set<String> nameServiceSet = new HashSet<String>();
                        for (ManagedRoleInstance instance : managedRole.getRoleInstances()) {
                            nameServiceSet.add(instance.getPairName());
                        }
                        if (nameServiceSet.isEmpty()) {
                            Preconditions.checkArgument(false,
                                    String.format(Locale.ENGLISH, "Can't get any nameService."));
                        }
                        List<String> nameServiceList = new ArrayList<String>();
                        nameServiceList.addAll(nameServiceSet);

                        // The set is a HashSet, so when several pair names have usable instances,
                        // which one wins is not determined by insertion order.
                        boolean found = false;
                        // 轮询查询nameService下是否有可用instance
                        for (String nameService : nameServiceSet) {
                            List<ManagedRoleInstance> instanceList;
                            try {
                                // A pair name whose selection throws (for example no single active
                                // instance) is logged and the next one is tried.
                                instanceList = getTargetRoleInstance(managedRole, targetrole, nameService);
                            } catch (Exception e) {
                                LOG.error("ERROR:", e);
                                continue;
                            }
                            if (!instanceList.isEmpty()) {
                                found = true;
                                instances.addAll(instanceList);
                                break;
                            }
                        }
                        // Fails only after every pair name has been tried without any instance.
                        if (!found) {
                            Preconditions.checkArgument(false,
                                    String.format(Locale.ENGLISH, "No Instance available."));
                        }
                    } else {
                        // With a null pair name, active/standby match only instances whose pair
                        // name is null (StringUtils.equals(null, null) is true), while all/one
                        // accept every instance.
                        List<ManagedRoleInstance> instanceList = getTargetRoleInstance(managedRole, targetrole, null);
                        instances.addAll(instanceList);
                    }

                    // Each action carries one host IP, so an instance becomes exactly one action
                    // per script.
                    for (ManagedRoleInstance instance : instances) {
                        Action action = new Action();
                        action.setActionName(extracmd.getName() + "@" + serviceName);
                        action.setArgs(appendArgsFromUI(script.getArgs()));
                        action.setDescription(extracmd.getName() + "@" + serviceName);
                        // 每个action只对应一个节点
                        action.setInstances(instance.getAssociatedNode().getHostIP());

                        action.setMinPassPercentage("");
                        action.setRoleName(roleName);
                        action.setScriptName(script.getName());
                        action.setServiceName(serviceName);
                        action.setClusterId(clusterId);
                        // Timeout comes from the targetrole, so roles in the same command can have
                        // different timeouts.
                        action.setTimeout(targetrole.getTimeout());
                        actions.add(action);
                    }
                }
            }
            LOG.info("Actions size is {}", actions.size());
            // Zero actions, for example when every target role was skipped, fails verification
            // instead of running nothing.
            Preconditions.checkArgument(actions.size() > 0, String.format(Locale.ENGLISH,
                    "Action result of command %s from service %s wrong, actions size should large than 0.",
                    extracmd.getName(), serviceName));
            return actions;
        }

        /**
         * 拼接脚本参数与UI传入的参数
         */
        private String appendArgsFromUI(String args) {
            // Each non-empty part is prefixed with a space, so script args "-a" and UI args "x"
            // give " -a x", and all-empty input gives "".
            String commandArgs = "";
            if (args != null && !StringUtils.isEmpty(args)) {
                commandArgs = commandArgs + " " + args;
            }

            if (argsFromUi != null && !StringUtils.isEmpty(argsFromUi)) {
                commandArgs = commandArgs + " " + argsFromUi;
            }

            if (specArgsFromUI != null && !StringUtils.isEmpty(specArgsFromUI)) {
                commandArgs = commandArgs + " " + specArgsFromUI;
            }
            return commandArgs;
        }

        /**
         * 目标role的instance 可以从pairs参数或targetrole中的pairs中获取，instance 可以是active、standby、all、one
         * 此外，如果instance=active 还需要进行standby健康状态检查
         */
        private List<ManagedRoleInstance> getTargetRoleInstance(ManagedRole managedRole, Targetrole targetrole,
                String pairName) {
            // For active, standby and one, the result has exactly one instance or the method
            // throws; all can return an empty list.
            List<ManagedRoleInstance> instanceList = new ArrayList<>();
            // 默认获取active instance
            if (StringUtils.isEmpty(targetrole.getInstance())
                    || EXTRACMD_TARGETROLE_INSTANCE_ACTIVE.equals(targetrole.getInstance())) {
                // Requires exactly one active instance for the pair name; getManagedRoleInstance
                // throws otherwise.
                ManagedRoleInstance instance = getManagedRoleInstance(managedRole, ProcessHAState.ACTIVE, pairName);
                instanceList.add(instance);

                // With checkstandby set, the matching standby must also exist and be GOOD,
                // although only the active instance is returned.
                if (extracmd.getVerify() != null && extracmd.getVerify().getCheckstandby()) {
                    ManagedRoleInstance standby = getManagedRoleInstance(managedRole, ProcessHAState.STANDBY, pairName);
                    checkStandbyHealth(standby);
                }

            } else if (EXTRACMD_TARGETROLE_INSTANCE_STANDBY.equals(targetrole.getInstance())) {
                ManagedRoleInstance instance = getManagedRoleInstance(managedRole, ProcessHAState.STANDBY, pairName);
                instanceList.add(instance);
            } else if (EXTRACMD_TARGETROLE_INSTANCE_ALL.equals(targetrole.getInstance())) {
                // All instances of the pair, or of the role when the pair name is empty, with no
                // health or observer filtering.
                List<ManagedRoleInstance> instances = getmanagedRoleInstance(managedRole, pairName);
                instanceList.addAll(instances);
            } else if (EXTRACMD_TARGETROLE_INSTANCE_ONE.equals(targetrole.getInstance())) {
                // Picks the first GOOD instance in role order; if none is GOOD the command fails.
                List<ManagedRoleInstance> instances = getmanagedRoleInstance(managedRole, pairName);
                boolean isGoodInstanceFind = false;
                for (int i = 0; i < instances.size() && !isGoodInstanceFind; i++) {
                    ManagedRoleInstance instance = instances.get(i);
                    if (instance.getHealthState() == ProcessHealthState.GOOD) {
                        instanceList.add(instance);
                        isGoodInstanceFind = true;
                    }
                }
                if (instanceList.isEmpty()) {
                    Preconditions.checkArgument(false, " no available instance");
                }
            } else {
                // Any other instance value fails the command.
                Preconditions.checkArgument(
                        false,
                        String.format(
                                Locale.ENGLISH,
                                "<instance=?> definitions of a targetrole can only be 'active' or 'standby', please check components.xml of service %s with extracmdName %s.",
                                serviceName, extracmdName));
            }
            return instanceList;
        }

        /**
         * Observer instances are excluded; the rest must match both the HA state and the pair name
         * exactly. Zero or several matches fail the check, so the returned instance is unique.
         */
        private ManagedRoleInstance getManagedRoleInstance(ManagedRole managedRole, ProcessHAState processHAState,
                String pairName) {
            List<ManagedRoleInstance> instances = new ArrayList<>();
            List<ManagedRoleInstance> managedRoleInstanceList = managedRole.getRoleInstances();
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
                if ("observer".equals(managedRoleInstance.getAddition())) {
                    continue;
                }
                if (processHAState == managedRoleInstance.getHaState()
                        && StringUtils.equals(managedRoleInstance.getPairName(), pairName)) {
                    instances.add(managedRoleInstance);
                }
            }
            Preconditions.checkArgument(instances.size() == 1,
                    String.format(Locale.ENGLISH, "There is no standby instance of role %s.", managedRole.getName()));
            return instances.get(0);
        }

        /**
         * An empty or null pair name returns every instance of the role; otherwise it returns only
         * those whose pair name is equal.
         */
        private List<ManagedRoleInstance> getmanagedRoleInstance(ManagedRole managedRole, String pairName) {
            List<ManagedRoleInstance> instances = new ArrayList<>();
            List<ManagedRoleInstance> managedRoleInstanceList = managedRole.getRoleInstances();
            for (ManagedRoleInstance managedRoleInstance : managedRoleInstanceList) {
                // hasn't set pairName, add all instance
                if (StringUtils.isEmpty(pairName)) {
                    instances.add(managedRoleInstance);
                    continue;
                }
                if (StringUtils.equals(managedRoleInstance.getPairName(), pairName)) {
                    instances.add(managedRoleInstance);
                }
            }

            return instances;
        }

        /**
         * actions for: checkstandby = true && instance: active 命令需要进行备检查
         */
        private void checkStandbyHealth(ManagedRoleInstance standby) {
            // A non-GOOD standby fails verification; a GOOD one is only reported as progress on
            // the execution step.
            if (standby.getHealthState() != ProcessHealthState.GOOD) {
                Preconditions.checkArgument(
                        false,
                        String.format(Locale.ENGLISH, "Role %s's standby instance %s's healthState is %s.",
                                standby.getAssociatedRole().getName(), standby.getName(), standby.getHealthState()));
            } else {
                extracmdExcute
                        .updateStepProgressInfo(String.format(Locale.ENGLISH,
                                "Role %s's standby instance %s's healthState is %s.", standby.getAssociatedRole()
                                        .getName(), standby.getName(), standby.getHealthState()));
            }
        }
    }

    /**
     * action 执行任务
     */
    private class ExtracmdExcuteTask extends SimpleTask {
        /**
         * Set by checkActionsResult when any result has exit code 7; that ends the step as WARNING
         * instead of SUCCESS.
         */
        private boolean existHalfSuccess = false;

        /**
         * Denominator for progress, set before submission so that worker threads see the action
         * count.
         */
        private int totalInstances;

        private ExecutorService executorService;

        private CountDownLatch cdl;

        /**
         * Counts actions that never recorded a result: instance not found, or an exception before
         * the result was stored.
         */
        private final AtomicInteger unperformedCount = new AtomicInteger(0);

        public ExtracmdExcuteTask(String stepDescription) {
            super(stepDescription);
        }

        /**
         * 开始执行Action， 并解析结果
         */
        private void execute(List<Action> actions) {
            totalInstances = actions.size();

            // The step shares resultMap by reference, so results appear in the step as workers
            // record them.
            getStep().getStepProgress().setResultDetails(ExtracmdOperationCommand.this.resultMap);

            /** 调用agent提交action **/
            this.submitActions(actions);
            /** 收集Action返回结果 **/
            int instanceFailedCount = this.checkActionsResult() + unperformedCount.get();

            /** 设置extracmd 执行结果步骤状态及command final结果 **/
            if (instanceFailedCount > 0) {
                // Failures add non-zero, non-7 exit codes to unperformed actions. For example, six
                // actions with one exit code 3 and one exception give 2, and any count above 0
                // makes the command FAILURE.
                LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0086",
                        instanceFailedCount));
                this.setEndProgressInfo(Step.StepStatus.FAILURE,
                        LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0086", instanceFailedCount));
                updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_COMMANDERROR_0086", instanceFailedCount);
            } else {
                // With no failures, exit code 7 only lowers the step to WARNING; the command
                // status is still SUCCESS.
                if (existHalfSuccess) {
                    this.setEndProgressInfo(Step.StepStatus.WARNING, "Command performed successfully.");
                } else {
                    this.setEndProgressInfo(Step.StepStatus.SUCCESS, "Command performed successfully.");
                }
                updateStatus(CommandProfile.CommandStatus.SUCCESS);
            }
        }

        /**
         * 通过线程池并发执行action，并等待全部action执行完成
         */
        private void submitActions(final List<Action> actions) {
            // One thread per action, so all actions run at once; constructActions guarantees the
            // size is above zero, which a fixed pool requires.
            executorService = Executors.newFixedThreadPool(actions.size());
            // The latch starts at the action count, and each worker counts down once in its
            // finally block.
            cdl = new CountDownLatch(actions.size());
            for (final Action action : actions) {
                doSubmitAction(action);
            }

            /** 并发执行Action时，等待全部Action执行完成 **/
            try {
                // Blocks until every worker has finished, so checkActionsResult reads a complete
                // resultMap.
                cdl.await();
            } catch (InterruptedException e) {
                LOG.error("Error exist: ", e);
            }
            // The pool is shut down only after the wait, once all tasks are done.
            executorService.shutdown();
        }

        /**
         * 使用线程池提交Action，并设置结果到ExcmdCommand中的结果集中
         */
        private void doSubmitAction(final Action action) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    ManagedRoleInstance instance = null;
                    boolean performed = false;
                    try {
                        updateStepProgressInfo(String.format(Locale.ENGLISH,
                                "Begin to perform action on role %s in %s.", action.getRoleName(),
                                action.getInstances()));

                        // retrieve the instance
                        instance = clusterUtil.getRoleInstance(action.getClusterId(), action.getServiceName(),
                                action.getRoleName(), action.getInstances());
                        // An instance that no longer resolves returns early; finally still counts
                        // it as unperformed and releases the latch.
                        if (instance == null) {
                            return;
                        }
                        // Suppression is set before performAction so the role's availability check
                        // is held off while the script runs.
                        suppressCheckBeforeAction(instance);

                        // execute action and record execution result
                        Map<String, String> result = instance.performAction(action);
                        // A second script on the same instance is stored under "name@scriptName".
                        // For example, scripts s1 and s2 on node1 give keys "node1" and
                        // "node1@s2".
                        if (resultMap.putIfAbsent(instance.getName(), result) != null) {
                            resultMap.put(instance.getName() + "@" + action.getScriptName(), result);
                        }
                        // Progress is recorded results × 90 / total, so three of six recorded
                        // gives 45.
                        performed = true;

                        // update progress for UI
                        updateStep(Step.StepStatus.IN_PROGRESS, resultMap.size() * 90.0F / totalInstances);
                    } catch (Exception e) {
                        LOG.error("Error exist:", e);
                    } finally {
                        // performed is set only after the result is stored, so any earlier return
                        // or exception counts as unperformed.
                        if (!performed) {
                            unperformedCount.incrementAndGet();
                        }
                        // Counting down in finally guarantees that submitActions stops waiting
                        // even when an action throws.
                        cdl.countDown();
                        LOG.info("Action {} finished,remaining is {}", action, cdl.getCount());
                        // Runs for every action; it returns at once when the instance was never
                        // resolved.
                        suppressCheckAfterAction(instance);
                    }
                }
            });
        }

        /**
         * 检查action执行结果，返回执行失败的instance数量
         */
        private int checkActionsResult() {
            // Counts only recorded results; an empty SCRIPT_EXIT_CODE is neither success nor
            // failure.
            int instanceFailedCount = 0;
            for (Map.Entry<String, Map<String, String>> entry : resultMap.entrySet()) {
                Map<String, String> res = entry.getValue();
                String exitCodeValue = res.get("SCRIPT_EXIT_CODE");
                if (StringUtils.isEmpty(exitCodeValue)) {
                    LOG.info("Ignoring empty exit code for {}", res);
                    continue;
                }

                // A non-numeric exit code throws NumberFormatException, which is not caught here
                // or in execute.
                int exitCode = Integer.parseInt(exitCodeValue);
                if (exitCode == 0) {
                    updateStepProgressInfo(String.format(Locale.ENGLISH, "Command action success for %s.", entry.getKey()));
                } else if (exitCode == 7) {
                    existHalfSuccess = true;
                    updateStepProgressInfo(String.format(Locale.ENGLISH, "Command action warns: %s for %s.", res,
                            entry.getKey()));
                    // The warning text is also put on the command status, which stays IN_PROGRESS
                    // until execute sets the final status.
                    updateStatus(CommandProfile.CommandStatus.IN_PROGRESS,
                            String.format(Locale.ENGLISH, "Command action warns: %s for %s.", res, entry.getKey()));
                } else {
                    // Any code other than 0 or 7 counts as one failed instance.
                    instanceFailedCount++;
                    LOG.error(String.format(Locale.ENGLISH, "Command action fails: %s for %s.", res,
                            entry.getKey()));
                    updateStepProgressInfo(String
                            .format(Locale.ENGLISH, "Command action fails: %s for %s.", res, entry.getKey()));
                }
            }

            return instanceFailedCount;
        }

        /**
         * 读取role的服务检查周期，未配置或解析失败时返回默认值
         */
        private long getServiceCheckPeriod(ManagedRole role) {
            // A missing item or a non-integer value both give the 30000 default.
            long period = DEFAULT_SERVICE_CHECK_PERIOD;
            ConfigItem serviceCheckPeriod = role.getSingleConfiguration(SERVICE_CHECK_PERIOD);

            if (serviceCheckPeriod != null) {
                try {
                    period = Integer.parseInt(serviceCheckPeriod.getValue().get("value"));
                } catch (NumberFormatException e) {
                    period = DEFAULT_SERVICE_CHECK_PERIOD;
                }
            }

            return period;
        }

        private void suppressCheckBeforeAction(ManagedRoleInstance instance) {
            // Nothing is suppressed when the command has no service availability check.
            if (extracmd.getServiceAvailabilityCheck() == null) {
                return;
            }
            ManagedRole role = instance.getAssociatedRole();

            // heart beat is possibly running to check component state, so there is a conflict if executing cmd by go
            // agent.
            // when executing action by go agent, hearbeat check should be paused.

            // record the suppress flag to prevent the heartbeat messing with the command check
            role.setIsSuppressServiceAvailabilityCheck(extracmd.getServiceAvailabilityCheck().getSuppress());
            // set the tick of ha to resume
            role.setSuppressEndTime(System.currentTimeMillis()
                    + extracmd.getServiceAvailabilityCheck().getSuppressTime() + getServiceCheckPeriod(role));
        }

        /**
         * Lets suppression end sooner after the action: it moves the end time down to now plus one
         * check period, but never extends it.
         */
        private void suppressCheckAfterAction(ManagedRoleInstance instance) {
            if (instance == null) {
                return; // in case when exception happen
            }
            ManagedRole role = instance.getAssociatedRole();

            long oldTime = role.getSuppressEndTime();
            long newTime = System.currentTimeMillis() + getServiceCheckPeriod(role);
            // Only shortens; if another action on the same role set an earlier end, that value is
            // kept.
            if (newTime < oldTime) {
                role.setSuppressEndTime(newTime);
            }
        }
    }
}
