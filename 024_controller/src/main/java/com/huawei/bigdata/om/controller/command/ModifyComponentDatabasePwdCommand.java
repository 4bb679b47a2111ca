/*
 * Changes a component's database password as one multi-step command: a verification step, a
 * password-change step, then the steps of a configuration update that writes the new password into
 * the role configuration. init runs after injection and resolves the managed service, registers
 * the two task steps and loads an exit-code message file. execute then calls processVerification,
 * processModifyPassword and finally a ConfigurationsUpdateCommand that shares this command's
 * profile. processVerification fills userName, userConfigKey and requestedCluster, which the later
 * steps read, so this call order is required. The password change runs a script on one usable role
 * instance and, on exit code 0, stages the new value in requestedCluster for the update command.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.FileUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.actions.Action;
import com.huawei.bigdata.om.controller.api.common.conf.lan.LanguageRepository;
import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;
import com.huawei.bigdata.om.controller.api.common.node.NodeStatus;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.controller.command.entrypoint.CommandEntryPointFactory;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ModifyComponentDBPwdContext;
import com.huawei.bigdata.om.controller.configupdate.define.ConfigDefinitionRepository;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.PwdItem;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.model.statemachine.roleinstance.RoleInstanceState;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.tasks.SimpleTask;
import com.huawei.hadoop.security.crypter.CrypterUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 修改组件的数据库密码。
 */
@Component
@Scope("prototype")
public class ModifyComponentDatabasePwdCommand extends AbstractCommand {
    private static final Logger LOG = LoggerFactory.getLogger(ModifyComponentDatabasePwdCommand.class);

    /**
     * Script exit code, as text, that counts as success; it is compared with the SCRIPT_EXIT_CODE
     * entry of the action result.
     */
    private static final String SUCCESS_CODE = "0";

    /**
     * Separator inside the request's user name, which carries the config key before it and the
     * user name after it, for example hive_user:hive.
     */
    private static final String USER_NAME_SPLIT = ":";

    /**
     * Name of the environment variable whose value prefixes ERROR_MESSAGE_FILE to form the path
     * read by loadErrorCodeFile.
     */
    private static final String CONTROLLER_HOME = "CONTROLLER_HOME";

    private static final String ERROR_MESSAGE_FILE = "/etc/om/errorCode.properties";

    /**
     * The request that drives every step; it is also wrapped in commandContext.
     */
    private DatabasePasswordRequest pwdRequest;

    /**
     * Cluster description handed to the configuration update command; buildUpdateCommandRequest
     * creates it and buildPasswordConfig adds the new password to it. It stays null until
     * verification succeeds.
     */
    private Cluster requestedCluster;

    // 用户名，例如hive
    private String userName;

    // 用户名配置，例如hive_user
    private String userConfigKey;

    // 是否重启受影响组件
    private boolean restartAffectedComponents = false;

    /**
     * Step that tracks the script run in processModifyPassword.
     */
    private SimpleTask modifyTask;

    /**
     * Step that tracks the request checks in processVerification.
     */
    private SimpleTask verifyTask;

    /**
     * Maps a script exit code, as a string key, to a message. It stays empty when the file is
     * missing or fails to load, and getErrorMessage then returns an empty string.
     */
    private Properties errorDesProp = new Properties();

    /**
     * Context handed to the pre-change entry points before the script runs; the constructor builds
     * it from the request.
     */
    private ModifyComponentDBPwdContext commandContext = null;

    @Inject
    private ConfigDefinitionRepository configDefinitionRepository;

    @Inject
    private MethodLevelInstanceFactory factory;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private StackDefinitions stackDefinitions;

    @Inject
    private ActionsRepo actionsRepo;

    /**
     * Service named by the request, resolved in init. It is used for the password item lookup, the
     * staged configuration and the display name, and it can be null, which
     * getCommandDescriptionLocale allows for.
     */
    private ManagedService managedService;

    /**
     * 修改组件的数据库密码的构造函数。
     * 
     * @param req - 用于修改组件数据库密码的请求。
     */
    public ModifyComponentDatabasePwdCommand(DatabasePasswordRequest req) {
        // Delegates with the default verify and modify tasks. The delegated constructor already
        // sets the cluster id, and it is set again here from the same request.
        this(req, new SimpleTask("RESID_OM_STEPCOMMON_0001"), new SimpleTask("RESID_OM_DATABASE_0001"));
        getProfile().setClusterId(req.getClusterId());
    }

