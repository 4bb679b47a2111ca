/*
 * Runs a named extra query, defined in the stack for a cluster service, as a shell command on
 * chosen hosts, and turns the first reply into a QueryCommandResponse. After injection, init looks
 * up the service, the query's first target role and its first script. doQuery checks that these
 * were found, expands install and config placeholders in the script name, builds the command line,
 * picks target hosts and sends one synchronous maintenance request. Hosts come from nodeIpList
 * when it was set, otherwise from the target role's launcher type. As a prototype bean, each
 * instance keeps its own cluster, service, query and argument state.
 */
package com.huawei.bigdata.om.controller.command;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.cluster.DeployViewUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.process.ProcessHAState;
import com.huawei.bigdata.om.controller.api.model.QueryCommandResponse;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.model.reader.PackDefinitions;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.model.stack.component.ExtraQuery;
import com.huawei.bigdata.om.controller.model.stack.component.Script;
import com.huawei.bigdata.om.controller.model.stack.component.Targetrole;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;
import com.huawei.bigdata.om.controller.service.ActionsUtil;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.ReferenceOwner;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRole;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedRoleInstance;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.util.ControllerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;

/**
 * Query query operation
 */
@Scope("prototype")
@Named("queryOperationCommand")
public class QueryOperationCommand {

    private static final Logger LOG = LoggerFactory.getLogger(QueryOperationCommand.class);

    private int clusterId;

    private String serviceName;

    private String querycmdName;

    /**
     * Host IPs set by the caller. When the list is non-empty, doQuery uses these hosts instead of
     * selecting them by role.
     */
    private List<String> nodeIpList;

    /**
     * Extra arguments appended after the script's own arguments. They are used only when doQuery
     * gets empty dynamic arguments.
     */
    private String queryArgs;

    /**
     * These four fields are filled by init. If any of them is still null, doQuery stops with a
     * parameter error before building a command.
     */
    private ManagedService managedService;

    private ExtraQuery extraQuery;

    private Targetrole targetrole;

    private Script script;

    @Autowired
    private MaintenanceHandler maintenanceHandler;

    @Inject
    private StackDefinitions stackDefinations;

    @Inject
    private PackDefinitions packDefinitions;

    @Inject
    private ClusterUtil clusterUtil;

    @Inject
    private Clusters clsHandles;

    /**
     * Stores only the lookup keys, because the injected helpers are not yet set when the
     * constructor runs; all lookups wait for init.
     */
    public QueryOperationCommand(int clusterId, String serviceName, String querycmdName) {
        this.clusterId = clusterId;
        this.serviceName = serviceName;
        this.querycmdName = querycmdName;
    }

    /**
     * init
     */
    @PostConstruct
    public void init() {
        // Runs after injection. If the service is not found, every derived field stays null, and
        // verifyParameters later reports that.
        managedService = clusterUtil.getServiceByName(clusterId, serviceName);
        if (managedService != null) {
            this.extraQuery = stackDefinations.getComponentExtraQueryByName(
                    clusterUtil.getClusterHandleById(clusterId).getStackName(),
                    managedService.getComponentPackName(), managedService.getComponentName(), querycmdName);
            if (this.extraQuery != null) {
                // Only the first target role and the first script of the query definition are
                // used.
                this.targetrole = extraQuery.getTargetrole().get(0);
                this.script = extraQuery.getScript().get(0);
            }
        }
    }

    /**
     * do query
     */
    public QueryCommandResponse doQuery(String dynArgs) {
        LOG.info("doQuery : clusterId={},serviceName={},querycmdName={}", clusterId, serviceName, querycmdName);

        QueryCommandResponse res = new QueryCommandResponse();

        if (!verifyParameters()) {
            res.setResult("verify parameter error,cluster or service not exist");
            return res;
        }

        // The script name may contain install or config directory placeholders. They are expanded
        // against this service before the name is used.
        String absoluteScriptName = replaceRelativeScriptName(script.getName());
        QueryCommandRequest QueryCommandRequest = new QueryCommandRequest();
        String command;
        // With no dynamic arguments the line is script, script args, then queryArgs. With dynamic
        // arguments those come before the script args and queryArgs is dropped. For example,
        // script q.sh, args -a and dynArgs host1 give "q.sh host1 -a".
        if (StringUtils.isEmpty(dynArgs)) {
            command = absoluteScriptName + " " + script.getArgs() + " " + queryArgs;
        } else {
            command = absoluteScriptName + " " + dynArgs + " " + script.getArgs();
        }
        QueryCommandRequest.setCommand(command);
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        maintenanceRequest.setClusterId(this.clusterId);
        // The handler receives the command as a QUERY_COMMAND: prefix followed by the request
        // serialized to JSON, and the operation type SYN asks for a synchronous run.
        maintenanceRequest.setOperationCmd("QUERY_COMMAND:" + JsonUtil.object2Json(QueryCommandRequest));
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());

