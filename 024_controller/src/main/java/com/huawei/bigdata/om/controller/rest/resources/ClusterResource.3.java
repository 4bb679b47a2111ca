package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.conf.OMSConfigs;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.InstanceOperationDetails;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.command.ClusterDeleteCommand;
import com.huawei.bigdata.om.controller.command.CommandUtils;
import com.huawei.bigdata.om.controller.command.ModifyOldapOkerberosConfigCommand;
import com.huawei.bigdata.om.controller.command.RestartLogicClusterCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.config.PropertyPlaceholderHelper;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.core.ConversionUtil;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.stackcollect.Property;
import com.huawei.bigdata.om.controller.operation.CommandInvoker;
import com.huawei.bigdata.om.controller.operation.command.RoleInstanceOpeCommand;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.system.SysParametersManager;
import com.huawei.bigdata.om.controller.util.Constant;
import com.huawei.bigdata.om.controller.util.MapBuildUtils;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Most mutating operations hand a command to the processor and return its id. Returned ids mean: 0
 * for rejected arguments, -1 when the processor is busy, -8 when its limit is hit, -7 for other
 * delete failures, and -14 for a missing service or bad instance arguments.
 */
@Service
public class ClusterResource implements ClusterService {

    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);

    /**
     * Read once from the environment when the bean is created. If it is unset, the script paths
     * built from it start with the text "null".
     */
    public String controllerHome = System.getenv("CONTROLLER_HOME");

    @Autowired
    Clusters clusters;

    @Autowired
    CommandProcessor commandProcessor;

    @Inject
    StackDefinitions stackDef;

    @Inject
    ClusterUtil clusterUtil;

    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    @Inject
    protected ConversionUtil conversionUtil;

    @Autowired
    private SysParametersManager sysConfig;

    @Autowired
    private CommandInvoker commandInvoker;

    @Autowired
    private PropertyPlaceholderHelper propertyPlaceholderHelper;

    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * Service names other than KrbServer and LdapServer, including unknown ones, read
     * acs.properties. Name matching is exact and case-sensitive.
     */
    public OMSConfigs getOMSConfigurations(String serviceName) {

        OMSConfigs rsp = new OMSConfigs();
        if (serviceName == null) {
            LOG.error("Invalid arguments.");
            return rsp;
        }
        Properties conf = new Properties();
        FileInputStream in = null;
        try {
            String filePath = null;

            if (serviceName.equals("KrbServer")) {
                filePath = Constant.OMS_LK_CONFIGFILE_PATH + "/kerberos.properties";
            } else if (serviceName.equals("LdapServer")) {
                filePath = Constant.OMS_LK_CONFIGFILE_PATH + "/ldap.properties";
            } else {
                filePath = Constant.OMS_ACS_CONFIGFILE_PATH + "/acs.properties";
            }
            in = new FileInputStream(filePath);
            conf.load(in);

            // This must run after load. modifyOMSConfigs writes each value wrapped in double
            // quotes, and reading strips them back off.
            removeQuotes(conf);

            rsp.setConfigs(conf);
        } catch (Exception e) {
            // Read and parse failures are logged at debug level only. The caller gets an
            // OMSConfigs whose configs were never set.
            LOG.debug(null,e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.warn(null,e);
                }
            }
        }

        return rsp;
    }

    /**
     * Keeps only the text between the first and last double quote. For example, "a b" becomes a b,
     * and k="v" becomes v. A value with exactly one quote makes substring throw, and the caller
     * then returns an empty response.
     */
    private void removeQuotes(Properties confs) {
        for (Map.Entry<Object, Object> conf : confs.entrySet()) {
            // The cast holds because Properties.load stores only String values.
            String confValue = (String) conf.getValue();
            if (confValue.contains("\"")) {
                confValue = confValue.substring(confValue.indexOf("\"") + 1, confValue.lastIndexOf("\""));
            }
            // Setting an entry's value is not a structural change, so iterating and updating at
            // the same time is allowed.
            conf.setValue(confValue);
        }
    }

    public boolean modifyDPMSconfig(OMSConfigs configs) {
        LOG.info("Enter modify DPMS configs");
        return sysConfig.modifyDPMSconfig(configs);
    }

    public long modifyOMSConfigurations(String serviceName, OMSConfigs omsConfigs, boolean asyn) {
        LOG.info("modifyOMSConfigurations serviceName is: {}", serviceName);
        long id = 0;
        if (serviceName == null || omsConfigs == null) {
            LOG.error("Invalid arguments.");
            return id;
        }

        id = modifyOMSConfigs(serviceName, omsConfigs, asyn);

        return id;
    }

    public long modifyOMSConfigs(String serviceName, OMSConfigs omsConfigs, boolean asyn) {
        LOG.info("Enter modify OMS configs");
        long id = 0;
        Iterator iterator = omsConfigs.getConfigs().entrySet().iterator();
        StringBuilder configs = new StringBuilder();
        while (iterator.hasNext()) {
            LOG.info("construct configs");
            Map.Entry entry = (Map.Entry) iterator.next();
            // Each entry is appended as key="value" followed by a comma, in map iteration order.
            // For example, a=1 gives a="1",.
            configs.append(entry.getKey()).append("=").append("\"").append(entry.getValue()).append("\"").append(",");
        }
        configs.substring(0, configs.length() - 1);

        String configFileName = null;
        // The service name is mapped to the config file name passed to the command. Any other name
        // maps to Acs.
        if (serviceName.equals("KrbServer")) {
            configFileName = "Okerberos";
        } else if (serviceName.equals("LdapServer")) {
            configFileName = "Oldap";
        } else {
            configFileName = "Acs";
        }

        String modifyConfigs = configs.toString();

        // Switching is forbidden around the modification so that no active-standby switch happens
        // while the command runs. If forbidding fails, a cancel is attempted and the modification
        // still proceeds. If that cancel also fails, its RuntimeException leaves this method
        // before the modification runs.
        try {
            processForbitSwitch();
        } catch (Exception e) {
            LOG.error("Error : Failed to forbid switch for install patch. ");
            processCancleForbitSwitch();
        }
        try {
            id = modifyActiveLkConfigs(configFileName, modifyConfigs, asyn);
        } catch (Exception e) {
            LOG.error("Command Executon Fail due to {}", e);
        } finally {
            // Switching is re-enabled on every path. A non-zero exit here throws out of the
            // finally block, and the command id is then not returned.
            processCancleForbitSwitch();
        }

        return id;
    }


    /**
     * The serviceName parameter here is the config file name, not a service. In synchronous mode
     * the id is passed to CommandUtils.getOperateResult even when it is -1 or -8.
     */
    private long modifyActiveLkConfigs(String serviceName, String modifyConfigs, boolean asyn) throws Exception {
        long id = 0;
        try {
            id = commandProcessor.processAsync(factory.produce(ModifyOldapOkerberosConfigCommand.class,
                    new Object[] {serviceName, modifyConfigs}));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process ModifyOldapOkerverosConfig", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process ModifyOldapOkerverosConfig ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
        }

        if (asyn) {
            return id;
        } else {
            return CommandUtils.getOperateResult(id, commandProcessor);
        }
    }

    /**
     * Runs through the launcher script. A non-zero exit becomes a RuntimeException that carries
     * the script output.
     */
    private void processForbitSwitch() {
        LOG.info("Forbit active-standby Switch.");
        String[] forbitSwitchCmd = new String[]{
                controllerHome + "/sbin/scriptLauncher.sh",
                controllerHome + "/sbin/forbidSwitch.sh"};
        ScriptExecutionResult forbitSwitchResult = ShellUtil.executeShellScript(forbitSwitchCmd);
        if (0 != forbitSwitchResult.getExitCode()) {
            LOG.error("Failed to forbit active-standby switch");
            throw new RuntimeException(String.format(Locale.ENGLISH,
                    "Command Executon Fail due in execute phase due to %s .", forbitSwitchResult.getOutput()));
        }
        LOG.info("Forbit active-standby switch succeed.");
    }

    private void processCancleForbitSwitch() {
        LOG.info("Cancel forbit active-standby switch succedd.");
        String[] cancleForbitSwitchCmd = new String[]{
                controllerHome + "/sbin/scriptLauncher.sh",
                controllerHome + "/sbin/cancelForbidSwitch.sh"};
        ScriptExecutionResult forbitSwitchResult = ShellUtil.executeShellScript(cancleForbitSwitchCmd);
        if (0 != forbitSwitchResult.getExitCode()) {
            LOG.error("Failed to forbit active-standby switch");
            throw new RuntimeException(String.format(Locale.ENGLISH,
                    "Command Executon Fail due in execute phase due to %s .", forbitSwitchResult.getOutput()));
        }
        LOG.info("Cancel forbit active-standby switch succedd.");
    }

    /**
     * The SSO values are stored on the reader before the cluster check, so they stay set even when
     * this returns false. The calling thread polls until the command reports SUCCESS or FAILURE.
     * Any other status keeps the loop going.
     */
    @Deprecated
    public boolean modifySsoInfo(String ssoip, String ssoport) {
        controllerPropertyReader.setssoServerIP(ssoip);
        controllerPropertyReader.setssoServerPort(ssoport);
        Cluster currentCluster = clusterUtil.getCurrentCluster();
        if (null == currentCluster) {
            return false;
        }
        int clusterId = currentCluster.getId();
        String stackName = currentCluster.getStack();
        // The cluster sent for update carries only id, stack and a configuration summary flagged
        // to restart affected components.
        Cluster newCluster = new Cluster();
        newCluster.setId(clusterId);
        newCluster.setStack(stackName);
        ConfigurationsSummary configurations = new ConfigurationsSummary();
        configurations.setRestartAffectedComponents(true);
        newCluster.setConfigurations(configurations);
        long commandId = updateConfigurations(newCluster);
        LOG.info("commandId = {}", commandId);
        CommandProfile.CommandStatus status;
        do {
            CommandProfile commandProfile = commandProcessor.getStatus(commandId);
            status = commandProfile.getStatus();
            LOG.info("status = {} ", status);
            if (status == CommandProfile.CommandStatus.FAILURE) {
                LOG.error("failed to modify sso info.");
                return false;
            }
        } while(status != CommandProfile.CommandStatus.SUCCESS);
        LOG.info("success to modify sso info.");
        return true;
    }

    @Override
    public RoleInstance getRoleInstance(int clusterId, String serviceName, int roleInstanceId) {
        if (serviceName == null) {
            LOG.error("Invalid arguments.");
            return null;
        }
        ManagedService managedService = getManagedService(clusterId, serviceName);
        if (managedService == null) {
            return null;
        }
        RoleInstance roleInstance = clusterUtil.getRoleInstance(managedService, roleInstanceId);
        fillInstanceSupportStackCollect(clusterId, managedService, roleInstance);
        return roleInstance;
    }

    /**
     * supportCollectStackInfo is left unchanged when the component has no stack-collect definition
     * or the role is absent from it.
     */
    private void fillInstanceSupportStackCollect(int clusterId, ManagedService managedService,
                                                 RoleInstance instance) {
        Map<String, Boolean> roleSupportStackCollects = getComponentRoleStackCollectSupportMap(clusterId,
                managedService.getComponentName(), managedService.getComponentPackName());
        if (roleSupportStackCollects == null) {
            return;
        }
        Boolean isEnable = roleSupportStackCollects.get(instance.getRoleName());
        if (isEnable != null) {
            instance.setSupportCollectStackInfo(isEnable);
        }
    }

    /**
     * The map goes from role name to enabled flag. When a role appears twice, the later property
     * wins.
     */
    private Map<String, Boolean> getComponentRoleStackCollectSupportMap(int clusterId, String serviceName,
                                                                        String componentPackName) {
        String stackName = clusters.getClusterHandleById(clusterId).getStackName();
        com.huawei.bigdata.om.controller.model.stack.stackcollect.Component component =
                stackDef.getComponentStackCollectInfo(stackName, serviceName, componentPackName);
        if (component == null) {
            LOG.debug("The clusterId {}, component {} not support stack collect.", clusterId, serviceName);
            return null;
        }
        LOG.debug("The stack collect conf is {}.", component);
        Map<String, Boolean> roleSupportStackCollects = new HashMap<>();
        for (Property property : component.getProperty()) {
            roleSupportStackCollects.put(property.getRole(), property.isEnable());
        }
        return roleSupportStackCollects;
    }

    /**
     * The script runs first. The port is stored and the cluster updated only when it exits with 0.
     * A missing current cluster returns false after the script has already run.
     */
    @Deprecated
    public boolean modifyLdapPort(String property) {
        String[] modifyLdapPort = new String[3];
        modifyLdapPort[0] = Constant.SCRIPTLAUNCH;
        modifyLdapPort[1] = Constant.MODIFY_LDAP_POTR_SCRIPT;
        modifyLdapPort[2] = property;
        ScriptExecutionResult result = ShellUtil.executeShellScript(modifyLdapPort);
        if (result.getExitCode() != 0) {
            return false;
        }
        controllerPropertyReader.setMasterLdapPort(property);
        Cluster currentCluster = clusterUtil.getCurrentCluster();
        if (null == currentCluster) {
            return false;
        }
        int clusterId = currentCluster.getId();
        String stackName = currentCluster.getStack();
        Cluster cluster = new Cluster();
        cluster.setId(clusterId);
        cluster.setStack(stackName);
        ConfigurationsSummary configurations = new ConfigurationsSummary();
        configurations.setRestartAffectedComponents(true);
        cluster.setConfigurations(configurations);
        long commandId = updateConfigurations(cluster);
        CommandProfile.CommandStatus status;
        do {
            CommandProfile commandProfile = commandProcessor.getStatus(commandId);
            status = commandProfile.getStatus();
            LOG.info("status = {}", status);
            if (status == CommandProfile.CommandStatus.FAILURE) {
                LOG.error("failed to modify master ldap port.");
                return false;
            }
        } while(status != CommandProfile.CommandStatus.SUCCESS);
        LOG.info("success to modify master ldap port.");
        return true;
    }

    /**
     * Returns the first non-null managed cluster in iteration order, or null if there is none.
     */
    private ManagedCluster getManagedCluster() {
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            managedCluster = ch.getManagedCluster();
            if (managedCluster != null) {
                break;
            }
        }
        return managedCluster;
    }

    /**
     * Null handles and handles without a managed cluster are skipped. The first id match is
     * returned, or null if none matches.
     */
    private ManagedCluster getManagedClusterById(int clusterId) {
        ManagedCluster managedCluster = null;
        for (ClusterHandle ch : clusters.getClusters()) {
            if (null != ch && null != ch.getManagedCluster() && clusterId == ch.getManagedCluster().getId()) {
                managedCluster = ch.getManagedCluster();
                break;
            }
        }
        return managedCluster;
    }

    /**
     * serviceName must be non-null because it is dereferenced in the loop. Matching is exact, and
     * null is returned when no service has that name.
     */
    protected ManagedService getManagedService(int clusterId, String serviceName) {
        ManagedCluster managedCluster = getManagedClusterById(clusterId);
        ValidateUtil.checkNull(new Object[] {managedCluster});
        List<ManagedService> services =
                managedCluster.getServices();
        ManagedService managedService = null;
        for (ManagedService ser : services) {
            if (serviceName.equals(ser.getName())) {
                managedService = ser;
                break;
            }
        }
        return managedService;
    }

    /**
     * The thread is renamed for log context and restored in the finally block. A null name throws
     * IllegalArgumentException before the rename, and that exception is not caught here.
     */
    public long updateCluster(Cluster cluster, boolean inCloud) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        if (cluster == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Preconditions.checkArgument(cluster.getName() != null, "Cluster.name is requierd.");
            Thread.currentThread().setName("createCluster-" + cluster.getName());
            fillNodeGroup(cluster);
            LOG.info("Received update with definition {}", cluster);
            id = commandProcessor.processAsync(
                    constructUpdateClusterCommand(cluster, inCloud));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process UpdateCluster", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process UpdateCluster", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }

    /**
     * A missing cluster or any unexpected exception returns -7. The flag is true when the
     * cluster's allocated nodes include an OMS node.
     */
    public long deleteCluster(int clusterId, String userName, String password) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        if (userName == null || password == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Cluster cluster = this.getClusterInfo(clusterId);
            if (cluster == null) {
                throw new Exception("Cluster is null.");
            }
            Thread.currentThread().setName("deleteCluster-" + cluster.getId());
            LOG.debug("Received delete request for clusterid {}", cluster.getId());

            // The node list is converted first because isContainsOMSNode is given the converted
            // node list.
            boolean flag = false;
            if (clusterUtil.isContainsOMSNode(conversionUtil.convertManagedNodeListToNodeList(
                    clusterUtil.getClusterHandleById(clusterId).getAllocatedNodes()))) {
                flag = true;
            }

            id = commandProcessor.processAsync(constructDeleteClusterCommand(cluster.getId(), flag, userName, password));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        } catch (Exception e) {
            id = -7;
            LOG.error("Error while execution ", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }

        return id;
    }

    private Command constructDeleteClusterCommand(int clusterId, boolean flag, String userName, String password) {
        ClusterDeleteCommand cmd = factory.produce(ClusterDeleteCommand.class,
                new Object[] {clusterId, flag, userName, password});
        return cmd;
    }

    /**
     * Only the first action's name is checked, and it is used for the thread name. An empty list
     * or blank name returns 0, the same as a null list.
     */
    public long performAcion(List<Action> actions) {
        String originalName = Thread.currentThread().getName();
        long id = 0;
        if (actions == null) {
            LOG.error("Invalid arguments.");
            return id;
        }
        try {
            Preconditions.checkArgument(actions.size() > 0, "action size should be > 0.");
            Preconditions.checkArgument(!StringUtils.isEmpty(actions.get(0).getActionName()),
                    "action name should not be null.");
            Thread.currentThread().setName("performAction-" + actions.get(0).getActionName());
            id = commandProcessor.processAsync(constructActionExecutorCommand(actions));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while execution ", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while execution ", e);
        } catch (IllegalArgumentException e) {
            id = 0;
            LOG.error("Check argument error ", e);
        }  finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }

        return id;
    }

    public long operateRoleInstances(int clusterId, String serviceName, InstanceOperationDetails detail) {
        // START, STOP and RESTART, matched case-insensitively, go through the command invoker
        // unless controller.command.type is origin. Every other type uses the command processor.
        if (getService(clusterId, serviceName) == null) {
            LOG.error("Service not exist, serviceName is {}", serviceName);
            return -14;
        }
        if (propertyPlaceholderHelper.valueNotEquals("controller.command.type", "origin")
                && ("START".equalsIgnoreCase(detail.getCommandType())
                || "STOP".equalsIgnoreCase(detail.getCommandType())
                || "RESTART".equalsIgnoreCase(detail.getCommandType()))) {
            return commandInvoker.submitAsync(RoleInstanceOpeCommand.class, clusterId,
                    MapBuildUtils.of("serviceName", serviceName,
                            "instanceIds", detail.getInstances(),
                            "actionType", detail.getCommandType(),
                            "model", "instances"));
        }

        // The thread is renamed only on the processor path and restored in the finally block.
        String originalName = Thread.currentThread().getName();
        Thread.currentThread().setName("operateRoleInstances-" + detail.getCommandType());
        long id = 0;
        try {
            id = commandProcessor.processAsync(constructActionExecutorCommand(detail.getInstances(),
                    detail.getCommandType(), clusterId, serviceName));
        } catch (ProcessorBusyException e) {
            id = -1;
            LOG.error("Error while process ActionExecutorCommand", e);
        } catch (ProcessorLimitException e) {
            id = -8;
            LOG.error("Error while process ActionExecutorCommand", e);
        } catch (IllegalArgumentException e) {
            id = -14;
            LOG.error("Check argument error when process ActionExecutorCommand", e);
        } finally {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
        return id;
    }

    private Command constructRestartLogicClusterCommand(String logicClusterName, List<Action> actions) {
        return factory.produce(RestartLogicClusterCommand.class, new Object[] {logicClusterName, actions});
    }

}
