/*
 * Before a reinstall, checks for each service and role in a topology map whether the role's
 * instances may be reinstalled, by running a stack-defined verify script on the host of one
 * healthy instance. The public entry point walks services, then roles. A role is skipped when the
 * stack definitions configure no verify script, or when its cleanup strategy is forbidden, or
 * optional while the cluster cleanup flag is off. Otherwise the command "script role ip1,ip2,..."
 * is sent through MaintenanceHandler as a synchronous QUERY_COMMAND request, and the JSON reply's
 * return code decides the result. A non-zero code throws IllegalArgumentException and stops the
 * walk, and setClusterId must be called first because clusterId feeds both the cleanup flag and
 * the request.
 */
package com.huawei.bigdata.om.controller.tasks;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHealthState;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.command.QueryCommandRequest;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.ActionsRepo;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReinstallVerifyTask extends WizardVerifyTask {

    /**
     * The logger is named after WizardVerifyTask, so this class's log lines appear under that
     * name.
     */
    private static final Logger LOG = LoggerFactory.getLogger(WizardVerifyTask.class);

    private StackDefinitions stackDefinitions;

    private ActionsRepo actionsRepo;

    private MaintenanceHandler maintenanceHandler;

    /**
     * Stays 0 until setClusterId is called.
     */
    private int clusterId;

    private ClusterUtil clusterUtil;

    /**
     * These three values are compared with the strategy string returned by the stack definitions
     * for each role.
     */
    public static final String FORBIDDEN_STRATEGY = "forbidden";

    public static final String OPTIONAL_STRATEGY = "optional";

    public static final String REQUIRED_STRATEGY = "required";

    /**
     * The collaborators are fetched from the application context at construction, so the context
     * must already be running.
     */
    public ReinstallVerifyTask(String stepDescription) {
        super(stepDescription);
        stackDefinitions = (StackDefinitions) AppContextUtils.getBean("stackDefinitions");
        actionsRepo = (ActionsRepo) AppContextUtils.getBean("actionsRepository");
        maintenanceHandler = (MaintenanceHandler) AppContextUtils.getBean("maintenanceHandler");
        clusterUtil = (ClusterUtil) AppContextUtils.getBean("clusterUtil");
    }

    /**
     * Verify Reinstall support with options, aka. Cleanup.
     * 
     */
    public void verifyServiesReinstallSupport(Map<String, Map<String, List<ManagedRoleInstance>>> servicesTopology)
            throws IllegalArgumentException {
        // Roles are checked in map iteration order, and the first failure throws, leaving the
        // later services unchecked.
        for (Map.Entry<String, Map<String, List<ManagedRoleInstance>>> serviceEntry : servicesTopology.entrySet()) {
            verifySingleServieReinstallSupport(serviceEntry.getKey(), serviceEntry.getValue());
        }
    }

    /**
     * Verify Reinstall support for single service.
     */
    private void verifySingleServieReinstallSupport(String serviceName,
            Map<String, List<ManagedRoleInstance>> rolesTopology) throws IllegalArgumentException {
        LOG.info("Start to do reinstall verify for service {}.", serviceName);
        for (Map.Entry<String, List<ManagedRoleInstance>> roleEntry : rolesTopology.entrySet()) {
            verifyRoleReinstallSupport(serviceName, roleEntry.getKey(), roleEntry.getValue());
        }
    }

    /**
     * Verify Reinstall support for role.
     */
    private void verifyRoleReinstallSupport(String serviceName, String roleName, List<ManagedRoleInstance> instances)
            throws IllegalArgumentException {
        LOG.info("Start to do reinstall verify for role {}.", roleName);
        // Assumes a non-empty instance list: get(0) throws on an empty one, and the cluster is
        // taken from the first instance.
        ManagedCluster cluster = instances.get(0).getAssociatedService().getAssociatedCluster();
        ManagedService managedService = cluster.getService(serviceName);
        // first to check if need to exec this.
        if (!stackDefinitions.shouldRoleRunReinstallVerify(managedService.getComponentPackName(),
                managedService.getComponentName(), roleName)) {
            LOG.info("Reinstall verify scirpt is not confiured. No need to verify.");
            return;
        }

        // skip when forbidden, or when optional and cleanup is not requested.
        String cleanupStrategy = stackDefinitions.getRoleCleanupStrategy(cluster.getService(serviceName)
                .getComponentPackName(), managedService.getComponentName(), roleName);
        // Forbidden always skips, optional skips only while the cleanup flag is off, and required,
        // null or any other value goes on to verify; equals on the constant also handles a null
        // strategy.
        if (FORBIDDEN_STRATEGY.equals(cleanupStrategy)
                || (!ClusterUtil.getClusterCleanupFlag(clusterId) && OPTIONAL_STRATEGY.equals(cleanupStrategy))) {
            LOG.info("No need to verify. Because ClusterUtil.cleanupComponentData is {} and cleanupStrategy is {}.",
                    ClusterUtil.getClusterCleanupFlag(clusterId), cleanupStrategy);
            return;
        }

        verifyInstancesReinstallSupport(serviceName, roleName, instances);
    }

    private void verifyInstancesReinstallSupport(String serviceName, String roleName, List<ManagedRoleInstance> instances)
            throws IllegalArgumentException {
        LOG.info("Verify reinstall operation for service {} role {} instances {}.", serviceName, roleName,
                instances.toString());
        // Starts as an empty response; when the maintenance reply has no entries, this default's
        // return code decides the outcome.
        QueryCommandResponse res = new QueryCommandResponse();

        // build execute cmd.
        String commandString = buildReinstallVerifyCommand(serviceName, roleName, instances);
        QueryCommandRequest queryCommandRequest = new QueryCommandRequest();
        queryCommandRequest.setCommand(commandString);

        // get a execute instance
        ManagedRoleInstance executeInstance = getFirstHealthyInstance(instances.get(0).getAssociatedRole());
        if (null == executeInstance) {
            throw new IllegalArgumentException("No healthy instance found.");
        }
        List<String> executeHosts = new ArrayList<String>();
        // The script runs on the instance's host IP, while the script arguments built earlier use
        // business IPs.
        executeHosts.add(executeInstance.getAssociatedNode().getHostIP());
        LOG.info("Reinstall verify script [{}] will be executed on host {}.", commandString, executeHosts.toString());

        // build maintenance request.
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        maintenanceRequest.setClusterId(clusterId);
        // The command travels as the prefix "QUERY_COMMAND:" followed by the JSON of the query
        // request.
        maintenanceRequest.setOperationCmd("QUERY_COMMAND:"
                + JsonUtil.object2Json(queryCommandRequest));
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        // note: set to default stack, regardless.
        maintenanceRequest.setStack("DEFAULT_STACK");
        // SYN makes maintenance return the script result in the response instead of running in the
        // background.
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setInstanceIdList(executeHosts);

        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        List<MaintenanceActionResponse> responseList = response.getRspList();
        if (responseList != null && responseList.size() > 0) {
            LOG.info("query response:{}", responseList.get(0).getResult());

            // Only the first reply is read, and newlines are stripped from it before JSON parsing.
            res = JsonUtil.json2Object(responseList.get(0).getResult().replaceAll("\n", ""),
                    QueryCommandResponse.class);
        }

        // Return code 0 is the only success; anything else records a message on the step and
        // aborts.
        if (res.getRetCode() != 0) {
            String msg = String.format(Locale.ENGLISH,
                    "Failed to check if the instances %s (service: %s role: %s) meet reinstallation conditions.",
                    instances.toString(), serviceName, roleName);
            getStep().updateStepProgressInfo(msg);
            throw new IllegalArgumentException("verify instance failed.");
        } else {
            getStep().updateStepProgressInfo("Success to check if the instances support reinstallation.");
        }

    }

    /**
     * For a script path S, role R and two instances, this yields "S R ip1,ip2".
     */
    private String buildReinstallVerifyCommand(String serviceName, String roleName, List<ManagedRoleInstance> instances) {
        String commandLine;
        String absoluteScriptName = getReinstallVerifyScript(serviceName, instances);
        String ipList = getIpList(instances);
        commandLine = absoluteScriptName + " " + roleName + " " + ipList;
        LOG.info("Reinstall verify shell command line {}.", commandLine);
        return commandLine;
    }

    private String getReinstallVerifyScript(String serviceName, List<ManagedRoleInstance> instances) {
        String absoluteScriptName = "";
        ManagedCluster cluster = instances.get(0).getAssociatedService().getAssociatedCluster();
        // The pack mapping and service mapping supply the values that resolveLocalVariables
        // substitutes into the script path.
        Map<String, String> packMapping = clusterUtil.getComponentsPackMapping4Cluster(cluster.getId(), false);
        Map<String, Map<String, ManagedRole>> serviceMapping = actionsRepo.getServiceMapping(cluster);
        ManagedService managedService = cluster.getService(serviceName);
        String[][] reinstallVerifyCommands = stackDefinitions.getReinstallVerifyCommands(
                managedService.getComponentPackName(), managedService.getComponentName());
        // only the first script entry is used: reinstallVerifyCommands[0][0]
        String scriptName = reinstallVerifyCommands[0][0];
        absoluteScriptName = actionsRepo.resolveLocalVariables(instances.get(0), packMapping, serviceMapping, scriptName);
        return absoluteScriptName;
    }

    /**
     * Joins business IPs with commas and cuts the trailing comma; an empty list makes substring(0,
     * -1) throw.
     */
    private String getIpList(List<ManagedRoleInstance> instances) {
        StringBuilder sb = new StringBuilder();
        for(ManagedRoleInstance instance : instances){
            sb.append(instance.getAssociatedNode().getHostBusinessIP()).append(",");
        }
        // remove last ","
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Returns the first instance in GOOD health in the role's iteration order, or null when none
     * is healthy.
     */
    private ManagedRoleInstance getFirstHealthyInstance(ManagedRole role) {
        ManagedRoleInstance targetInstance = null;
        for (ManagedRoleInstance instance : role.getRoleInstances()) {
            if (instance.getHealthState() == ProcessHealthState.GOOD) {
                targetInstance = instance;
                break;
            }
        }
        return targetInstance;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    private String getClusterStackByClusterId() {
        return clusterUtil.getClusterById(this.clusterId).getStack();
    }
}