        List<String> instanceIdList;
        // dynArgs is also passed on as the host name to skip when the launcher type is one.
        if (CollectionUtils.isNotEmpty(nodeIpList)) {
            instanceIdList = nodeIpList;
        } else {
            instanceIdList = getInstancesIdList(targetrole.getInstance(), dynArgs);
        }

        // An empty host list, for example when no instance is in the wanted HA state or the
        // launcher type is unknown, ends the query before anything is sent.
        if (instanceIdList.size() == 0) {
            res.setResult("no available instance");
            return res;
        }
        maintenanceRequest.setInstanceIdList(instanceIdList);

        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);

        List<MaintenanceActionResponse> responseList = response.getRspList();
        // Only the first action response is read. Every backslash followed by n is stripped from
        // its result text before JSON parsing. If no response came back, the empty response
        // created above is returned.
        if (responseList != null && responseList.size() > 0) {
            LOG.info("query response:{}", responseList.get(0).getResult());
            res = JsonUtil.json2Object(responseList.get(0).getResult().replaceAll("\\\\n", ""),
                    QueryCommandResponse.class);
        }
        return res;
    }

    /**
     * verifyParameters
     */
    private boolean verifyParameters() {
        /* If the clusterId or serviceName is not exist, abort */
        if (managedService == null || this.extraQuery == null || this.targetrole == null || script == null) {
            // All four values are set by init, so a false result means the service, the query or
            // its target role or script was not found.
            return false;
        }
        return true;
    }

    /**
     * replace Relative Script Name to Absolute Script name
     */
    private String replaceRelativeScriptName(String scriptName) {
        // Placeholders are resolved in the context of the service's first role instance. The
        // lookups use a component-to-pack map and a service-to-role map built for the whole
        // cluster.
        Map<String, String> packMapping = this.clusterUtil.getComponentsPackMapping4Cluster(clusterId, false);
        ManagedCluster cluster = managedService.getAssociatedCluster();
        Map<String, Map<String, ManagedRole>> serviceMapping = this.getServiceMapping(cluster);
        List<ManagedRoleInstance> roleInstances = managedService.getRoleInstances();
        return resolveLocalVariables(roleInstances.get(0), packMapping, serviceMapping, scriptName);
    }

    /**
     * resolve LocalVariables
     */
    public String resolveLocalVariables(ManagedRoleInstance instance, Map<String, String> packMapping,
                                        Map<String, Map<String, ManagedRole>> serviceMapping, String value) {
        // LOCAL_VARIABLES_PATTERN captures the variable text in group 1. A value with no match is
        // returned unchanged.
        Matcher matcher = Constants.LOCAL_VARIABLES_PATTERN.matcher(value);
        if (!matcher.find()) {
            return value;
        }

        // The reset is needed because the find above already consumed the first match.
        matcher.reset();
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String resolve;
            String matchStr = matcher.group(1);

            // The _current checks must come first, because any name containing
            // install_home_current or conf_dir_current also contains install_home or conf_dir. The
            // _current forms pass false and resolve to the current directory; the plain forms pass
            // true and resolve to the actual directory.
            if (matchStr.contains("install_home_current")) {
                resolve = resolveLocalInstallVariable(instance, packMapping, serviceMapping, matchStr, false);

            } else if (matchStr.contains("install_home")) {
                resolve = resolveLocalInstallVariable(instance, packMapping, serviceMapping, matchStr, true);

            } else if (matchStr.contains("conf_dir_current")) {
                resolve = resolveLocalConfVariable(instance, packMapping, serviceMapping, matchStr, false);

            } else if (matchStr.contains("conf_dir")) {
                resolve = resolveLocalConfVariable(instance, packMapping, serviceMapping, matchStr, true);
            } else {
                // A variable that is neither install nor conf related resolves to an empty string.
                resolve = "";
            }

            // When the resolution is empty, no replacement is appended, so the next
            // appendReplacement or appendTail copies the placeholder through as written.
            // quoteReplacement keeps any $ or backslash in a path literal.
            if (StringUtils.isNotEmpty(resolve)) {
                matcher.appendReplacement(sb, Matcher.quoteReplacement(resolve));
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    /**
     * resolve LocalInstallVariable
     */
    public String resolveLocalInstallVariable(ManagedRoleInstance instance, Map<String, String> packMapping,
                                              Map<String, Map<String, ManagedRole>> serviceMapping,
                                              String matchStr, boolean isActualInstall) {
        String resolve = "";
        // The matched variable names the owning service and role. The owner's component name comes
        // from the cluster service of that name, or is the service name itself when the cluster
        // has no such service.
        ReferenceOwner owner = ActionsUtil.resolveReference(instance, serviceMapping, matchStr);
        String ownerServiceName = owner.getServiceName();
        String componentName = instance.getAssociatedService()
                .getAssociatedCluster().getService(ownerServiceName) == null ? ownerServiceName
                : instance.getAssociatedService()
                .getAssociatedCluster().getService(ownerServiceName).getComponentName();

        // The component name selects its pack, and the pack plus the component give the package
        // file name used to build the install path.
        String pack = packMapping.get(componentName);

        String packageFileName = stackDefinations.getComponentPackageName(pack, componentName);

        String roleName = owner.getRoleName();

        Map<String, ManagedRole> rolemap = serviceMapping.get(ownerServiceName);
        // If the owner service or role is absent from the mapping, the method returns an empty
        // string, which leaves the placeholder unexpanded.
        if (rolemap == null) {
            LOG.warn("Not found service {} in serviceMapping, the mapping: {}", ownerServiceName, serviceMapping);
            return resolve;
        }

        ManagedRole role = rolemap.get(roleName);
        if (role == null) {
            LOG.warn("Not found role {} in serviceMapping, the mapping: {}", roleName, serviceMapping);
            return resolve;
        }

        int associatedClusterId = instance.getAssociatedService().getAssociatedCluster().getId();
        int serviceId = role.getAssociatedService().getId();
        // The process name is built from the cluster id, the id of the owning role's service and
        // the role name. Only the current install home uses it.
        String processName = ControllerUtil.getProcessName(associatedClusterId, serviceId, roleName);

        if (isActualInstall) {
            resolve = DeployViewUtil.getInstanceActualInstallHome(pack, packageFileName);
        } else {
            resolve = DeployViewUtil.getInstanceCurrentInstallHome(pack, packageFileName, processName);
        }
        return resolve;
    }

    /**
     * resolve LocalConfVariable
     */
    public String resolveLocalConfVariable(ManagedRoleInstance instance, Map<String, String> packMapping,
                                           Map<String, Map<String, ManagedRole>> serviceMapping,
                                           String matchStr, boolean isActualConf) {
        String resolve = "";
        int associatedClusterId = instance.getAssociatedService().getAssociatedCluster().getId();

        // Owner lookup and the component-name fallback work as in resolveLocalInstallVariable, but
        // no package file name is needed here.
        ReferenceOwner owner = ActionsUtil.resolveReference(instance, serviceMapping, matchStr);
        String ownerServiceName = owner.getServiceName();
        String roleName = owner.getRoleName();
        String componentName = instance.getAssociatedService()
                .getAssociatedCluster().getService(ownerServiceName) == null ? ownerServiceName
                : instance.getAssociatedService()
                .getAssociatedCluster().getService(ownerServiceName).getComponentName();

        String pack = packMapping.get(componentName);

        Map<String, ManagedRole> roleMap = serviceMapping.get(ownerServiceName);
        // A missing owner service or role gives an empty result, so the placeholder stays in the
        // text unchanged.
        if (roleMap == null) {
            LOG.warn("Not found service {} in serviceMapping, the mapping: {}", ownerServiceName, serviceMapping);
            return resolve;
        }

        ManagedRole role = roleMap.get(roleName);
        if (role == null) {
            LOG.warn("Not found role {} in serviceMapping, the mapping: {}", roleName, serviceMapping);
            return resolve;
        }

        int serviceId = role.getAssociatedService().getId();
        String processName = ControllerUtil.getProcessName(associatedClusterId, serviceId, roleName);

        // Both directory forms depend on the pack and the process name. true selects the actual
        // conf home and false the current one.
        if (isActualConf) {
            resolve = DeployViewUtil.getActualConfHome(pack, processName);
        } else {
            resolve = DeployViewUtil.getCurrentConfHome(pack, processName);
        }
        return resolve;
    }

    /**
     * getServiceMapping
     */
    private Map<String, Map<String, ManagedRole>> getServiceMapping(ManagedCluster cluster) {
        // Builds a map from service name to role name to role for every service in the cluster. A
        // repeated name replaces the earlier entry.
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
     * Accepted values of the target role's instance attribute, matched against the lower-case desc
     * text.
     */
    private enum RoleLancherType {
        ACTIVE("active"), STANDBY("standby"), ALL("all"), ONE("one");

        private String desc;

        private RoleLancherType(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * get instance id list
     */
    public List<String> getInstancesIdList(String roleLancherType, String isolatedHostName) {
        // The returned list holds host IP addresses of the chosen role instances.
        List<String> ipList = new ArrayList<>();

        String roleName = targetrole.getValue();
        LOG.info("roleName: {}", roleName);
        // The role is looked up by the target role's value within this service. If it is absent,
        // an empty list is returned.
        ManagedRole managedRole = clusterUtil.getRoleByName(roleName, managedService);
        LOG.info("managedRole: {}", managedRole);

        if (managedRole == null) {
            LOG.error("managedRole is null");
            return ipList;
        }

        List<ManagedRoleInstance> managedRoleInstanceList = managedRole.getRoleInstances();
        // active takes the first instance whose HA state is ACTIVE, and standby takes the first
        // one that is STANDBY, so each yields at most one host.
        if (RoleLancherType.ACTIVE.getDesc().equals(roleLancherType)) {
            for (int i = 0; i < managedRoleInstanceList.size(); i++) {
                ManagedRoleInstance instance = managedRoleInstanceList.get(i);
                if (instance.getHaState() == ProcessHAState.ACTIVE) {
                    String ip = instance.getAssociatedNode().getHostIP();
                    ipList.add(ip);
                    break;
                }
            }
        } else if (RoleLancherType.STANDBY.getDesc().equals(roleLancherType)) {
            for (int i = 0; i < managedRoleInstanceList.size(); i++) {
                ManagedRoleInstance instance = managedRoleInstanceList.get(i);
                if (instance.getHaState() == ProcessHAState.STANDBY) {
                    String ip = instance.getAssociatedNode().getHostIP();
                    ipList.add(ip);
                    LOG.info("get instance id list: {}", ipList);
                    return ipList;
                }
            }
        } else if (RoleLancherType.ALL.getDesc().equals(roleLancherType)) {
            // all adds the host IP of every instance, in list order.
            for (int i = 0; i < managedRoleInstanceList.size(); i++) {
                ManagedRoleInstance instance = managedRoleInstanceList.get(i);
                String ip = instance.getAssociatedNode().getHostIP();
                ipList.add(ip);
            }
        } else if (RoleLancherType.ONE.getDesc().equals(roleLancherType)) {
            // one takes the first non-null instance whose host name differs from isolatedHostName.
            // For example, with instances on node1 and node2 and isolatedHostName node1, only
            // node2's IP is returned. Any other type adds nothing.
            for (int i = 0; i < managedRoleInstanceList.size(); i++) {
                ManagedRoleInstance instance = managedRoleInstanceList.get(i);
                if (instance != null) {
                    String ip = instance.getAssociatedNode().getHostIP();
                    if (!instance.getAssociatedNode().getHostName().equals(isolatedHostName)) {
                        ipList.add(ip);
                        break;
                    }
                }
            }
        }
        LOG.info("get instance id list: {}", ipList);

        return ipList;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getQuerycmdName() {
        return querycmdName;
    }

    public void setQuerycmdName(String querycmdName) {
        this.querycmdName = querycmdName;
    }

    public List<String> getNodeIpList() {
        return nodeIpList;
    }

    public void setNodeIpList(List<String> nodeIpList) {
        this.nodeIpList = nodeIpList;
    }

    public String getQueryArgs() {
        return queryArgs;
    }

    public void setQueryArgs(String queryArgs) {
        this.queryArgs = queryArgs;
    }
}
