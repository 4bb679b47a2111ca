package com.huawei.bigdata.om.controller.rest.resources;

import com.google.common.base.Preconditions;
import com.google.common.net.InetAddresses;
import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.data.DatabasePasswordRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRsp;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.patch.ClusterVersion;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.model.Action;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.ListString;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.api.model.OMSNode;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.service.ClusterService;
import com.huawei.bigdata.om.controller.command.ClusterOperationCommand;
import com.huawei.bigdata.om.controller.command.ModifyComponentDatabasePwdCommand;
import com.huawei.bigdata.om.controller.command.ModifyOMSDatabasePwdCommand;
import com.huawei.bigdata.om.controller.command.ServiceOperationCommand;
import com.huawei.bigdata.om.controller.command.intf.Command;
import com.huawei.bigdata.om.controller.command.processor.CommandProcessor;
import com.huawei.bigdata.om.controller.command.processor.ProcessorBusyException;
import com.huawei.bigdata.om.controller.command.processor.ProcessorLimitException;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.logs.LogsServer;
import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.model.reader.StackDefinitions;
import com.huawei.bigdata.om.controller.operation.command.RoleInstanceOpeCommand;
import com.huawei.bigdata.om.controller.pack.PackManager;
import com.huawei.bigdata.om.controller.patch.PatchManager;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.persistence.entities.PatchPackageEntity;
import com.huawei.bigdata.om.controller.service.ClusterHandle;
import com.huawei.bigdata.om.controller.service.Clusters;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.inject.Inject;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ClusterResource implements ClusterService
{
    /**
     * logger
     */
    private static final Logger LOG = LoggerFactory.getLogger(ClusterResource.class);

    /**
     * Filled lazily on first use and shared by all callers of this bean.
     */
    private ListString omsIpList = null;

    private List<OMSNode> omsNodeList = null;

    /**
     * clusters core
     */
    @Autowired
    Clusters clusters;

    /**
     * Command processor instance
     */
    @Autowired
    CommandProcessor commandProcessor;

    @Inject
    private LogsServer logsServer;

    /** stack definitions */
    @Inject
    StackDefinitions stackDef;

    /** maintenance Handler */
    @Autowired
    MaintenanceHandler maintenanceHandler;

    /** controller property reader */
    @Inject
    private ControllerPropertyReader controllerPropertyReader;

    @Inject
    private PatchManager patchManager;

    @Autowired
    private PackManager packManager;

    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * Returns the id of the submitted command. It returns 0 when an argument is null or the
     * service has no role instances, and -2 when the cluster is unknown. The thread is renamed for
     * the duration of the call so that log lines carry the cluster id.
     */
    public long refreshQueues(int clusterId, String serviceName, String scriptName, String scriptArgs)
    {

        // Saved before any check that can throw, so the finally block restores the name even if
        // the Preconditions check fails with IllegalArgumentException.
        String originalName = Thread.currentThread().getName();
        long id = 0;

        // Validate request parameters.
        if (serviceName == null || scriptName == null || scriptArgs == null)
        {
            LOG.error("Invalid arguments.");
            return id;
        }

        Cluster currentCluster = getClusterInfoById(clusterId);
        if (null == currentCluster)
        {
            return -2;
        }

        try
        {
            // Runs after the cluster lookup. A negative id that still resolves to a cluster is
            // rejected here with an exception instead of a return code.
            Preconditions.checkArgument(0 <= clusterId, "ClusterId is requierd.");
            Thread.currentThread().setName(
                    new StringBuffer().append("refreshQueues-instanceId:").append(clusterId).toString());

            LOG.debug("Received refreshQueues request for service {}", serviceName);

            Collection<RoleInstance> instances = getRoleInstances(clusterId, serviceName);
            if (instances == null || instances.size() == 0)
            {
                LOG.error("Can't find instances for service {}", serviceName);
                return id;
            }

            String roleName = "ResourceManager";
            String actionName = "refreshQueues";
            List<Action> actions = new ArrayList<>();
            for (RoleInstance instance : instances)
            {
                // Only the first ResourceManager instance in GOOD health produces an action,
                // because of the break below. The action targets "all" instances, so one action
                // covers the role. If no instance qualifies, an empty list is submitted.
                if (instance.getRoleName().equalsIgnoreCase(roleName)
                        && instance.getHealthStatus().equals(EntityHealthState.GOOD))
                {
                    Action action = new Action();
                    action.setActionName(actionName);
                    action.setArgs(scriptArgs);
                    action.setDescription(actionName);
                    action.setInstances("all");
                    action.setMinPassPercentage("");
                    action.setRoleName(roleName);
                    action.setScriptName(scriptName);
                    action.setServiceName(serviceName);
                    action.setClusterId(clusterId);
                    actions.add(action);
                    break;
                }
            }
            id = performAcion(actions);
            return id;
        }
        finally
        {
            LOG.info("Returning Command id {}", id);
            Thread.currentThread().setName(originalName);
        }
    }

    /**
     * True only while the running command is a cluster, service or role-instance operation. No
     * running command, any other command type, or any exception gives false.
     */
    @Override
    public boolean getCloudClusterStatus()
    {
        boolean clusterStatus = false;
        Command command = null;
        try
        {
            command = commandProcessor.getCurrentRunningCommand();
            if (null == command)
            {
                clusterStatus = false;
                return clusterStatus;
            }

            if ( (command instanceof ClusterOperationCommand) || (command instanceof ServiceOperationCommand)
                    || (command instanceof RoleInstanceOpeCommand))
            {
                clusterStatus = true;
            }
        }
        catch (Exception e)
        {
            LOG.warn("getCloudClusterStatus error, may clusters status is unstable.");
        }

        LOG.debug("getCloudClusterStatus leave. {}", clusterStatus);
        return clusterStatus;
    }

    @Override
    public String getCurrentCommand()
    {
        return commandProcessor.getCurrentCommandInfo();
    }

    @Override
    public String getControllerIp()
    {
        LOG.debug("Enter getControllerIp.");
        String ipInfo = "";
        // Only the first non-null handle that has a managed cluster is consulted. The break sits
        // outside the IP check, so if that cluster's reader has no IP, the result is "" and later
        // clusters are not tried.
        if (null == clusters || null == clusters.getClusters())
        {
            return ipInfo;
        }

        for (ClusterHandle ch : clusters.getClusters())
        {
            if (null == ch || null == ch.getManagedCluster())
            {
                continue;
            }

            ControllerPropertyReader controlReader = ch.getManagedCluster().getControllerPropertyReader();
            if ( (null != controlReader) && (null != controlReader.getControllerIP()))
            {
                ipInfo = controlReader.getControllerIP();
            }
            break;
        }

        LOG.debug("Leave getControllerIp.");
        return ipInfo;
    }

    @Override
    public GatherLogsRsp gatherLogs(GatherLogsRequest request)
    {
        return logsServer.gatherLogs(request);
    }

    @Override
    public ControllerMaintenanceResponse synMaintenance(ControllerMaintenanceRequest maintenanceRequest)
    {
        LOG.debug("synMaintenance clusterResource In");
        // A cluster id of -1 skips the handle lookup, so such requests pass validation without any
        // registered cluster. Invalid requests get response id "-1" and status FAILED without
        // reaching the handler.
        if (null == maintenanceRequest || !maintenanceRequest.isValid()
                || (maintenanceRequest.getClusterId() != -1
                        && null == clusters.getClusterHandleById(maintenanceRequest.getClusterId())))
        {
            LOG.error("invalid parameter.");
            ControllerMaintenanceResponse rsp = new ControllerMaintenanceResponse("-1",
                    MaintenanceStatusEnum.FAILED.toString(), "request parameter error", null);
            return rsp;
        }

        // Overwrites whatever type the caller set, so the handler always treats this path as
        // synchronous.
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());

        return maintenanceHandler.maintenance(maintenanceRequest);
    }

    @Override
    public ControllerMaintenanceResponse asynMaintenance(ControllerMaintenanceRequest maintenanceRequest)
    {
        LOG.debug("asynMaintenance clusterResource In");
        if (null == maintenanceRequest || !maintenanceRequest.isValid()
                || (maintenanceRequest.getClusterId() != -1
                        && null == clusters.getClusterHandleById(maintenanceRequest.getClusterId())))
        {
            LOG.error("invalid parameter.");
            ControllerMaintenanceResponse rsp = new ControllerMaintenanceResponse("-1",
                    MaintenanceStatusEnum.FAILED.toString(), "request parameter error", null);
            return rsp;
        }
        // Overwrites whatever type the caller set, so the handler always treats this path as
        // asynchronous.
        maintenanceRequest.setOperationType(OperationTypeEnum.ASYN.toString());

        return maintenanceHandler.maintenance(maintenanceRequest);
    }

    @Override
    public ControllerMaintenanceResponse queryMaintenanceResult(String id)
    {
        // A null or empty id is answered with FAILED and a null id, and the handler is not called.
        if (StringUtils.isEmpty(id))
        {
            LOG.error("invalid parameter, id is empty.");
            String description = "Has no such task to query";
            return new ControllerMaintenanceResponse(null, MaintenanceStatusEnum.FAILED.toString(), description, null);
        }

        return maintenanceHandler.queryMaintenanceResult(id);
    }

    private ModifyOMSDatabasePwdCommand constructModifyOMSPasswordCommand(
            DatabasePasswordRequest request)
    {
        ModifyOMSDatabasePwdCommand cmd = factory.produce(ModifyOMSDatabasePwdCommand.class, request);
        return cmd;
    }

    private ModifyComponentDatabasePwdCommand constructModifyComPasswordCommand(
            DatabasePasswordRequest request)
    {
        ModifyComponentDatabasePwdCommand cmd = factory.produce(ModifyComponentDatabasePwdCommand.class, request);
        return cmd;
    }

    /**
     * Returns false on the first failed check, in this order: null or empty arguments, missing
     * OMS_RUN_PATH, an unknown flag, and a non-literal IP. Returns true once the launcher has been
     * called, whatever the script itself does.
     */
    @Override
    public boolean configTargetAddressRoute(String flag, String ip)
    {
        // 参数校验
        if (ValidateUtil.isNull(flag, ip) || ValidateUtil.isEmpty(flag, ip))
        {
            LOG.error("the flag or target ip is null.");
            return false;
        }

        // 获取环境变量OMS_RUN_PATH
        String omsHome = System.getenv("OMS_RUN_PATH");
        if (StringUtils.isEmpty(omsHome) || ValidateUtil.isNull(omsHome))
        {
            LOG.error("can not get the envionment variables :{}.", "OMS_RUN_PATH");
            return false;
        }

        // 拼写脚本的地址
        StringBuilder scriptName = new StringBuilder(omsHome);
        // With OMS_RUN_PATH set to /opt/oms on a Unix host, this gives
        // /opt/oms/workspace/ha/module/harm/plugin/script/updateip.sh.
        scriptName = scriptName.append(File.separator).
                append("workspace/ha/module/harm/plugin/script").append(File.separator).
                append("updateip.sh");

        // flag不区分大小写，但配置时的目标文件以小写显示
        if (!"ftpip".equalsIgnoreCase(flag) && !"northboundip".equalsIgnoreCase(flag))
        {
            LOG.error("the flag you input is illegal.");
            return false;
        }

        // 目标地址必须为合法的IP地址
        if (!InetAddresses.isInetAddress(ip))
        {
            LOG.error("the target ip you input is illegal.");
            return false;
        }
        // The flag was matched ignoring case, so it is lowercased here. The script then always
        // receives "ftpip" or "northboundip".
        String[] cmd = {scriptName.toString(), flag.toLowerCase(), ip};

        LOG.info("start to set targetRoute of ip: {}", ip);
        lunchLocalScript(cmd);
        return true;
    }

    private void lunchLocalScript(String[] cmd)
    {

        // 获取环境变量CONTROLLER_HOME
        String controllerHome2 = System.getenv("CONTROLLER_HOME");
        if (StringUtils.isEmpty(controllerHome2) || ValidateUtil.isNull((Object[]) cmd))
        {
            LOG.error("can not get the envionment variables :{}.", "CONTROLLER_HOME");
            return;
        }

        // 组装脚本启动器的地址命令
        String scriptLuncher = controllerHome2 +
                File.separator + "bin/tools/scriptLauncher.sh";
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < cmd.length; i++)
        {
            script.append(cmd[i]).append(" ");
        }
        String[] cmds = {scriptLuncher, script.toString().trim()};
        ShellUtil.executeShellScript(cmds);
    }

    @Override
    public ListString getOMSNodesIp()
    {
        // Any non-null result is kept for the life of this bean, including an empty list, and is
        // never fetched again.
        if (null == omsIpList)
        {
            omsIpList = ClusterUtil.getOMSNodesIp();
        }

        return omsIpList;
    }

    @Override
    public List<OMSNode> getOMSNodeList()
    {
        // Unlike the IP list, an empty result is not kept. The list is fetched again on every call
        // until it is non-empty.
        if (CollectionUtils.isEmpty(omsNodeList))
        {
            omsNodeList = ClusterUtil.getOMSNodeList();
        }
        return omsNodeList;
    }

    /**
     * Always returns a Node. When there is no active node, or any step fails, the node comes back
     * with some or all fields unset instead of an exception.
     */
    @Override
    public Node getActiveOMSNodeBasicInfo()
    {
        Node activeOMS = new Node();
        try
        {
            ManagedNode activeManagedNode = ManagedNode.getActiveOMSNode();
            if (activeManagedNode == null)
            {
                // Thrown only to reach the shared catch, which leaves the empty Node to be
                // returned.
                throw new RuntimeException("managedNode is null");
            }

            activeOMS.setIpAddress(activeManagedNode.getHostIP());
            activeOMS.setBusinessIpAddress(activeManagedNode.getHostBusinessIP());
            activeOMS.setOsType(activeManagedNode.getOsInfo().getDirField());
            activeOMS.setCpuArchitecture(activeManagedNode.getCpuArchitecture());
        }
        catch (Exception e)
        {
            LOG.error("Failed to get active oms info", e);
        }

        return activeOMS;
    }

    @Override
    public Node getStandbyOMSNodeBasicInfo()
    {
        try
        {
            // Returns null both when there is no standby node and when reading it fails.
            ManagedNode standbyManagedNode = ManagedNode.getStandbyOMSNode();
            if (null == standbyManagedNode)
            {
                return null;
            }

            Node standbyOMS = new Node();

            standbyOMS.setIpAddress(standbyManagedNode.getHostIP());
            standbyOMS.setBusinessIpAddress(standbyManagedNode.getHostBusinessIP());
            standbyOMS.setOsType(standbyManagedNode.getOsInfo().getDirField());
            standbyOMS.setCpuArchitecture(standbyManagedNode.getCpuArchitecture());

            return standbyOMS;
        }
        catch (Exception e)
        {
            LOG.error("Failed to get active oms info", e);
        }

        return null;
    }

    /**
     * Each filter applies only when its argument is non-blank, so blank arguments return every
     * component. The copies hold only componentId, componentName and name.
     */
    @Override
    public List<Component> getInstallTemplateComponentsInfoByLan(String product, String packName, String componentId,
            String lan)
    {
        List<Component> components = new ArrayList<Component>();
        Set<String> componentIdSet = stringSplitToSet(componentId);
        Set<String> packNameSet = stringSplitToSet(packName);
        ComponentList componentList = stackDef.getAllComponents();
        if (componentList == null || CollectionUtils.isEmpty(componentList.getComponentList()))
        {
            return components;
        }

        Stream<Component> componentStream = componentList.getComponentList().stream();
        // product 过滤
        if (StringUtils.isNotBlank(product))
        {
            componentStream = componentStream.filter(component -> {
                if (StringUtils.isBlank(product))
                {
                    return true;
                }
                // A component with no product matches any product. Otherwise, product or
                // supportProduct must contain the argument as a substring. The component is always
                // dropped if disableProduct contains it.
                boolean flag = StringUtils.isEmpty(component.getProduct());
                flag = flag || component.getProduct().contains(product);
                flag = flag || (StringUtils.isNotEmpty(component.getSupportProduct())
                        && component.getSupportProduct().contains(product));
                return flag && !component.getDisableProduct().contains(product);
            });
        }
        // 压缩包名称过滤
        if (StringUtils.isNotBlank(packName))
        {
            componentStream = componentStream
                    .filter(component -> packNameSet.contains(component.getPackName()));
        }
        // 组件id过滤
        if (StringUtils.isNotBlank(componentId))
        {
            componentStream = componentStream
                    .filter(component -> componentIdSet.contains(component.getComponentId()));
        }
        componentStream.forEach(component -> {
            Component newCom = new Component();
            newCom.setComponentId(component.getComponentId());
            newCom.setComponentName(component.getComponentName());
            newCom.setName(component.getName());
            components.add(newCom);
        });
        return components;
    }

    /**
     * Splits on commas and drops blank pieces without trimming the rest. For example, "a,,b, c, "
     * gives {"a", "b", " c"}. The -1 limit keeps trailing empty pieces, which the filter then
     * removes. Null or blank input gives an empty set.
     */
    private Set<String> stringSplitToSet(String str)
    {
        Set<String> strSet = new HashSet<>();
        if (StringUtils.isNotBlank(str))
        {
            Stream.of(str.split(",", -1)).filter(StringUtils::isNotBlank).forEach(strSet::add);
        }
        return strSet;
    }

    @Override
    public ListString getSupportedPlatform()
    {
        ListString listSting = new ListString();
        listSting.setList(packManager.getPackSupportedPlatform());
        return listSting;
    }

    @Override
    public ListString getSupportedPlatform(int clusterId)
    {
        return null;
    }

    /**
     * Lists the cluster's installed patches followed by each one's pre-patches. Manager patches
     * newer than the running OMS version are left out. Versions are sorted before returning.
     */
    @Override
    public ListString getAlreadyInstalledPatch(int clusterId)
    {
        LOG.info("Begin to caculate agent patch list string.");

        ListString listSting = new ListString();
        listSting.setList(new ArrayList<String>());

        List<String> alreadyInstallPatch = new LinkedList<String>();
        List<String> patchPacks = new ArrayList<String>();
        List<String> clusterPatchPacks = patchManager.getClusterInstalledPatch(clusterId);
        for (String patchPack : clusterPatchPacks)
        {
            patchPacks.add(patchPack);
            patchPacks.addAll(patchManager.getPrePatches4PatchPack(patchPack));
        }

        for (String patchPack : patchPacks)
        {
            PatchPackageEntity pkg = patchManager.getPatchPackageByPackName(patchPack);
            if (pkg.getPackDisplayName().equals("Manager"))
            {
                ClusterVersion managerVersion = new ClusterVersion(OMSUtil.getOMSStatus().getVersion());
                ClusterVersion patchVersion = new ClusterVersion(patchPack);
                // A Manager patch whose version is above the current OMS version is skipped.
                // Patches at or below that version are kept.
                if (managerVersion.compareTo(patchVersion) < 0)
                {
                    LOG.info("Manager patch {} doesn't match current OMS version, so skip it.", patchPack,
                            OMSUtil.getOMSStatus().getVersion());
                    continue;
                }
            }
            alreadyInstallPatch.add(pkg.getPatchVersion());
        }
        // 补丁版本号排序
        PatchPackageUtil.sortPatchVersion(alreadyInstallPatch);

        listSting.setList(alreadyInstallPatch);

        LOG.info("Get already install patch list:{} for cluster {}.", alreadyInstallPatch, clusterId);

        return listSting;
    }

    /**
     * A failed HA status query is reported as non-HA instead of being thrown.
     */
    @Override
    public Boolean isDoubleModel()
    {
        try
        {
            if (HaUtil.isHaMode())
            {
                return true;
            }
        }
        catch (TException e)
        {
            LOG.error("Get Ha status faild.", e);
        }
        return false;
    }

    /**
     * Returns the async command id. It returns 0 for a null request, -1 when the processor is
     * busy, and -8 when its limit is reached.
     */
    @Override
    public long modifyOMSDBPassword(DatabasePasswordRequest request)
    {
        long id = 0L;
        if (ValidateUtil.isNull(request))
        {
            LOG.error("Modify oms database password request parameters is null.");
            return id;
        }

        LOG.info("Begin to modify dababase password, component={}", request.getComponentName());
        try
        {
            id = commandProcessor.processAsync(constructModifyOMSPasswordCommand(request));
        }
        catch (ProcessorBusyException e)
        {
            id = -1L;
            LOG.error("Command 'modify database password ' Execution Fail due in processAsync.", e);
        }
        catch (ProcessorLimitException e)
        {
            id = -8L;
            LOG.error("Error while execution ", e);
        }
        return id;
    }

    @Override
    public String getSsoInfo()
    {
        String ssoip = OMSUtil.addBracketForIP(controllerPropertyReader.getssoServerIP());
        String ssoport = controllerPropertyReader.getssoServerPort();
        String url = ssoip + ":" + ssoport;
        LOG.info("Command getSsoInfo={}.", url);
        return url;
    }

    @Override
    public String getWsInfo()
    {
        String wsip = OMSUtil.addBracketForIP(controllerPropertyReader.getMaintainIP());
        // The port is fixed and does not come from the property reader, unlike the SSO port.
        String wsport = "28443";
        String url = wsip + ":" + wsport;
        LOG.info("Command getwsInfo={}.", url);
        return url;
    }

    /**
     * Same return codes as modifyOMSDBPassword: 0 for a null request, -1 when busy, -8 at the
     * limit.
     */
    @Override
    public long modifyComponentDBPassword(DatabasePasswordRequest request)
    {
        long id = 0L;
        if (ValidateUtil.isNull(request))
        {
            LOG.error("Modify component database password request parameters is null.");
            return id;
        }

        LOG.info("Begin to modify dababase password, component={}", request.getComponentName());
        try
        {
            id = commandProcessor.processAsync(constructModifyComPasswordCommand(request));
        }
        catch (ProcessorBusyException e)
        {
            id = -1L;
            LOG.error("Command 'modify database password ' Execution Fail due in processAsync.", e);
        }
        catch (ProcessorLimitException e)
        {
            id = -8L;
            LOG.error("Error while execution ", e);
        }
        return id;
    }
}