    /**
     * Takes both tasks from the caller, so other steps can replace the defaults. The cluster id
     * goes through a String and back to an Integer before it is stored on the profile.
     */
    public ModifyComponentDatabasePwdCommand(DatabasePasswordRequest req, SimpleTask verifyTask, SimpleTask modifyTask) {
        pwdRequest = req;
        this.verifyTask = verifyTask;
        this.modifyTask = modifyTask;
        commandContext = new ModifyComponentDBPwdContext(req);
        getProfile().setClusterId(Integer.valueOf(String.valueOf(req.getClusterId())));
    }

    /**
     * Runs after field injection, because clusterUtil must be set before the service can be looked
     * up. The order of the two addStep calls is the order shown in the profile: verification
     * first, modification second.
     */
    @PostConstruct
    public void init() {
        managedService = clusterUtil.getServiceByName(pwdRequest.getClusterId(), pwdRequest.getComponentName());
        this.addStep(verifyTask.getStep());
        this.addStep(modifyTask.getStep());
        loadErrorCodeFile();
    }

    private void loadErrorCodeFile() {
        // A missing file only logs an error, and load failures are caught and logged, so init
        // never fails here and error lookups fall back to the empty properties.
        String filePath = System.getenv(CONTROLLER_HOME) + ERROR_MESSAGE_FILE;
        try {
            if (new File(filePath).exists()) {
                errorDesProp = FileUtil.loadProperties(filePath);
                LOG.info("Load error code message success.");
            } else {
                LOG.error("Load error code message failed.");
            }
        } catch (Exception e) {
            LOG.error("Load error code message failed.", e);
        }
    }

    /**
     * Checks the request and prepares state for the later steps. On any failure it ends the verify
     * step, marks the command as failed and returns false. On success it also builds
     * requestedCluster.
     */
    private boolean processVerification() {
        verifyTask.setStartProgressInfo("Verification starts.");
        String tmp = pwdRequest.getUserName();
        if (StringUtils.isEmpty(tmp)) {
            LOG.error("Username is empty, userName={}", userName);
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, "The username is empty.");
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_OMSAUDIT_0001");
            return false;
        }
        // Splitting hive_user:hive gives [hive_user, hive]. With fewer than two parts neither
        // field is assigned, userName stays unset and the check below fails the step. Any parts
        // after the second are ignored.
        String[] keyNameArr = tmp.split(USER_NAME_SPLIT);
        if (keyNameArr.length >= 2) {
            userConfigKey = keyNameArr[0];
            userName = keyNameArr[1];
        }
        if (StringUtils.isEmpty(userName)) {
            LOG.error("Parse userName failed, userName={}", userName);
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, "The username is empty.");
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_OMSAUDIT_0001");
            return false;
        }

        LOG.info("Modify {} password, userName={}", pwdRequest.getComponentName(), userName);
        verifyTask.updateStepProgressInfo("The username is successfully verified.");

        // 集群正在更新时，不执行修改密码
        try {
            // Used only for its exception: a throw means the cluster is updating, and the step
            // fails with the exception message. The return value is not checked.
            clusterUtil.isClusterUpdating();
        } catch (Exception e) {
            verifyTask.setEndProgressInfo(Step.StepStatus.FAILURE,
                    "Cannot change the password because the cluster is being updated.");
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0002", e.getMessage());
            return false;
        }

        // 验证组件和用户名是否合法
        String component = pwdRequest.getComponentName();
        String stack = pwdRequest.getStack();
        // Checks component, stack and userName together; userName was already checked above, so
        // this mainly guards the component and stack.
        if (ValidateUtil.isEmpty(new String[] {component, stack, userName})) {
            LOG.error("Parameters is illegal, component = {},  userName = {}.", component, userName);
            updateResult(verifyTask, Step.StepStatus.FAILURE, "RESID_OM_COMMANDERROR_0001",
                    CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001");
            return false;
        }

        verifyTask.setEndProgressInfo(Step.StepStatus.SUCCESS, "Verification has been completed.");
        // Runs only after every check passes; processModifyPassword relies on requestedCluster
        // being set.
        buildUpdateCommandRequest();

        return true;
    }

    @Override
    public void execute() {
        LOG.info("Begin to modify component {} password, stack is {},clusterId = {}",
                pwdRequest.getComponentName(), pwdRequest.getStack(), pwdRequest.getClusterId());

        try {
            if (!processVerification()) {
                return;
            }

            if (!processModifyPassword()) {
                return;
            }
        } catch (Exception e) {
            LOG.error("Modify password exception.", e);
            updateResult(modifyTask, Step.StepStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001",
                    CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001");
            return;
        }

        // 修改密码成功，生成配置更新任务生成配置并执行配置下发
        ConfigurationsUpdateCommand updateCommand = factory.produce(ConfigurationsUpdateCommand.class,
                requestedCluster, true);
        for (Step step : updateCommand.getProfile().getLogicalSteps()) {
            appendStep(step);
        }

        updateCommand.setProfile(this.getProfile());
        updateCommand.execute();
        // The final status comes from the update command and replaces the PENDING status set by
        // the modify step.
        this.setCommandStatus(updateCommand.getCommandStatus());

        LOG.info("Modify component {} password complete.", pwdRequest.getComponentName());
    }

    // 构建配置更新任务
    private void buildUpdateCommandRequest() {
        // A new Cluster holds only the name, stack model, stack, id and a configuration summary.
        // An unknown cluster id leaves it without configurations. restartAffectedComponents is
        // passed as initialised, false.
        requestedCluster = new Cluster();
        Cluster cluster = clusterUtil.getClusterById(pwdRequest.getClusterId());
        if (cluster != null) {
            requestedCluster.setName(cluster.getName());
            requestedCluster.setStackModel(cluster.getStackModel());
            requestedCluster.setStack(cluster.getStack());
            requestedCluster.setId(pwdRequest.getClusterId());
            ConfigurationsSummary configSummary = new ConfigurationsSummary();
            configSummary.setRestartAffectedComponents(restartAffectedComponents);
            requestedCluster.setConfigurations(configSummary);
        }
    }

    // 获取用户名对应的节点，如果节点存在则执行脚本，修改数据库密码
    private boolean processModifyPassword() {
        modifyTask.setStartProgressInfo("Begin to modify database password.");
        String serviceName = pwdRequest.getComponentName();
        String stack = pwdRequest.getStack();
        int clusterId = pwdRequest.getClusterId();
        // Looks up the password item for userConfigKey; null covers a missing map, a component
        // without items, or an unknown key.
        PwdItem pwdConfig = getPwdConfig(managedService);
        if (pwdConfig == null) {
            updateResult(modifyTask, Step.StepStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001",
                    CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001");
            return false;
        }

        // 重试操作判断，上次已修改成功则无需继续修改密码
        if (verifyRetryOpt(serviceName, stack, clusterId, pwdConfig)) {
            updateResult(modifyTask, Step.StepStatus.SUCCESS,
                    "Last modified password success, thus skip the step of modifying.",
                    CommandProfile.CommandStatus.PENDING, "");
            return true;
        }

        // The launch role decides both where the script runs and which role's configuration
        // receives the new password.
        String roleName = pwdConfig.getLaunchrole().getValue();
        ManagedRoleInstance instance = getAvailableInstance(roleName, clusterId, serviceName);
        if (instance == null) {
            LOG.error("Can not found available instance in {}, so modify password failed.", roleName);
            updateResult(modifyTask, Step.StepStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001",
                    CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001");
            return false;
        }

        LOG.info("Get availabe instance for modify password, instance={}", instance);

        try {
            // Pre-change entry points run before the script. Any exception stops the change, and
            // its message is shown on the step and in the command status.
            CommandEntryPointFactory.invokePreModifyCompDBPwdEntryPoints(commandContext);
        } catch (Exception e1) {
            String errMsg = e1.getMessage();
            LOG.error("failed to invoke entry point, errMsg {}.", errMsg);
            modifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, errMsg);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0002", errMsg);
            return false;
        }

        // action is null when the item has no script or when encryption fails.
        Action action = productModifyPwdAction(pwdConfig, instance);
        ManagedNode managedNode = instance.getAssociatedNode();
        if (action == null) {
            LOG.error("Build action is failed, action=null.");
            updateResult(modifyTask, Step.StepStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001",
                    CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001");
            return false;
        }

        // Runs the script on the instance's node and reads back its result map. Only an exit code
        // of exactly "0" counts as success.
        Map<String, String> result = managedNode.performAction(action);
        String exitCode = result.get("SCRIPT_EXIT_CODE");
        // 修改密码执行成功
        if (exitCode != null && exitCode.equals(SUCCESS_CODE)) {
            LOG.info("Modify {} database password success.", serviceName);
            // Fetches the definition of the role's password setting, named by the item's pwdconfig
            // value, to clone into the staged configuration.
            ConfigurationDefinition passwordConfiguration =
                    configDefinitionRepository.getRoleConfigDefinition(pwdRequest.getStack(), pwdRequest.getClusterId(),
                            serviceName, roleName, pwdConfig.getPwdconfig().getValue());
            if (!buildPasswordConfig(pwdConfig, managedService, roleName, passwordConfiguration, stack)) {
                LOG.error(LanguageRepository.getLanResById("en-us", "RESID_OM_COMMANDERROR_0002"));
                updateResult(modifyTask, Step.StepStatus.FAILURE, "RESID_OM_COMMANDERROR_0002",
                        CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001");
                return false;
            }
            updateResult(modifyTask, Step.StepStatus.SUCCESS, "RESID_OM_MODIFY_PWD_0003",
                    CommandProfile.CommandStatus.PENDING, "RESID_OM_MODIFY_PWD_0003");
            return true;
        }

        // 密码执行修改失败,查找错误码流程
        LOG.error("Modify password failed, error:{}, output:{}", result.get("SCRIPT_ERR"), result.get("SCRIPT_OUTPUT"));
        // Failure path: the exit code is mapped to a message from the error-code file. A null or
        // non-numeric code makes parseInt throw NumberFormatException, which is logged and leaves
        // tmpMsg empty. An empty message falls back to the generic resource text; a found message
        // is shown on the step and passed to the command status.
        String tmpMsg = "";
        try {
            tmpMsg = getErrorMessage(Integer.parseInt(exitCode));
        } catch (NumberFormatException e) {
            LOG.error("exit code: " + exitCode, e);
        }
        if (StringUtils.isEmpty(tmpMsg)) {
            modifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, LanguageRepository.getLanResById(
                    "en-us", "RESID_OM_MODIFY_PWD_0001"));
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0001");
        } else {
            modifyTask.setEndProgressInfo(Step.StepStatus.FAILURE, tmpMsg);
            updateStatus(CommandProfile.CommandStatus.FAILURE, "RESID_OM_MODIFY_PWD_0002", tmpMsg);
        }

        return false;
    }

    /**
     * Ends the task with the step status, using the English text for stepDes as its message when
     * one is given. It then sets the command status and adds cmdDes only when it is not empty; for
     * example, the retry skip passes an empty cmdDes, so only PENDING is set.
     */
    private void updateResult(SimpleTask task, Step.StepStatus stepStatus, String stepDes,
            CommandProfile.CommandStatus cmdStatus, String cmdDes) {
        if (StringUtils.isEmpty(stepDes)) {
            task.setEndProgressInfo(stepStatus);
        } else {
            task.setEndProgressInfo(stepStatus, LanguageRepository.getLanResById("en-us", stepDes));
        }

        if (StringUtils.isEmpty(cmdDes)) {
            updateStatus(cmdStatus);
        } else {
            updateStatus(cmdStatus, cmdDes);
        }
    }

    // 获取可用的节点实例
    private ManagedRoleInstance getAvailableInstance(String roleName, int clusterId, String component) {
        ManagedService service = clusterUtil.getServiceByName(clusterId, component);
        if (service == null) {
            LOG.error("Get managed service failed, component={}", component);
            return null;
        }

        ManagedRole managedRole = clusterUtil.getRoleByName(roleName, service);
        if (managedRole == null) {
            LOG.error("Get managed role failed, roleName={}", roleName);
            return null;
        }

        List<ManagedRoleInstance> instanceList = managedRole.getRoleInstances();
        ManagedRoleInstance instance = null;
        NodeStatus nodeStatus = null;
        for (ManagedRoleInstance managedRoleInstance : instanceList) {
            // 1、查找AVAILABLE状态的实例
            if (!RoleInstanceState.AVAILABLE.equals(managedRoleInstance.getInstallationStatus())) {
                continue;
            }
            // 2、查找good状态的节点
            ManagedNode managedNode = managedRoleInstance.getAssociatedNode();
            nodeStatus = managedNode.getNodeStatus();
            if (NodeStatus.GOOD.equals(nodeStatus) && managedNode.isAvailable()) {
                instance = managedRoleInstance;
                break;
            }

            // Logged for AVAILABLE instances that are skipped only because of their node.
            LOG.warn("Found AVAILABLE instance, but node status={}, node available={}", nodeStatus,
                    managedNode.isAvailable());
        }

        LOG.info("Modify password on {} instance.", instance);
        return instance;
    }

    // 生成Script action，脚本执行的入参，例如和修改密码相关的值
    private Action productModifyPwdAction(PwdItem pwdConfig, ManagedRoleInstance instance) {
        // Without a script there is nothing to run, so no action is built.
        Script script = pwdConfig.getScript();
        if (script == null) {
            LOG.error("Get modify pwd script failed, pwdConfig script is null.");
            return null;
        }
        String oldPassword = "";
        String newPassword = "";
        // Both passwords are encrypted before they go into the script arguments; a failure in
        // either returns null.
        try {
            oldPassword = CrypterUtil.encrypt(pwdRequest.getOldPassword());
            newPassword = CrypterUtil.encrypt(pwdRequest.getNewPassword());
        } catch (Exception e) {
            LOG.error("failed to encrypt pwd.");
            return null;
        }
        StringBuffer sbOldPassword = new StringBuffer();
        StringBuffer sbNewPassword = new StringBuffer();
        // Puts a backslash before each character of the encrypted text: "aB1" becomes "\a\B\1", so
        // each argument is twice as long as its encrypted value.
        for (int i = 0; i < oldPassword.length(); i++) {
            sbOldPassword.append("\\");
            sbOldPassword.append(oldPassword.charAt(i));
        }
        for (int i = 0; i < newPassword.length(); i++) {
            sbNewPassword.append("\\");
            sbNewPassword.append(newPassword.charAt(i));
        }
        String scriptFile = script.getName();
        // The arguments are positional: user name, old password, new password.
        List<String> args = new ArrayList<>();
        args.add(userName);
        args.add(sbOldPassword.toString());
        args.add(sbNewPassword.toString());
        LOG.info("Modify password script={}", scriptFile);

        if (ValidateUtil.isEmpty(new String[] {scriptFile}) && ValidateUtil.isEmpty(args.toArray(new String[0]))) {
            LOG.error("Construct action failed, scriptFile={}.", scriptFile);
            return null;
        }
        Action action = actionsRepo.buildExecuteScriptAction(instance, scriptFile, args.toArray(new String[0]));
        // 关闭action中args打印，防止脚本接口中的密码暴露到日志中
        action.setShouldLogArgs(false);
        return action;
    }

    /**
     * Clones the password definition with the request's new password as its value, wraps it in
     * role and component configuration lists and sets them on requestedCluster, replacing any
     * components already there. A null definition or a failed clone returns false, which fails the
     * modify step.
     */
    private boolean buildPasswordConfig(PwdItem pwdConfig, ManagedService managedService, String roleName,
            ConfigurationDefinition configuration, String stack) {
        ConfigurationDefinition confNew = null;
        if (configuration != null) {
            try {
                confNew = configuration.clone();
                confNew.setValue(pwdRequest.getNewPassword());
            } catch (CloneNotSupportedException e) {
                LOG.error("Clone configurationDefinition object failed", e);
                return false;
            }
            List<ConfigurationDefinition> configurations = new ArrayList<ConfigurationDefinition>();
            configurations.add(confNew);
            RoleConfigurations roleConfigurations = new RoleConfigurations();
            roleConfigurations.setRoleName(pwdConfig.getLaunchrole().getValue());
            roleConfigurations.setConfigurations(configurations);
            List<RoleConfigurations> children = new ArrayList<RoleConfigurations>();
            children.add(roleConfigurations);
            ComponentConfigurations componentConfiguraions = new ComponentConfigurations();
            componentConfiguraions.setComponentName(managedService.getName());
            componentConfiguraions.setChildren(children);
            List<ComponentConfigurations> components = new ArrayList<ComponentConfigurations>();
            components.add(componentConfiguraions);
            // The configuration summary comes from buildUpdateCommandRequest; whatever is set here
            // is what the configuration update command applies.
            requestedCluster.getConfigurations().setComponents(components);
        } else {
            LOG.error("Get configuration definition failed, servicename={}, roleName={}", managedService.getName(),
                    roleName);
            return false;
        }
        return true;
    }

    // 获取支持修改密码配置
    private PwdItem getPwdConfig(ManagedService managedService) {
        String component = managedService.getComponentName();
        // Password items come from the stack definitions of the cluster's packs. They are keyed
        // first by component name and then by the config key parsed from the user name.
        Map<String, Map<String, PwdItem>> comUserConfMap =
                stackDefinitions.getSupportPwdModifyConfig(new HashSet<>(
                        managedService.getAssociatedCluster().getClusterDef().getClusterPacks()));

        if (comUserConfMap == null) {
            LOG.error("Get modify password role failed, for pwd configs is null.");
            return null;
        }

        Map<String, PwdItem> pwdItemMap = comUserConfMap.get(component);
        if (pwdItemMap == null || pwdItemMap.isEmpty()) {
            LOG.error("Get modify password items failed, {} Pwd Item Map is null.", component);
            return null;
        }

        PwdItem pwdConfig = pwdItemMap.get(userConfigKey);
        if (pwdConfig == null) {
            LOG.error("Get modify password config failed, for {} PwdItem is null.", component);
            return null;
        }
        return pwdConfig;
    }

    /**
     * Keys are exit codes written as decimal strings; for example, exit code 3 looks up "3".
     * Unknown codes give an empty string.
     */
    private String getErrorMessage(int errorCode) {
        if (errorDesProp.containsKey(String.valueOf(errorCode))) {
            return errorDesProp.getProperty(String.valueOf(errorCode));
        } else {
            return "";
        }
    }

    /**
     * 如果是重试操作，则通过判断新输入的密码和已保存的密码是否相同来判断是否需要执行脚本进行密码修改，避免因为重试操作导致二次修改密码
     * 
     * @return boolean
     */
    private boolean verifyRetryOpt(String component, String stack, int clusterId, PwdItem pwdConfig) {
        // Only retried requests are checked; a first attempt always runs the script.
        if (!pwdRequest.isRetry()) {
            return false;
        }
        
        LOG.info("Retry to modify {} database password.", component);
        String roleName = pwdConfig.getLaunchrole().getValue();

        if (roleName == null) {
            LOG.error("Get roleName=null from pwd config failure.");
            return false;
        }

        ConfigurationDefinition passwordConfiguration =
                configDefinitionRepository.getRoleConfigDefinition(pwdRequest.getStack(), pwdRequest.getClusterId(),
                        component, roleName, pwdConfig.getPwdconfig().getValue());

        // 未找到密码配置定义，直接返回
        if (passwordConfiguration == null) {
            LOG.error("Get password configuration=null definition failed.");
            return false;
        }
        
        // The comparison uses the encrypted form of the new password against the stored
        // configuration value.
        String newPassword = CrypterUtil.encrypt(pwdRequest.getNewPassword());
        // 最后一次修改的密码和输入的新密码相同，则新密码为最后一次修改成功的密码。
        if (newPassword.equals(passwordConfiguration.getValue())) {
            LOG.info("Last modified password success, thus skip the step of modifying.");
            return true;
        }

        LOG.info("Retry operation and last cmd modified failure, so continue modify not skipping.");
        return false;
    }

    @Override
    public String toString() {
        return LanguageRepository.getLanResById("en-us", "RESID_OM_COMMAND_DESCRIPTION_0015");
    }

    @Override
    public String getCommandDescriptionLocale() {
        String nameForDisplay;
        
        if (managedService != null && !StringUtils.isEmpty(managedService.getDisplayName())) {
            nameForDisplay = managedService.getDisplayName();
        } else {
            nameForDisplay = pwdRequest.getComponentName();
        }
        
        return LanguageRepository.packMessage("RESID_OM_COMMAND_DESCRIPTION_0015",
                new Object[] {nameForDisplay} );
    }
}
