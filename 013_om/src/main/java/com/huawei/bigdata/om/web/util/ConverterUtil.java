/*
 * Converts between the web layer's cluster, node, service, role and progress beans and the
 * controller API's model beans, in both directions, using static methods that keep no mutable
 * state between calls. Inbound, getCluster(webCluster) builds a controller Cluster in a fixed
 * order: the configuration summary from the services, then the validated description, name, HA
 * mode and password, then AZ settings, the validated node list and finally a topology of
 * components, roles and nodes. IllegalParameterException is thrown at the first bad IP, host name,
 * rack or cluster field. Outbound, controller nodes, role instances, components, command progress,
 * maintenance results and node discovery results are mapped into web responses, with missing
 * states shown as UNKNOWN and step percentages averaged into a total. Maintenance command text has
 * its passwords masked before it is placed in log strings.
 */
package com.huawei.bigdata.om.web.util;

import com.huawei.bigdata.om.common.utils.StringHelper;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.conf.ConfigEnums;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceStatusEnum;
import com.huawei.bigdata.om.controller.api.common.metrics.FileSystemDetails;
import com.huawei.bigdata.om.controller.api.common.node.NodeDiscoveryResult;
import com.huawei.bigdata.om.controller.api.common.roleinstance.groups.bean.RoleInstanceGroup;
import com.huawei.bigdata.om.controller.api.common.utils.BeanConvertUtil;
import com.huawei.bigdata.om.controller.api.common.utils.ToolUtils;
import com.huawei.bigdata.om.controller.api.model.AzHostNode;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.ClusterTopology;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.ComponentList;
import com.huawei.bigdata.om.controller.api.model.DiscoveryDefinition;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.controller.api.model.EntityState;
import com.huawei.bigdata.om.controller.api.model.ExternParam;
import com.huawei.bigdata.om.controller.api.model.ExtracmdDetails;
import com.huawei.bigdata.om.controller.api.model.GsHaModel;
import com.huawei.bigdata.om.controller.api.model.Role;
import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationDefinition;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.api.model.config.RoleConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceConfiguration;
import com.huawei.bigdata.om.controller.api.model.config.RoleInstanceGroupConfigurations;
import com.huawei.bigdata.om.controller.api.model.progress.CommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleCommandProfile;
import com.huawei.bigdata.om.controller.api.model.progress.SimpleStepProfile;
import com.huawei.bigdata.om.controller.api.model.progress.Step;
import com.huawei.bigdata.om.web.constant.IllegalParameterException;
import com.huawei.bigdata.om.web.model.cluster.Action;
import com.huawei.bigdata.om.web.model.cluster.Cardinality;
import com.huawei.bigdata.om.web.model.cluster.Configuration;
import com.huawei.bigdata.om.web.model.cluster.ExtracmdPair;
import com.huawei.bigdata.om.web.model.cluster.FileSystem;
import com.huawei.bigdata.om.web.model.cluster.Health;
import com.huawei.bigdata.om.web.model.cluster.HostAz;
import com.huawei.bigdata.om.web.model.cluster.Node;
import com.huawei.bigdata.om.web.model.cluster.OperationalStatus;
import com.huawei.bigdata.om.web.model.cluster.Service;
import com.huawei.bigdata.om.web.model.cluster.WebRoleInstanceGroup;
import com.huawei.bigdata.om.web.model.proto.RESTResponse;
import com.huawei.bigdata.om.web.model.proto.Response;
import com.huawei.bigdata.om.web.model.proto.host.NodeDiscoveryResponse;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceInstanceResponse;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceRequest;
import com.huawei.bigdata.om.web.model.proto.maintenance.MaintenanceResponse;
import com.huawei.bigdata.om.web.model.proto.progress.ProgressResponse;
import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleActionRequest;
import com.huawei.bigdata.om.web.model.proto.roleinstance.WebRoleInstance;

import java.math.BigDecimal;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All methods are static and share nothing between calls; the string constants below serve only
 * the log masking in convertMaintenanceResponseToLogString.
 */
public class ConverterUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ConverterUtil.class);

    // 组件密码传递前缀
    private static final String NEW_PASSWORD = "NewPasswd=";

    /**
     * Marker that must follow the new-password value, because the masking code takes the new
     * password as the text between NEW_PASSWORD and this marker; a command that carries one marker
     * without the other cannot be located and is masked whole.
     */
    private static final String CONFIRM_PASSWORD = ",ConfirmPasswd=";

    /**
     * Marker for a key value, which is masked from here up to the first END_STR in the command.
     */
    private static final String KEY_PASSWORD = "Key=";

    /**
     * Terminator for the confirm-password and key values; only its first occurrence in the whole
     * command is used, so it must come after the marker being masked or substring throws.
     */
    private static final String END_STR = ";";

    /**
     * Validates and copies each web node for cluster creation. IP, business IP, host name and rack
     * are checked only when WebUtils.checkString accepts the value. The first bad value aborts the
     * whole list with IllegalParameterException, whose message has blanks stripped by
     * StringHelper.replaceBlank. Output order follows the input collection's iteration order.
     */
    public static List<com.huawei.bigdata.om.controller.api.model.Node> convertToControllerNodeList(Collection<Node> nodeList) throws IllegalParameterException{
        List<com.huawei.bigdata.om.controller.api.model.Node> nodes = new ArrayList<com.huawei.bigdata.om.controller.api.model.Node>();
        Iterator<Node> nodeIterator = nodeList.iterator();
        while(nodeIterator.hasNext()) {
            Node webNode = nodeIterator.next();
            com.huawei.bigdata.om.controller.api.model.Node controllerNode = new com.huawei.bigdata.om.controller.api.model.Node();

            if (WebUtils.checkString(webNode.getIpAddress()) && !WebUtils.checkIp(webNode.getIpAddress())) {
                throw new IllegalParameterException(
                        "Illegal parameter NodeIP: " + StringHelper.replaceBlank(webNode.getIpAddress())
                                + ", OM ip cannot empty and meet ip format.");
            }
            controllerNode.setIpAddress(webNode.getIpAddress());

            if (WebUtils.checkString(webNode.getBusinessIpAddress()) && !WebUtils.checkIp(webNode.getBusinessIpAddress())) {
                throw new IllegalParameterException(
                        "Illegal parameter BusinessIP: " + StringHelper.replaceBlank(webNode.getBusinessIpAddress())
                                + ", The business ip cannot empty and meet ip format.");
            }

            controllerNode.setBusinessIpAddress(webNode.getBusinessIpAddress());

            if (WebUtils.checkString(webNode.getHostName()) && !WebUtils.checkHostName(webNode.getHostName())) {
                throw new IllegalParameterException("Illegal parameter HostName: " + StringHelper.replaceBlank(webNode.getHostName())
                        + ", The hostname consists of letters, digits, and underlined, can not contain underscore.");
            }
            controllerNode.setHostName(webNode.getHostName());
            // The controller node's name is taken from the IP address here, unlike
            // convertToControllerNode and setNodesForTopology, which copy getName.
            controllerNode.setName(webNode.getIpAddress());
            controllerNode.setId(webNode.getControllerId());
            controllerNode.setNodeGroup(webNode.getNodeGroup());
            // Primary OS、AP 没有上报控制器，那么控制器是没有这些数据的，
            // 如果Rack为null，进行规范性校验，会报错。
            if(WebUtils.checkString(webNode.getRack()) && !WebUtils.checkHostRack(webNode.getRack())) {
                throw new IllegalParameterException("Illegal parameter HostRack: " + StringHelper.replaceBlank(webNode.getRack())
                        + ", The rack name consists of letters, digits, and underscores, and cannot exceed 200 characters. "
                        + "The name format is /level1/level2/..., for example, /default/rack0. The rack name must comply with "
                        + "the actual network topology represented by only two levels. The levels are separated by slashes (/).");
            }
            controllerNode.setRack(webNode.getRack());

            controllerNode.setAz(webNode.getAz());
            // Health goes into healthStatus, defaulting to UNKNOWN when absent; otherwise
            // EntityHealthState.valueOf needs a constant with the same name as the web Health
            // value, or an IllegalArgumentException escapes instead of an
            // IllegalParameterException.
            controllerNode.setHealthStatus(
                    webNode.getHealth() == null ? EntityHealthState.UNKNOWN : EntityHealthState.valueOf(webNode.getHealth().name()));
            nodes.add(controllerNode);
        }
        return nodes;
    }

    /**
     * Copies only the name and priority of each AZ in iteration order; unlike setHostAzForCluster,
     * no host nodes are attached to the entries.
     */
    public static List<com.huawei.bigdata.om.controller.api.model.HostAz> convertToControllerAZList(Collection<HostAz> azList) throws IllegalParameterException {
        List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzList = new ArrayList<com.huawei.bigdata.om.controller.api.model.HostAz>();
        Iterator<HostAz> hostAzIterator = azList.iterator();
        while (hostAzIterator.hasNext()){
            HostAz webHostAz = hostAzIterator.next();
            com.huawei.bigdata.om.controller.api.model.HostAz hostAz = new com.huawei.bigdata.om.controller.api.model.HostAz();
            hostAz.setName(webHostAz.getName());
            hostAz.setPriority(webHostAz.getPriority());
            hostAzList.add(hostAz);
        }

        return hostAzList;
    }

    /**
     * Public entry point for turning a web cluster request into a controller Cluster; all
     * validation and ordering live in getControllerCluster.
     */
    public static Cluster getCluster(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster) throws IllegalParameterException{
        return getControllerCluster(webCluster);
    }

    /**
     * Builds a progress response from a logical command profile, localising step text by lan. Each
     * step's name keeps the default description, while its description uses the localised one. The
     * command-level state and error text come from setStateForResponse. Total progress is the mean
     * of the step percentages, rounded half-up to a whole number and floored at 10.
     */
    public static RESTResponse<ProgressResponse> getProgressResponse(CommandProfile commandProfile,String lan) {

        RESTResponse<ProgressResponse> resp = new RESTResponse<>();

        // 执行中的获取进度，共享同一个命令，而且命令失败由于有错误码仍需要返回到前台
        ProgressResponse progressResponse = new ProgressResponse();
        resp.setResObj(progressResponse);
        resp.setId(commandProfile.getId());
        // This unpacked description does not last: setStateForResponse below sets the response's
        // error description again from getErrorDescription(lan).
        resp.setErrorDescription(WebUtils.getUnpackedMessage(commandProfile.getErrorDescription(),lan));
        resp.setErrorCode(commandProfile.getErrorCode());
        progressResponse.setClusterId(commandProfile.getClusterId());
        progressResponse.setState(BeanConvertUtil.convertStatusToState(commandProfile.getStatus()));
        progressResponse.setErrorDescription(commandProfile.getErrorDescription(lan));
        // Must run before the total-progress check below, which compares resp.getState() with
        // IN_PROGRESS; no other line in this method sets the response state.
        setStateForResponse(commandProfile, resp,lan);

        progressResponse.setFailEntityList(commandProfile.getFailEntityList());
        progressResponse.setFailNodeList(commandProfile.getFailNodeList());

        // 将逻辑步骤转换为前端步骤，步骤描述按当前语言环境获取
        List<Step> logicalSteps = commandProfile.getLogicalSteps();
        Collection<com.huawei.bigdata.om.web.model.cluster.Step> stepList = new ArrayList<>();

        float totalProgress = 0;
        float totalProgressComplete = 0;
        // A null or empty step list skips the average and leaves totalProgress at 0, which the
        // branch below raises to 10.
        if(logicalSteps != null && !logicalSteps.isEmpty()){

            for (Step step : logicalSteps){
                com.huawei.bigdata.om.web.model.cluster.Step webStep = new com.huawei.bigdata.om.web.model.cluster.Step();
                webStep.setName(step.getStepDescription());
                webStep.setDescription(step.getStepDescription(lan));
                // The per-step bar is truncated to int, while the total below sums the unrounded
                // float percentages.
                webStep.setProgress((int)step.getStepProgress().getPercentageOfCompletion());
                webStep.setBeginTime(step.getBeginTime());
                // getStepProgressInfoMap() must be non-null; a missing or empty entry for lan
                // falls back to the language-neutral progress info.
                if (StringUtils.isEmpty(step.getStepProgressInfoMap().get(lan))) {
                    webStep.setDetail(step.getStepProgressInfo());
                } else {
                    webStep.setDetail(step.getStepProgressInfoMap().get(lan));
                }
                webStep.setEndTime(step.getEndTime());
                setStatusForWebStepForCCResponse(step.getStepStatus(), webStep);
                stepList.add(webStep);
                totalProgressComplete += step.getStepProgress().getPercentageOfCompletion();
            }
            // Mean over all steps, with pending steps counted at their current percentage.
            // Example: steps at 100, 50 and 0 give 150 / 3 = 50; steps at 100 and 45 give 72.5,
            // which HALF_UP rounds to 73.
            totalProgress = totalProgressComplete / logicalSteps.size();
            BigDecimal bigDecimal = new BigDecimal(totalProgress);
            totalProgress = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        }
        // A single in-progress step always reports 10, whatever its own percentage. Otherwise
        // totals of 10 or less are raised to 10: steps at 15 and 0 average 7.5, round to 8 and
        // show 10, while a rounded 11 is kept.
        if (logicalSteps != null && logicalSteps.size() == 1 && resp.getState() == State.IN_PROGRESS) {
            resp.setTotalProgress(10);
        } else if (totalProgress > 10) {
            resp.setTotalProgress(totalProgress);
        } else {
            //前端进度条不动，体验差,这里进度至少保留10%
            resp.setTotalProgress((float) 10);
        }
        progressResponse.setStepList(stepList);

        //统一总步数，在web层定义
        progressResponse.setTotalStepSize(commandProfile.getTotalStepSize());
        return resp;
    }

    /**
     * Same conversion for a SimpleCommandProfile, whose steps carry name, description and detail
     * without per-language maps, so lan affects only the unpacked error text. Here the state is
     * set directly from the profile status rather than through setStateForResponse. The step list
     * is iterated before any null check, so getSteps() must return a list, possibly empty.
     */
    public static RESTResponse<ProgressResponse> getProgressResponse(SimpleCommandProfile simpleCommandProfile,String lan) {

        RESTResponse<ProgressResponse> resp = new RESTResponse<>();

        // 执行中的获取进度，共享同一个命令，而且命令失败由于有错误码仍需要返回到前台
        ProgressResponse progressResponse = new ProgressResponse();
        resp.setResObj(progressResponse);
        resp.setId(simpleCommandProfile.getId());
        resp.setState(BeanConvertUtil.convertStatusToState(simpleCommandProfile.getStatus()));
        resp.setErrorDescription(WebUtils.getUnpackedMessage(simpleCommandProfile.getErrorDescription(),lan));
        progressResponse.setClusterId(simpleCommandProfile.getClusterId());
        progressResponse.setState(BeanConvertUtil.convertStatusToState(simpleCommandProfile.getStatus()));
        progressResponse.setErrorDescription(WebUtils.getUnpackedMessage(simpleCommandProfile.getErrorDescription(),lan));

        progressResponse.setFailEntityList(simpleCommandProfile.getFailEntityList());
        progressResponse.setFailNodeList(simpleCommandProfile.getFailNodeList());

        // 将步骤转换为前端步骤
        List<SimpleStepProfile> logicalSteps = simpleCommandProfile.getSteps();
        Collection<com.huawei.bigdata.om.web.model.cluster.Step> stepList = new ArrayList<com.huawei.bigdata.om.web.model.cluster.Step>();

        float totalProgress = 0;
        float totalProgressComplete = 0;
        for (SimpleStepProfile step : logicalSteps){
            com.huawei.bigdata.om.web.model.cluster.Step webStep = new com.huawei.bigdata.om.web.model.cluster.Step();
            webStep.setName(step.getName());
            webStep.setDescription(step.getStepDescription());
            webStep.setProgress((int)step.getPercentageOfCompletion());
            webStep.setBeginTime(step.getBeginTime());
            webStep.setDetail(step.getStepProgressInfo());
            webStep.setEndTime(step.getEndTime());
            setStatusForWebStepForCCResponse(step.getStepStatus(), webStep);
            stepList.add(webStep);
            totalProgressComplete += step.getPercentageOfCompletion();
        }
        // An empty step list leaves totalProgress at 0, which the floor below lifts to 10.
        if(!logicalSteps.isEmpty()) {
            totalProgress = totalProgressComplete / logicalSteps.size();
        }
        // Rounds half-up to a whole percent; for example, steps at 45 and 50 average 47.5 and
        // report 48.
        BigDecimal bigDecimal = new BigDecimal(totalProgress);
        totalProgress = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
        if (logicalSteps != null && logicalSteps.size() == 1 && resp.getState() == State.IN_PROGRESS) {
            resp.setTotalProgress(10);
        } else {
            resp.setTotalProgress(totalProgress > 10 ? totalProgress : 10);
        }
        progressResponse.setStepList(stepList);

        //统一总步数，在web层定义
        progressResponse.setTotalStepSize(simpleCommandProfile.getTotalStepSize());
        return resp;
    }

    /**
     * 设置日志文本列表的显示状态
     *
     * @param stepStatus 步骤状态
     * @param step 前端步骤
     */
    private static void setStatusForWebStepForCCResponse(Step.StepStatus stepStatus, com.huawei.bigdata.om.web.model.cluster.Step step) {
        // Matches on the status's toString text rather than on the enum itself, so the two Status
        // types only need to share these names. stepStatus must be non-null, and a name outside
        // the nine listed leaves the web step's status as it was.
        String statusString = stepStatus.toString();
        if ("SUCCESS".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.SUCCESS);
        } else if ("IN_PROGRESS".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.IN_PROGRESS);
        } else if ("FAILURE".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.FAILURE);
        } else if ("ABORTED".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.ABORTED);
        } else if ("ABORTING".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.ABORTING);
        } else if ("PENDING".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.PENDING);
        } else if ("SKIPPED".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.SKIPPED);
        } else if ("WARNING".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.WARNING);
        } else if ("HIDE".equals(statusString)) {
            step.setStatus(com.huawei.bigdata.om.web.model.cluster.Step.Status.HIDE);
        }
    }

    /**
     * Copies web configurations into controller definitions, keeping name, value, description,
     * type, vType, default value and config group. Scope and classification are not carried over,
     * unlike getConfigsDef. Each entry is dereferenced, so the collection must not hold nulls.
     */
    private static ArrayList<ConfigurationDefinition> getConfigurationAtServiceOrRoleLevel(
            Collection<Configuration> configurationList) {

        ArrayList<ConfigurationDefinition> configurations = new ArrayList<ConfigurationDefinition>();

        Collection<Configuration> webConfigurations = configurationList;

        for (Configuration webConfiguration : webConfigurations) {
            ConfigurationDefinition configurationDefinition = new ConfigurationDefinition();

            webConfiguration.getId();

            configurationDefinition.setName(webConfiguration.getName());
            configurationDefinition.setValue(webConfiguration.getValue());
            configurationDefinition.setDescription(webConfiguration.getDescription());
            configurationDefinition.setType(webConfiguration.getType());
            configurationDefinition.setvType(webConfiguration.getVType());
            configurationDefinition.setDefaultValue(webConfiguration.getDefaultValue());
            configurationDefinition.setConfigGroup(webConfiguration.getConfigGroup());

            configurations.add(configurationDefinition);
        }
        return configurations;
    }

    /**
     * Flattens a configuration summary into a lookup from scope key to effective configurations.
     * Keys are the component name, componentName_roleName and componentName_roleName_ip, for
     * example compA, compA_roleB and compA_roleB_192.0.2.1. Each level starts from a copy of its
     * parent's set and adds its own entries, so a role sees the component values it does not
     * override, and an instance sees both levels. A null summary or component list yields an empty
     * map and a warning.
     */
    public static Map<String, Collection<Configuration>> getConfigurationMappings(
            ConfigurationsSummary configurationsSummary) {
        LOG.info("Enter getConfigurationMappings.");
        Map<String, Collection<Configuration>> map = new HashMap<String, Collection<Configuration>>();
        if (configurationsSummary != null && configurationsSummary.getComponents() != null) {
            List<ComponentConfigurations> components = configurationsSummary.getComponents();
            for (ComponentConfigurations compConfs : components) {
                String componentName = compConfs.getComponentName();
                Collection<Configuration> compSet = new HashSet<Configuration>();
                map.put(componentName,
                        getServiceOrRoleOrRoleInstanceLevelConfiguration(compConfs.getConfigurations(), compSet));

                List<RoleConfigurations> children = compConfs.getChildren();
                if (children == null) {
                    continue;
                }
                for (RoleConfigurations roleConfs : children) {
                    // The copy is taken after compSet has been filled by the call above. A fresh
                    // copy per role keeps one role's overrides out of its siblings and out of the
                    // component's own entry.
                    Collection<Configuration> roleSet = new HashSet<Configuration>(compSet);
                    map.put(componentName + "_" + roleConfs.getRoleName(), getServiceOrRoleOrRoleInstanceLevelConfiguration(
                            roleConfs.getConfigurations(), roleSet));

                    List<RoleInstanceConfiguration> roleInstanceConfigurations = roleConfs.getChildren();
                    if (roleInstanceConfigurations == null) {
                        continue;
                    }
                    for (RoleInstanceConfiguration roleInstanceConfiguration : roleInstanceConfigurations) {
                        // Same pattern one level down. getNode() must be non-null for the key, and
                        // two instances on the same IP share a key, so the later one replaces the
                        // earlier in the map.
                        Collection<Configuration> instanceSet = new HashSet<Configuration>(roleSet);
                        map.put(componentName + "_" + roleConfs.getRoleName() + "_"
                                        + roleInstanceConfiguration.getNode().getIpAddress(),
                                getServiceOrRoleOrRoleInstanceLevelConfiguration(roleInstanceConfiguration.getConfigurations(),
                                        instanceSet));
                    }
                }
            }
            LOG.info("Leave getConfigurationMappings.");
            return map;
        } else {
            String warnStr = (configurationsSummary == null) ? "Input param configurationsSummary is null."
                    : "Input param configurationsSummary did not has components.";
            LOG.warn(warnStr);
            return map;
        }
    }

    /**
     * Builds the controller cluster step by step and stops at the first failed check with
     * IllegalParameterException, so the partly filled Cluster never reaches the caller. The
     * configuration summary is built before any field check, which means role-instance node errors
     * surface before description or name errors. The cluster is logged through its own toString
     * once complete.
     */
    private static Cluster getControllerCluster(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster)
            throws IllegalParameterException {
        Cluster cluster = new Cluster();

        setConfigurationListForCluster(webCluster, cluster);

        // The description is checked even when blank, unlike the name below, so
        // WebUtils.checkClusterDesc alone decides whether an empty description is accepted.
        if (!WebUtils.checkClusterDesc(webCluster.getDescription())) {
            throw new IllegalParameterException("Illegal parameter ClusterDescription: " + webCluster.getDescription()
                    + ". The cluster description consists of letters, digits, underscores, Chinese comma, English comma, Chinese period and English period.");
        }
        cluster.setDescription(webCluster.getDescription());

        cluster.setStack(webCluster.getStack());

        cluster.setId((int) webCluster.getId());

        if (WebUtils.checkString(webCluster.getName()) && !WebUtils.checkClusterName(webCluster.getName())) {
            throw new IllegalParameterException("Illegal parameter ClusterName: " + webCluster.getName()
                    + ". The cluster name consists of letters, digits, underlined and underscores , cannot empty, and cannot exceed 200 characters. ");
        }
        cluster.setName(webCluster.getName());
        cluster.setForced(webCluster.isForced());

        cluster.setUserName(webCluster.getUserName());

        // The HA check sees the web extern parameter exactly as given, null included; conversion
        // happens only after it passes.
        if (!WebUtils.clusterGsHaModel(webCluster.getExternParam())) {
            throw new IllegalParameterException("The High availability mode parameter is illegal.");
        }

        // A null extern parameter still yields an empty ExternParam here, never a null one.
        cluster.setExternParam(convertToControllerExternParam(webCluster.getExternParam()));

        if (!WebUtils.checkPassword(webCluster.getPassword())) {
            throw new IllegalParameterException("The cluster password length exceeds the max size.");
        }
        cluster.setPasswords(webCluster.getPassword());
        cluster.setStackModel(webCluster.getStackModel());
        // 设置AZ模式、AZ开关及AZ列表
        configAZForCluster(webCluster, cluster);

        // The AZ step above already copied node IPs and racks into the AZ host entries without
        // checks; any bad IP, host name or rack still aborts the build here.
        setNodeListForCluster(webCluster.getNodeList(), cluster);
        // Topology is built last; setNodesForTopology validates each role instance's node again,
        // independently of the cluster node list.
        setClusterTopologyForCluster(webCluster, cluster);
        LOG.info("Cluster info {}.", cluster);
        return cluster;
    }

    /**
     * AZ mode is on only for the exact, case-sensitive value ON, and the switch is honoured only
     * while the mode is on. For example, mode ON with switch OFF gives ON/OFF, while mode OFF with
     * switch ON gives OFF/OFF. The AZ host list is built in every case, even with the mode off.
     */
    private static void configAZForCluster(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster, Cluster cluster) {
        String azMode = webCluster.getAzMode();
        String azSwitch = webCluster.getAzSwitch();
        //AzMode 为空时，默认不进行AZ相关的功能。
        if (StringUtils.isNotEmpty(azMode) && azMode.equals("ON")) {
            cluster.setAzMode(Constants.AzMode.ON);
            if (StringUtils.isNotEmpty(azSwitch) && azSwitch.equals("ON")) {
                cluster.setAzSwitch(Constants.AzSwitch.ON);
            } else {
                cluster.setAzSwitch(Constants.AzSwitch.OFF);
            }
        } else {
            cluster.setAzMode(Constants.AzMode.OFF);
            cluster.setAzSwitch(Constants.AzSwitch.OFF);
        }
        cluster.setHostAz(setHostAzForCluster(webCluster));
    }

    /**
     * Builds one controller AZ per web AZ, each carrying the cluster nodes assigned to it by name;
     * getAzList() must be non-null.
     */
    private static List<com.huawei.bigdata.om.controller.api.model.HostAz> setHostAzForCluster(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster) {
        List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzs = new ArrayList<com.huawei.bigdata.om.controller.api.model.HostAz>();
        Collection<HostAz> clusterAzList = webCluster.getAzList();
        for (HostAz webHostAz : clusterAzList) {
            com.huawei.bigdata.om.controller.api.model.HostAz hostAz = new com.huawei.bigdata.om.controller.api.model.HostAz();
            hostAz.setName(webHostAz.getName());
            hostAz.setPriority(webHostAz.getPriority());
            //生成每个AZ下的Node信息
            hostAz.setAzHostNodes(getAzHostNodes(webHostAz.getName(), webCluster.getNodeList()));
            hostAzs.add(hostAz);
        }
        return hostAzs;
    }

    /**
     * Selects nodes whose getAz() equals azName exactly, so nodes with no AZ never match. Each
     * entry carries the AZ name and the node's IP and rack, in node-list order.
     */
    private static List<AzHostNode> getAzHostNodes(String azName, Collection<Node> nodeList) {
        List<AzHostNode> azHostNodes = new ArrayList<AzHostNode>();
        for (Node node: nodeList) {
            if (azName.equals(node.getAz())) {
                AzHostNode azHostNode = new AzHostNode();
                azHostNode.setName(azName);
                azHostNode.setIp(node.getIpAddress());
                azHostNode.setRack(node.getRack());
                azHostNodes.add(azHostNode);
            }
        }
        return azHostNodes;
    }

    /**
     * Maps the web HA model to the controller constant of the same name by explicit comparison. A
     * null input gives an ExternParam with nothing set, and a null or unlisted model leaves
     * gsHaModel null.
     */
    private static ExternParam convertToControllerExternParam(com.huawei.bigdata.om.web.model.cluster.ExternParam webExternParam) {
        ExternParam controllerExternParam = new ExternParam();
        if (webExternParam != null) {
            GsHaModel gsHaModel = null;
            if (webExternParam.getGsHaModel() == com.huawei.bigdata.om.web.model.cluster.GsHaModel.SingleAZMaterSlave) {
                gsHaModel = GsHaModel.SingleAZMaterSlave;
            } else if (webExternParam.getGsHaModel() == com.huawei.bigdata.om.web.model.cluster.GsHaModel.SingleAZActiveStandy2) {
                gsHaModel = GsHaModel.SingleAZActiveStandy2;
            } else if (webExternParam.getGsHaModel() == com.huawei.bigdata.om.web.model.cluster.GsHaModel.DoubleAZMaterStandy3) {
                gsHaModel = GsHaModel.DoubleAZMaterStandy3;
            } else if (webExternParam.getGsHaModel() == com.huawei.bigdata.om.web.model.cluster.GsHaModel.ThreeAZMaterStandy3) {
                gsHaModel = GsHaModel.ThreeAZMaterStandy3;
            } else if (webExternParam.getGsHaModel() == com.huawei.bigdata.om.web.model.cluster.GsHaModel.ThreeAZMaterStandy4) {
                gsHaModel = GsHaModel.ThreeAZMaterStandy4;
            }
            controllerExternParam.setGsHaModel(gsHaModel);
        }
        return controllerExternParam;
    }

    /**
     * Wraps the range expression as given; no parsing or validation happens here.
     */
    public static DiscoveryDefinition getDiscoveryDefinition(String pattern) {
        DiscoveryDefinition def = new DiscoveryDefinition();
        def.setRangeExpression(pattern);
        return def;
    }

    /**
     * Copies a web node field by field for node operations, without the IP, host name or rack
     * checks of convertToControllerNodeList. The name comes from getName, and health goes into
     * nodeStatus rather than healthStatus. Both state enums default to UNKNOWN when absent and
     * otherwise map by constant name.
     */
    public static com.huawei.bigdata.om.controller.api.model.Node convertToControllerNode(
            Node webNode) {
        com.huawei.bigdata.om.controller.api.model.Node controllerNode = new com.huawei.bigdata.om.controller.api.model.Node();

        controllerNode.setAvailableHardDiskSpace(webNode.getAvailableHardDiskSpace());
        controllerNode.setAvailableMemory(webNode.getAvailableMemory());
        controllerNode.setHostName(webNode.getHostName());
        controllerNode.setRack(webNode.getRack());
        controllerNode.setIpAddress(webNode.getIpAddress());
        controllerNode.setBusinessIpAddress(webNode.getBusinessIpAddress());
        controllerNode.setNoOfCPUs(webNode.getNoOfCPUs());
        controllerNode.setCpuUsage(webNode.getCpuUsage());
        controllerNode.setTotalHardDiskSpace(webNode.getTotalHardDiskSpace());
        controllerNode.setTotalMemory(webNode.getTotalMemory());
        controllerNode.setName(webNode.getName());
        controllerNode.setId(webNode.getControllerId());

        controllerNode.setOperationalState(
                webNode.getOperationalStatus() == null ? EntityState.UNKNOWN
                        : EntityState.valueOf(webNode.getOperationalStatus().name()));

        controllerNode.setNodeStatus(
                webNode.getHealth() == null ? EntityHealthState.UNKNOWN : EntityHealthState.valueOf(webNode.getHealth().name()));

        return controllerNode;
    }

    /**
     * Null or empty input returns an empty list, never null; each element goes through
     * convertToControllerNode in order.
     */
    public static List<com.huawei.bigdata.om.controller.api.model.Node> convertToControllerNodes(
            List<Node> webNodes) {
        List<com.huawei.bigdata.om.controller.api.model.Node> controllerNodes =
                new ArrayList<com.huawei.bigdata.om.controller.api.model.Node>();
        if (CollectionUtils.isEmpty(webNodes)) {
            return controllerNodes;
        }
        Iterator<Node> nodeIterator = webNodes.iterator();
        while (nodeIterator.hasNext()) {
            Node webNode = nodeIterator.next();
            com.huawei.bigdata.om.controller.api.model.Node controllerNode = convertToControllerNode(webNode);
            controllerNodes.add(controllerNode);
        }
        return controllerNodes;
    }

    /**
     * Builds the display node for host listings. Memory, CPU count and swap text have whitespace
     * stripped, and CPU usage gets a percent sign appended. Health and operational status fall
     * back to UNKNOWN when the controller node has none, and expandCards is always an empty list.
     */
    public static Node getNodeForNDResponse(
            com.huawei.bigdata.om.controller.api.model.Node node) {
        Node webNode = new Node();
        // 将硬盘剩余空间保存（用户customFS计算）
        String availableHardDiskSpace = node.getAvailableHardDiskSpace();
        webNode.setAvailableHardDiskSpace(availableHardDiskSpace);

        webNode.setAvailableMemory(replaceBlank(node.getAvailableMemory()));
        webNode.setHostName(node.getHostName());
        webNode.setNodeGroup(node.getNodeGroup());
        webNode.setRack(node.getRack());
        webNode.setIpAddress(node.getIpAddress());
        webNode.setBusinessIpAddress(node.getBusinessIpAddress());
        webNode.setNoOfCPUs(replaceBlank(node.getNoOfCPUs()));
        webNode.setNetworkRead(node.getNetworkRead());
        webNode.setNetworkWrite(node.getNetworkWrite());
        webNode.setCpuUsage(formatToPercentage(node.getCpuUsage()));

        // 将硬盘总空间保存（用户customFS计算）
        String totalHardDiskSpace = node.getTotalHardDiskSpace();
        webNode.setTotalHardDiskSpace(totalHardDiskSpace);
        // Every usage figure in this method, here and for memory, swap and file systems below, is
        // computed by WebUtils.usage from the controller's raw strings, not from the
        // blank-stripped copies set on webNode.
        webNode.setDiskUsage(WebUtils.usage(availableHardDiskSpace, totalHardDiskSpace));
        webNode.setTotalMemory(replaceBlank(node.getTotalMemory()));

        webNode.setName(node.getName());
        webNode.setClusterId(node.getClusterId());
        webNode.setClusterName(node.getClusterName());

        webNode.setAz(node.getAz());
        webNode.setHealth(getHealthByNodeStatus(node));
        webNode.setOperationalStatus(getOperationalStatusByNodeStatus(node));

        FileSystemDetails[] fileSystemDetails = node.getFileSystemDetails();
        if (fileSystemDetails != null) {
            // The array keeps the controller's order and length; when the controller reports no
            // file-system details, filesInfo is left unset rather than set to an empty array.
            FileSystem[] fileSystems = new FileSystem[fileSystemDetails.length];
            for (int i = 0; i < fileSystemDetails.length; i++) {
                FileSystem fileSystem = new FileSystem();
                // Description and name both take the file-system name.
                fileSystem.setDescription(fileSystemDetails[i].getFilesystemName());
                fileSystem.setName(fileSystemDetails[i].getFilesystemName());
                fileSystem.setFreeSpace(fileSystemDetails[i].getFreeSpace());
                fileSystem.setMountPoint(fileSystemDetails[i].getMountPoint());
                fileSystem.setTotalSpace(fileSystemDetails[i].getTotalSpace());
                fileSystem.setUsage(WebUtils
                        .usage(fileSystemDetails[i].getFreeSpace(), fileSystemDetails[i].getTotalSpace()));
                fileSystems[i] = fileSystem;
            }

            webNode.setFilesInfo(fileSystems);
        }
        // convertToControllerNode and the node-list converters read this value back as the
        // controller node id.
        webNode.setControllerId(node.getId());

        webNode.setMemoryUsage(WebUtils.usage(node.getAvailableMemory(), node.getTotalMemory()));
        webNode.setSwapMemoryUsage(WebUtils.usage(node.getAvailableSwapMemory(), node.getTotalSwapMemory()));

        webNode.setAvailableSwapMemory(replaceBlank(node.getAvailableSwapMemory()));
        webNode.setTotalSwapMemory(replaceBlank(node.getTotalSwapMemory()));
        webNode.setInstances(node.getInstances());

        //是否扩容的卡名字,接口保留字段
        webNode.setExpandCards(new ArrayList<>());

        return webNode;
    }

    /**
     * A null state maps to UNKNOWN; otherwise OperationalStatus.valueOf needs a constant with the
     * controller state's name or it throws IllegalArgumentException.
     */
    private static OperationalStatus getOperationalStatusByNodeStatus(com.huawei.bigdata.om.controller.api.model.Node node) {
        EntityState operationalState = node.getOperationalState();
        if (operationalState == null) {
            return OperationalStatus.UNKNOWN;
        } else {
            return OperationalStatus.valueOf(operationalState.name());
        }
    }

    /**
     * Same rule for health: null gives UNKNOWN, and any other value needs a Health constant with
     * the same name.
     */
    private static Health getHealthByNodeStatus(com.huawei.bigdata.om.controller.api.model.Node node) {
        EntityHealthState nodeStatus = node.getNodeStatus();
        if (nodeStatus == null) {
            return Health.UNKNOWN;
        } else {
            return Health.valueOf(nodeStatus.name());
        }
    }

    /**
     * Appends a literal percent sign to the text as given; for example, 35.2 becomes 35.2%. The
     * value is neither parsed nor rounded.
     */
    private static String formatToPercentage(String value) {
        return String.format(Locale.ENGLISH, "%s%%", value);
    }

    /**
     * 用于去除字符串中的空格、回车、换行符、制表符
     */
    public static String replaceBlank(String str) {
        // Null input returns an empty string. NFKC runs first, so compatibility forms such as
        // full-width digits or the ideographic space become plain characters before whitespace is
        // removed; for example, full-width 16, a newline and GB become 16GB. Because \\s* also
        // matches the empty string, replaceAll visits every position but removes only whitespace.
        String dest = "";
        if (str != null) {
            str = Normalizer.normalize(str, Normalizer.Form.NFKC);
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(str);
            dest = matcher.replaceAll("");
        }
        return dest;
    }

    /**
     * Converts in iteration order; each role instance must have a node and an instance group,
     * because convertInstanceToWebInstance dereferences both.
     */
    public static Collection<WebRoleInstance> convertInstanceListToWebInstanceList(Collection<RoleInstance> roleInstanceList) {
        Collection<WebRoleInstance> webRoleInstanceList = new ArrayList<WebRoleInstance>();
        for (RoleInstance roleInstance : roleInstanceList) {
            webRoleInstanceList.add(convertInstanceToWebInstance(roleInstance));
        }
        return webRoleInstanceList;
    }

    /**
     * Builds the web view of one role instance. The node goes through getNodeForNDResponse, so it
     * gets the same usage and status derivation as host listings. getInstanceGroup() must be
     * non-null, because its name and id are read directly.
     */
    public static WebRoleInstance convertInstanceToWebInstance(RoleInstance roleInstance) {

        WebRoleInstance webRoleInstance = new WebRoleInstance();
        webRoleInstance.setAction(roleInstance.getAction());

        webRoleInstance.setCodename(roleInstance.getCodename());
        webRoleInstance.setConfigStatus(roleInstance.getConfigStatus());
        webRoleInstance.setHaStatus(roleInstance.getHaStatus());
        webRoleInstance.setHealthStatus(roleInstance.getHealthStatus());
        webRoleInstance.setId(roleInstance.getId());
        webRoleInstance.setName(roleInstance.getName());
        webRoleInstance.setNode(getNodeForNDResponse(roleInstance.getNode()));
        webRoleInstance.setOperationalStatus(roleInstance.getOperationalStatus());

        webRoleInstance.setRoleName(roleInstance.getRoleName());
        webRoleInstance.setServiceName(roleInstance.getServiceName());
        webRoleInstance.setServiceRole(roleInstance.isServiceRole());
        webRoleInstance.setWebUIAddress(roleInstance.getWebUIAddress());

        webRoleInstance.setPairName(roleInstance.getPairName());
        webRoleInstance.setSupportDecom(roleInstance.isSupportDecom());
        webRoleInstance.setSupportReinstall(roleInstance.isSupportReinstall());

        webRoleInstance.setInstanceGroupName(roleInstance.getInstanceGroup().getName());
        webRoleInstance.setInstanceGroupID(roleInstance.getInstanceGroup().getId());

        return webRoleInstance;
    }

    /**
     * Lists the enabled components as web services, taking descriptions, dependencies and roles
     * from componentsMetaData; existing marks every produced service and role instance.
     */
    public static Collection<Service> getServiceList(ComponentList componentList, ComponentList componentsMetaData, boolean existing) {
        Collection<Service> serviceList = new ArrayList<Service>();
        setServicesForServiceList(componentList.getComponentList(), serviceList, componentsMetaData, existing);
        return serviceList;
    }

    /**
     * Same as the three-argument form with existing set to false.
     */
    public static Collection<Service> getServiceList(ComponentList componentList, ComponentList componentsMetaData) {
        return getServiceList(componentList, componentsMetaData, false);
    }

    /**
     * Merges definitions into confs, which is changed in place and returned. Null entries and
     * entries of type HIDDEN are skipped. Set.add does not replace an equal element (as judged by
     * Configuration's equals and hashCode), so the old one is removed and the new one added. This
     * way a lower level's value replaces an inherited one instead of being dropped. compConf must
     * be non-null.
     */
    private static Collection<Configuration> getServiceOrRoleOrRoleInstanceLevelConfiguration(
            List<ConfigurationDefinition> compConf, Collection<Configuration> confs) {
        for (ConfigurationDefinition confDef : compConf) {
            if (confDef == null || ConfigEnums.ConfigType.HIDDEN.toString().equals(confDef.getType())) {
                continue;
            }
            Configuration conf = new Configuration();
            conf.setName(confDef.getName());
            conf.setValue(confDef.getValue());
            conf.setDefaultValue(confDef.getDefaultValue());
            conf.setDescription(confDef.getDescription());
            conf.setType(confDef.getType());
            conf.setScope(confDef.getScope());
            //增加配置参数分类
            conf.setClassification(confDef.getClassification());
            conf.setClassdesc(confDef.getClassdesc());
            conf.setConfigGroup(confDef.getConfigGroup());
            boolean isPresent = confs.add(conf);
            if (!isPresent) {
                confs.remove(conf);
                confs.add(conf);
            }
        }
        return confs;
    }

    /**
     * Only components are put on the topology; nodes and AZs are set on the cluster separately.
     */
    private static void setClusterTopologyForCluster(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster, Cluster cluster)
            throws IllegalParameterException {
        ClusterTopology topology = new ClusterTopology();

        setComponentsForTopology(webCluster.getServiceList(), topology);

        cluster.setTopology(topology);
    }

    /**
     * Creates one ComponentConfigurations per web service, holding its service-level definitions
     * and one child per role. The pack name is derived from the component id only when one is
     * present. The role-instance node checks inside can throw IllegalParameterException.
     */
    private static void setComponentsForConfigurationSummary(Collection<Service> serviceList,
                                                             ArrayList<ComponentConfigurations> components) throws IllegalParameterException {
        for (Service service : serviceList) {
            ComponentConfigurations compConfs = new ComponentConfigurations();

            compConfs.setComponentName(service.getName());

            setConfigurationAtServiceLevel(service.getConfigurations(), compConfs);

            setRolesForConfigurationSummary(service.getRoleList(), compConfs);

            if (StringUtils.isNotEmpty(service.getComponentId())) {
                compConfs.setPackName(ToolUtils.getPackNameFromComponentId(service.getComponentId()));
            }
            components.add(compConfs);
        }

    }

    /**
     * Splits a comma-separated service list and keeps empty tokens, so a,,b gives a, an empty
     * entry and b, and a trailing comma gives a final empty entry. Null or empty input gives an
     * empty list, and text without a comma gives a one-element list.
     */
    public static List<String> dealWithDepeAndRela(String dependentService) {
        List<String> dependentList = new ArrayList<>();
        if (StringUtils.isEmpty(dependentService)) {
            return dependentList;
        }
        if (dependentService.contains(",")) {
            String[] dependents = StringUtils.splitByWholeSeparatorPreserveAllTokens(dependentService, ",");
            for (String string : dependents) {
                dependentList.add(string);
            }
        } else {
            if (dependentService.length() > 0) {
                dependentList.add(dependentService);
            }
        }

        return dependentList;
    }

    /**
     * Builds one controller component per web service for the topology. Dependencies appear twice:
     * dependOnServices and relateToServices come from the comma-separated strings, and
     * dependencies come from the names of the dependent-service objects. Services not marked
     * existing get STARTED; existing ones are left without an operational status.
     */
    private static void setComponentsForTopology(Collection<Service> serviceList, ClusterTopology topology)
            throws IllegalParameterException {
        ArrayList<Component> components = new ArrayList<Component>();
        for (Service service : serviceList) {
            Component component = new Component();

            component.setName(service.getName());
            component.setComponentName(service.getComponentName());
            component.setDisplayName(service.getDisplayName());
            component.setDescription(service.getDescription());
            component.setDependOnServices(dealWithDepeAndRela(service.getDependentService()));
            component.setRelateToServices(dealWithDepeAndRela(service.getRelateToServices()));

            if (!service.isExisting()) {
                component.setOperationalStatus(EntityState.STARTED);
            }

            setDependenciesForService(service.getDependentServiceList(), component);

            setRolesForTopology(service.getRoleList(), component);

            components.add(component);
        }
        topology.setComponents(components);

    }

    /**
     * The service level gets the same flat copy as the role, instance and group levels.
     */
    private static void setConfigurationAtServiceLevel(Collection<Configuration> configurationList,
                                                       ComponentConfigurations compConfs) {

        ArrayList<ConfigurationDefinition> configurations = getConfigurationAtServiceOrRoleLevel(configurationList);
        compConfs.setConfigurations(configurations);
    }

    /**
     * Carries the restart-affected flag and builds one component entry per service. Because this
     * runs first in getControllerCluster, role-instance node checks made here can throw before the
     * cluster description is validated.
     */
    private static void setConfigurationListForCluster(com.huawei.bigdata.om.web.model.cluster.Cluster webCluster, Cluster cluster)
            throws IllegalParameterException {

        ConfigurationsSummary confSummary = new ConfigurationsSummary();

        confSummary.setRestartAffectedComponents(webCluster.isRestartAffectedServices());

        ArrayList<ComponentConfigurations> components = new ArrayList<ComponentConfigurations>();
        setComponentsForConfigurationSummary(webCluster.getServiceList(), components);

        confSummary.setComponents(components);
        cluster.setConfigurations(confSummary);
    }

    /**
     * The role-instance level uses only the instance's own configurations; no parent values are
     * merged in this direction.
     */
    private static void setConfigurationsAtRoleInstanceLevel(
            com.huawei.bigdata.om.web.model.cluster.RoleInstance webRoleInstance,
            RoleInstanceConfiguration roleInstanceConfiguration) {

        ArrayList<ConfigurationDefinition> roleInstanceConfList = getConfigurationAtServiceOrRoleLevel(
                webRoleInstance.getConfigurations());
        roleInstanceConfiguration.setConfigurations(roleInstanceConfList);
    }

    /**
     * Instance-group configurations are copied as a flat list with the same fields as the other
     * levels.
     */
    private static void setConfigurationsAtRoleInstanceGroupLevel(WebRoleInstanceGroup instanceGroup,
                                                                  RoleInstanceGroupConfigurations instanceGroupConfig) {

        ArrayList<ConfigurationDefinition> roleInstanceConfList = getConfigurationAtServiceOrRoleLevel(
                instanceGroup.getConfigurations());
        instanceGroupConfig.setConfigurations(roleInstanceConfList);
    }

    private static void setConfigurationsAtRoleLevel(Collection<Configuration> configurationList,
                                                     RoleConfigurations roleConfs) {

        ArrayList<ConfigurationDefinition> configurations = getConfigurationAtServiceOrRoleLevel(configurationList);
        roleConfs.setConfigurations(configurations);

    }

    /**
     * Records only the dependency names, in the web list's order; cardinality and other fields of
     * the dependent roles are dropped.
     */
    private static void setDependenciesForRole(Collection<com.huawei.bigdata.om.web.model.cluster.Role> dependentRoleList,
                                               Role role) {
        ArrayList<String> dependencies = new ArrayList<String>();
        Iterator<com.huawei.bigdata.om.web.model.cluster.Role> roleIterator = dependentRoleList.iterator();
        while (roleIterator.hasNext()) {
            com.huawei.bigdata.om.web.model.cluster.Role webRole = roleIterator.next();
            dependencies.add(webRole.getName());
        }

        role.setDependencies(dependencies);
    }

    /**
     * Same for services: only the names, in order, become the component's dependencies.
     */
    private static void setDependenciesForService(Collection<Service> dependentServiceList, Component component) {
        ArrayList<String> dependencies = new ArrayList<String>();
        for (Service service : dependentServiceList) {
            dependencies.add(service.getName());
        }
        component.setDependencies(dependencies);
    }

    /**
     * Builds the web dependent-role list from metadata names. Each name yields a role with that
     * name. When the name also appears in roleList, its cardinality comes from the metadata's min
     * and max instances; when it does not, the role has no cardinality. If a matching role has no
     * metadata, the method logs and returns before setDependentRoleList, leaving webRole's list
     * untouched. A null dependency list gives an empty list.
     */
    private static void setDependencyRoleListForRole(ArrayList<String> dependencies,
                                                     com.huawei.bigdata.om.web.model.cluster.Role webRole, ArrayList<Role> roleList, Component componentMetaData) {
        Collection<com.huawei.bigdata.om.web.model.cluster.Role> dependentRoleList =
                new ArrayList<com.huawei.bigdata.om.web.model.cluster.Role>();
        if (null != dependencies) {
            for (String dependencyName : dependencies) {
                com.huawei.bigdata.om.web.model.cluster.Role dependencyRole = new com.huawei.bigdata.om.web.model.cluster.Role();
                dependencyRole.setName(dependencyName);
                for (Role role : roleList) {
                    if (role.getName().equals(dependencyName)) {
                        Role roleMetaData = getRoleMetaData(role.getName(), componentMetaData);
                        if (null == roleMetaData) {
                            LOG.error("Get roleMetaData failed");
                            return;
                        }
                        Cardinality cardinality = new Cardinality();
                        if (roleMetaData != null) {
                            cardinality.setMax(roleMetaData.getMaxInstances());
                            cardinality.setMin(roleMetaData.getMinInstances());
                        }
                        dependencyRole.setCardinality(cardinality);
                        break;
                    }
                }
                dependentRoleList.add(dependencyRole);
            }
        }
        webRole.setDependentRoleList(dependentRoleList);
    }

    /**
     * Creates name-only Service placeholders, one per dependency and in order; null gives an empty
     * list.
     */
    private static void setDependencyServiceListForService(ArrayList<String> dependencies, Service service) {
        Collection<Service> dependentServiceList = new ArrayList<Service>();
        if (null != dependencies) {
            for (String dependencyName : dependencies) {
                Service ser = new Service();
                ser.setName(dependencyName);
                dependentServiceList.add(ser);
            }
        }

        service.setDependentServiceList(dependentServiceList);
    }

    /**
     * The list is set on the cluster only after every node has passed validation.
     */
    private static void setNodeListForCluster(Collection<Node> nodeList, Cluster cluster)
            throws IllegalParameterException {
        List<com.huawei.bigdata.om.controller.api.model.Node> nodeInfos = convertToControllerNodeList(nodeList);
        cluster.setNodeInfos(nodeInfos);
    }

    private static void setAzListForCluster(Collection<HostAz> azList, Cluster cluster) throws IllegalParameterException {
        List<com.huawei.bigdata.om.controller.api.model.HostAz> hostAzList = convertToControllerAZList(azList);
        cluster.setHostAz(hostAzList);
    }

    /**
     * Validates and copies the node of one role instance for the configuration summary. The checks
     * mirror convertToControllerNodeList, but the messages carry the raw value, and the name comes
     * from getName rather than the IP. getNode() must be non-null.
     */
    private static void setNodesAtRoleInstanceLevel(com.huawei.bigdata.om.web.model.cluster.RoleInstance webRoleInstance,
                                                    RoleInstanceConfiguration roleInstanceConfiguration) throws IllegalParameterException {

        Node webNode = webRoleInstance.getNode();
        com.huawei.bigdata.om.controller.api.model.Node node = new com.huawei.bigdata.om.controller.api.model.Node();
        if (WebUtils.checkString(webNode.getHostName()) && !WebUtils.checkHostName(webNode.getHostName())) {
            throw new IllegalParameterException("Illegal parameter HostName: " + webNode.getHostName());
        }
        node.setHostName(webNode.getHostName());

        node.setId(webNode.getControllerId());

        if (WebUtils.checkString(webNode.getIpAddress()) && !WebUtils.checkIp(webNode.getIpAddress())) {
            throw new IllegalParameterException("Illegal parameter NodeIP: " + webNode.getIpAddress());
        }
        node.setIpAddress(webNode.getIpAddress());

        if (WebUtils.checkString(webNode.getBusinessIpAddress()) && !WebUtils.checkIp(webNode.getBusinessIpAddress())) {
            throw new IllegalParameterException("Illegal parameter BusinessIP: " + webNode.getBusinessIpAddress());
        }
        node.setBusinessIpAddress(webNode.getBusinessIpAddress());

        node.setName(webNode.getName());

        if (WebUtils.checkString(webNode.getRack()) && !WebUtils.checkHostRack(webNode.getRack())) {
            throw new IllegalParameterException("Illegal parameter HostRack: " + webNode.getRack());
        }

        node.setRack(webNode.getRack());

        node.setOperationalState(
                webNode.getOperationalStatus() == null ? EntityState.UNKNOWN
                        : EntityState.valueOf(webNode.getOperationalStatus().name()));

        node.setNodeStatus(
                webNode.getHealth() == null ? EntityHealthState.UNKNOWN : EntityHealthState.valueOf(webNode.getHealth().name()));

        roleInstanceConfiguration.setNode(node);
    }

    /**
     * Builds a role's controller nodes, one per web role instance and in order, validating IP,
     * business IP, host name and rack for each. A missing or empty controller id is replaced by
     * the fixed marker text __$NULL_NODE_ID$__. Instances not marked existing get STARTED. A pair
     * name or relation pair is attached as a one-element instance list.
     */
    private static void setNodesForTopology(
            Collection<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstanceList, Role role)
            throws IllegalParameterException {
        List<com.huawei.bigdata.om.controller.api.model.Node> nodes = new ArrayList<com.huawei.bigdata.om.controller.api.model.Node>();

        Iterator<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstanceIterator = roleInstanceList
                .iterator();
        while (roleInstanceIterator.hasNext()) {
            com.huawei.bigdata.om.web.model.cluster.RoleInstance roleInstance = roleInstanceIterator.next();
            Node node = roleInstance.getNode();
            com.huawei.bigdata.om.controller.api.model.Node controllerNode = new com.huawei.bigdata.om.controller.api.model.Node();
            if (WebUtils.checkString(node.getIpAddress()) && !WebUtils.checkIp(node.getIpAddress())) {
                throw new IllegalParameterException("Illegal parameter NodeIP: " + node.getIpAddress());
            }
            controllerNode.setIpAddress(node.getIpAddress());

            if (WebUtils.checkString(node.getBusinessIpAddress()) && !WebUtils.checkIp(node.getBusinessIpAddress())) {
                throw new IllegalParameterException(
                        "Illegal parameter BusinessIP: " + node.getBusinessIpAddress());
            }
            controllerNode.setBusinessIpAddress(node.getBusinessIpAddress());

            if (WebUtils.checkString(node.getHostName()) && !WebUtils.checkHostName(node.getHostName())) {
                throw new IllegalParameterException("Illegal parameter HostName: " + node.getHostName());
            }
            controllerNode.setHostName(node.getHostName());

            controllerNode.setName(node.getName());

            controllerNode.setId(node.getControllerId() != null && !node.getControllerId().equals("")
                    ? node.getControllerId()
                    : "__$NULL_NODE_ID$__");

            controllerNode.setHealthStatus(node.getHealth() == null ? EntityHealthState.UNKNOWN
                    : EntityHealthState.valueOf(node.getHealth().name()));

            if (WebUtils.checkString(node.getRack()) && !WebUtils.checkHostRack(node.getRack())) {
                throw new IllegalParameterException("Illegal parameter HostRack: " + node.getRack());
            }
            controllerNode.setRack(node.getRack());

            if (!roleInstance.isExisting()) {
                controllerNode.setOperationalState(EntityState.STARTED);
            }

            if (StringUtils.isNotEmpty(roleInstance.getPairName())) {
                List<RoleInstance> controllerRoleInstances = getRoleInstancesByPairName(roleInstance);
                controllerNode.setInstances(controllerRoleInstances);
            }

            // Runs after the pair-name branch, so when both are set only the relation-pair
            // instance list remains on the node.
            if (StringUtils.isNotEmpty(roleInstance.getRelationPair())) {
                List<RoleInstance> controllerRoleInstances = getRoleInstancesByRelationPair(roleInstance);
                controllerNode.setInstances(controllerRoleInstances);
            }

            nodes.add(controllerNode);
        }
        role.setNodes(nodes);
    }

    /**
     * Wraps the comma-split relation pair in one controller role instance. String.split drops
     * trailing empty strings but keeps inner ones, so a,b, gives [a, b] while a,,b gives [a, , b].
     */
    private static List<RoleInstance> getRoleInstancesByRelationPair(
            com.huawei.bigdata.om.web.model.cluster.RoleInstance roleInstance) {
        RoleInstance controllerRoleInstance = new RoleInstance();
        String[] relationPairArr = roleInstance.getRelationPair().split(",");
        List<String> relationPairList = new ArrayList<String>();
        for (int i = 0; i < relationPairArr.length; i++) {
            relationPairList.add(relationPairArr[i]);
        }
        controllerRoleInstance.setRelationPair(relationPairList);

        List<RoleInstance> controllerRoleInstances = new ArrayList<RoleInstance>();
        controllerRoleInstances.add(controllerRoleInstance);
        return controllerRoleInstances;
    }

    /**
     * Wraps the pair name in a single controller role instance with no other fields set.
     */
    private static List<RoleInstance> getRoleInstancesByPairName(
            com.huawei.bigdata.om.web.model.cluster.RoleInstance roleInstance) {
        RoleInstance controllerRoleInstance = new RoleInstance();
        controllerRoleInstance.setPairName(roleInstance.getPairName());

        List<RoleInstance> controllerRoleInstances = new ArrayList<RoleInstance>();
        controllerRoleInstances.add(controllerRoleInstance);
        return controllerRoleInstances;
    }

    /**
     * For each web role instance, configurations are copied before the node is validated and set;
     * one failed node check aborts the whole summary.
     */
    private static void setRoleInstancesForConfigurationSummary(
            Collection<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstanceList, RoleConfigurations roleConfs)
            throws IllegalParameterException {
        ArrayList<RoleInstanceConfiguration> children = new ArrayList<RoleInstanceConfiguration>();
        Iterator<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstanceIterator = roleInstanceList
                .iterator();
        while (roleInstanceIterator.hasNext()) {
            com.huawei.bigdata.om.web.model.cluster.RoleInstance webRoleInstance = roleInstanceIterator.next();
            RoleInstanceConfiguration roleInstanceConfiguration = new RoleInstanceConfiguration();

            setConfigurationsAtRoleInstanceLevel(webRoleInstance, roleInstanceConfiguration);

            setNodesAtRoleInstanceLevel(webRoleInstance, roleInstanceConfiguration);

            children.add(roleInstanceConfiguration);
        }
        roleConfs.setChildren(children);
    }

    /**
     * Creates one group configuration per web instance group, named after the group and holding
     * its copied configurations.
     */
    private static void setRoleInstanceGroupsForConfigurationSummary(Collection<WebRoleInstanceGroup> roleInstanceGroupList,
                                                                     RoleConfigurations roleConfs) throws IllegalParameterException {
        ArrayList<RoleInstanceGroupConfigurations> instanceGroupConfigurations =
                new ArrayList<RoleInstanceGroupConfigurations>();
        Iterator<WebRoleInstanceGroup> iterator = roleInstanceGroupList.iterator();

        while (iterator.hasNext()) {
            WebRoleInstanceGroup instanceGroup = iterator.next();
            RoleInstanceGroupConfigurations instanceGroupConfiguration = new RoleInstanceGroupConfigurations();
            instanceGroupConfiguration.setName(instanceGroup.getName());
            setConfigurationsAtRoleInstanceGroupLevel(instanceGroup, instanceGroupConfiguration);
            instanceGroupConfigurations.add(instanceGroupConfiguration);
        }
        roleConfs.setRoleInstanceGroupConfigurations(instanceGroupConfigurations);
    }

    /**
     * Linear search by exact role name; returns null when the name is absent, and the first match
     * wins if names repeat.
     */
    private static Role getRoleMetaData(String roleName, Component componentMetaData) {
        ArrayList<Role> roleList = componentMetaData.getRoleList();
        for (Role role : roleList) {
            if (role.getName().equals(roleName)) {
                return role;
            }
        }
        return null;
    }

    /**
     * Builds a service's web roles from the controller roles plus the component metadata. Every
     * role name must exist in componentMetaData, since the metadata is used without a null check.
     * Short name, minimality, link group, cardinality, deployment, description and actions come
     * from the metadata; mutex resource, deploy-all, step values and instance count come from the
     * controller role. Each controller node becomes a web role instance through getNode, marked
     * with the given existing flag.
     */
    public static void setRoleListForService(ArrayList<Role> roleList, Service service,
                                             Component componentMetaData, boolean existing) {
        Collection<com.huawei.bigdata.om.web.model.cluster.Role> webRoleList =
                new ArrayList<com.huawei.bigdata.om.web.model.cluster.Role>();
        for (Role role : roleList) {
            com.huawei.bigdata.om.web.model.cluster.Role webRole = new
                    com.huawei.bigdata.om.web.model.cluster.Role();
            Role roleMetaData = getRoleMetaData(role.getName(), componentMetaData);
            //web页面DependentRoleList选和真正的依赖要倒过来，然后才能在一次注册中部署依赖的角色
            setDependencyRoleListForRole(roleMetaData.getDependencies(), webRole, roleList, componentMetaData);
            webRole.setName(role.getName());
            webRole.setMutexResource(role.getMutexResource());
            webRole.setShortName(roleMetaData.getCodename());
            webRole.setExisting(existing);
            webRole.setInstanceMinimality(roleMetaData.getInstanceMinimality());
            webRole.setLinkGroup(roleMetaData.getLinkGroup());
            webRole.setCardinality(getCardinalityByRoleMetaData(roleMetaData));
            webRole.setDeployment(roleMetaData.getDeployment());
            // 前端只需要识别正常
            webRole.setHealth(Health.GOOD);
            webRole.setDeployAll(role.isDeployAll());
            webRole.setStep(role.getStep());
            webRole.setStepMin(role.getStepMin());
            webRole.setDescription(roleMetaData.getDescription());
            webRole.setInstanceCount(role.getInstanceCount());
            // Null maps to UNKNOWN; otherwise the web enum must declare the same constant name.
            EntityState webRoleOperationalStatus = role.getOperationalStatus();
            if (webRoleOperationalStatus == null) {
                webRole.setOperationalStatus(OperationalStatus.UNKNOWN);
            } else {
                webRole.setOperationalStatus(OperationalStatus.valueOf(webRoleOperationalStatus.name()));
            }
            //给角色设置支持的action
            webRole.setActions(getActions(roleMetaData, componentMetaData.getName()));
            //给角色设置实例信息
            List<com.huawei.bigdata.om.controller.api.model.Node> nodes = role.getNodes();
            Collection<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstanceList =
                    new ArrayList<com.huawei.bigdata.om.web.model.cluster.RoleInstance>();
            // A null or empty node list gives the role an empty instance list.
            if (nodes != null && nodes.size() > 0) {
                for (int i = 0; i < nodes.size(); i++) {
                    com.huawei.bigdata.om.web.model.cluster.RoleInstance roleInstance =
                            new com.huawei.bigdata.om.web.model.cluster.RoleInstance();
                    com.huawei.bigdata.om.controller.api.model.Node node = nodes.get(i);
                    Node webNode = getNode(node);
                    roleInstance.setNode(webNode);
                    roleInstance.setExisting(existing);
                    roleInstanceList.add(roleInstance);
                }
            }
            webRole.setRoleInstanceList(roleInstanceList);
            webRoleList.add(webRole);
        }
        service.setRoleList(webRoleList);
    }

    /**
     * 从回调传递的节点信息中获取WB的Node
     *
     * @param node controller层节点
     * @return web层节点
     */
    private static Node getNode(com.huawei.bigdata.om.controller.api.model.Node node) {
        // Copies the identity fields and maps states by constant name, using UNKNOWN for a missing
        // operational or health state; business IP and resource figures are not copied.
        Node webNode = new Node();
        webNode.setControllerId(node.getId());
        webNode.setHostName(node.getHostName());
        webNode.setIpAddress(node.getIpAddress());
        webNode.setName(node.getName());
        webNode.setRack(node.getRack());
        EntityState operationalState = ObjectUtils.defaultIfNull(node.getOperationalState(), EntityState.UNKNOWN);
        webNode.setOperationalStatus(OperationalStatus.valueOf(operationalState.name()));
        EntityHealthState entityHealthState = ObjectUtils.defaultIfNull(node.getHealthStatus(), EntityHealthState.UNKNOWN);
        webNode.setHealth(Health.valueOf(entityHealthState.name()));
        return webNode;
    }

    /**
     * Min and max instances become the cardinality bounds as given, with no range check.
     */
    private static Cardinality getCardinalityByRoleMetaData(Role roleMetaData) {
        Cardinality cardinality = new Cardinality();
        cardinality.setMax(roleMetaData.getMaxInstances());
        cardinality.setMin(roleMetaData.getMinInstances());
        return cardinality;
    }


    /**
     * Null actions give an empty list. Each action is copied and tagged with serviceName and the
     * metadata role's name.
     */
    private static List<Action> getActions(Role role, String serviceName) {
        List<Action> actions = new ArrayList<Action>();

        List<com.huawei.bigdata.om.controller.api.model.Action> controllerActionS = role.getActions();

        if (controllerActionS == null) {
            return actions;
        }

        for (com.huawei.bigdata.om.controller.api.model.Action controllerAction : controllerActionS) {
            Action action = new Action();

            action.setActionName(controllerAction.getActionName());

            action.setArgs(controllerAction.getArgs());

            action.setDescription(controllerAction.getDescription());

            action.setInstances(controllerAction.getInstances());

            action.setMinPassPercentage(controllerAction.getMinPassPercentage());

            action.setScriptName(controllerAction.getScriptName());

            action.setServiceName(serviceName);

            action.setRoleName(role.getName());

            actions.add(action);
        }

        return actions;
    }

    /**
     * For each web role, instance entries come first, then instance groups, then role-level
     * configurations. The instance step validates nodes and can throw, which stops the build
     * before any later role is processed.
     */
    private static void setRolesForConfigurationSummary(Collection<com.huawei.bigdata.om.web.model.cluster.Role> roleList,
                                                        ComponentConfigurations compConfs) throws IllegalParameterException {
        ArrayList<RoleConfigurations> children = new ArrayList<RoleConfigurations>();
        Iterator<com.huawei.bigdata.om.web.model.cluster.Role> roleIterator = roleList.iterator();
        while (roleIterator.hasNext()) {
            com.huawei.bigdata.om.web.model.cluster.Role webRole = roleIterator.next();
            RoleConfigurations roleConfs = new RoleConfigurations();

            roleConfs.setRoleName(webRole.getName());

            setRoleInstancesForConfigurationSummary(webRole.getRoleInstanceList(), roleConfs);
            setRoleInstanceGroupsForConfigurationSummary(webRole.getInstanceGroupList(), roleConfs);
            setConfigurationsAtRoleLevel(webRole.getConfigurations(), roleConfs);

            children.add(roleConfs);
        }
        compConfs.setChildren(children);
    }

    /**
     * Builds controller roles for the topology. setNodesForTopology runs before
     * generateControllerRoleInstances, so a bad address or name throws before the unchecked copy
     * of the same instances is made. Roles not marked existing get STARTED.
     */
    private static void setRolesForTopology(Collection<com.huawei.bigdata.om.web.model.cluster.Role> webRoleList,
                                            Component component) throws IllegalParameterException {
        ArrayList<Role> roleList = new ArrayList<Role>();
        Iterator<com.huawei.bigdata.om.web.model.cluster.Role> roleIterator = webRoleList.iterator();
        while (roleIterator.hasNext()) {
            com.huawei.bigdata.om.web.model.cluster.Role webRole = roleIterator.next();
            Role role = new Role();
            role.setName(webRole.getName());
            role.setMutexResource(webRole.getMutexResource());

            if (!webRole.isExisting()) {
                role.setOperationalStatus(EntityState.STARTED);
            }

            setDependenciesForRole(webRole.getDependentRoleList(), role);

            setNodesForTopology(webRole.getRoleInstanceList(), role);
            role.setRoleInstanceList(generateControllerRoleInstances(webRole.getRoleInstanceList()));
            role.setInstanceGroupList(generateControllerInstanceGroups(webRole.getInstanceGroupList()));

            roleList.add(role);
        }
        component.setRoleList(roleList);
    }

    /**
     * Keeps only name and description, in the web list's order.
     */
    private static List<RoleInstanceGroup> generateControllerInstanceGroups(
            Collection<WebRoleInstanceGroup> instanceGroupList) {
        List<RoleInstanceGroup> roleInstanceGroups = new ArrayList<>();
        for (WebRoleInstanceGroup webRoleInstanceGroup : instanceGroupList) {
            RoleInstanceGroup roleInstanceGroup =
                    new RoleInstanceGroup(webRoleInstanceGroup.getName(), webRoleInstanceGroup.getDescription());
            roleInstanceGroups.add(roleInstanceGroup);
        }
        return roleInstanceGroups;
    }

    /**
     * Builds a minimal controller instance per web instance: the node identity (IP, business IP,
     * host name, name) plus an instance group holding just the group name. No validation happens
     * here; within setRolesForTopology the same nodes have already been checked.
     */
    private static List<RoleInstance> generateControllerRoleInstances(
            Collection<com.huawei.bigdata.om.web.model.cluster.RoleInstance> roleInstances) {
        List<RoleInstance> controllerRoleInstanceList = new ArrayList<>();
        for (com.huawei.bigdata.om.web.model.cluster.RoleInstance roleInstance : roleInstances) {
            RoleInstance controllerRoleInstance = new RoleInstance();
            com.huawei.bigdata.om.controller.api.model.Node controllerNode =
                    new com.huawei.bigdata.om.controller.api.model.Node();
            Node node = roleInstance.getNode();

            controllerNode.setIpAddress(node.getIpAddress());
            controllerNode.setBusinessIpAddress(node.getBusinessIpAddress());
            controllerNode.setHostName(node.getHostName());
            controllerNode.setName(node.getName());

            controllerRoleInstance.setNode(controllerNode);
            controllerRoleInstance.setInstanceGroup(new RoleInstanceGroup(roleInstance.getInstanceGroupName()));
            controllerRoleInstanceList.add(controllerRoleInstance);
        }
        return controllerRoleInstanceList;
    }

    /**
     * Disabled components are skipped. When no metadata matches the component name, the service
     * still gets its name, existing flag, status and health, but no description, dependencies or
     * roles. getServiceType() must be non-null whenever metadata is found.
     */
    private static void setServicesForServiceList(List<com.huawei.bigdata.om.controller.api.model.Component> componentList,
                                                  Collection<com.huawei.bigdata.om.web.model.cluster.Service> serviceList, ComponentList componentsMetaData, boolean existing) {
        for (com.huawei.bigdata.om.controller.api.model.Component component : componentList) {

            if (!component.isEnable()) {
                continue;
            }
            Service service = new Service();

            Component componentMetaData = getComponentMetaData(component.getName(), componentsMetaData);
            if (componentMetaData != null) {
                setDependencyServiceListForService(componentMetaData.getDependencies(), service);
                service.setDescription(componentMetaData.getDescription());
                //判断是否把配置文件导出下载到客户端上。
                service.setConfigsExportable(componentMetaData.isConfigsExportable());
                service.setNecessary(componentMetaData.isNecessary());
                service.setServiceType(componentMetaData.getServiceType().toString());
                setRoleListForService(component.getRoleList(), service, componentMetaData, existing);
            }
            service.setName(component.getName());
            service.setExisting(existing);
            EntityState operationalStatus = component.getOperationalStatus();
            if (operationalStatus == null) {
                service.setOperationalStatus(OperationalStatus.UNKNOWN);
            } else {
                service.setOperationalStatus(OperationalStatus.valueOf(operationalStatus.name()));

            }
            // 前端页面只能识别有限的健康状态，这里统一设置为正常
            service.setHealth(Health.GOOD);

            serviceList.add(service);
        }
    }

    /**
     * Linear search by exact name over the metadata list; returns null when the name is absent.
     */
    private static Component getComponentMetaData(String compName, ComponentList componentsMetaData) {
        List<Component> componentList = componentsMetaData.getComponentList();
        for (Component component : componentList) {
            if (component.getName().equals(compName)) {
                return component;
            }
        }
        return null;
    }

    /**
     * Sets both the state and the localised error description on the response; getProgressResponse
     * relies on this to set the state it reads afterwards.
     */
    public static void setStateForResponse(CommandProfile commandProfile, Response response,String language) {
        CommandProfile.CommandStatus status = commandProfile.getStatus();
        response.setState(BeanConvertUtil.convertStatusToState(status));
        response.setErrorDescription(commandProfile.getErrorDescription(language));
    }

    /**
     * Converts each controller node with getNodeForNDResponse, preserving order; nodes must be
     * non-null.
     */
    public static Collection<Node> getNodes(List<com.huawei.bigdata.om.controller.api.model.Node> nodes) {
        Collection<Node> nodeList = new ArrayList<Node>();
        Node node = null;
        for (int i = 0; i < nodes.size(); i++) {
            node = getNodeForNDResponse(nodes.get(i));
            nodeList.add(node);
        }
        return nodeList;
    }

    /**
     * Reverse direction carrying only name, id, description and stack; nodes, services and
     * configurations are not carried.
     */
    public static com.huawei.bigdata.om.web.model.cluster.Cluster getCluster(Cluster cluster) {
        com.huawei.bigdata.om.web.model.cluster.Cluster webCluster =
                new com.huawei.bigdata.om.web.model.cluster.Cluster();
        webCluster.setName(cluster.getName());
        webCluster.setId(cluster.getId());
        webCluster.setDescription(cluster.getDescription());
        webCluster.setStack(cluster.getStack());
        return webCluster;
    }

    /**
     * Null input returns null, not an empty list. The instances string is checked with
     * WebUtils.checkIp when WebUtils.checkString accepts it, and one bad value aborts the whole
     * conversion. Every action is stamped with clusterId.
     */
    public static List<com.huawei.bigdata.om.controller.api.model.Action> convertActionToAction(int clusterId,
                                                                                                List<Action> actions) throws IllegalParameterException {
        if (actions == null) {
            return null;
        }

        List<com.huawei.bigdata.om.controller.api.model.Action> actionList =
                new ArrayList<com.huawei.bigdata.om.controller.api.model.Action>();

        for (Action webAction : actions) {
            com.huawei.bigdata.om.controller.api.model.Action action =
                    new com.huawei.bigdata.om.controller.api.model.Action();
            action.setActionName(webAction.getActionName());
            action.setArgs(webAction.getArgs());
            action.setDescription(webAction.getDescription());
            if (WebUtils.checkString(webAction.getInstances()) && !WebUtils.checkIp(webAction.getInstances())) {
                throw new IllegalParameterException("Illegal parameter IP: " + webAction.getInstances());
            }
            action.setInstances(webAction.getInstances());
            action.setMinPassPercentage(webAction.getMinPassPercentage());
            action.setRoleName(webAction.getRoleName());
            action.setScriptName(webAction.getScriptName());
            action.setServiceName(webAction.getServiceName());
            action.setClusterId(clusterId);
            actionList.add(action);
        }

        return actionList;
    }

    /**
     * Copies the request's target and script fields and narrows the cluster id with an int cast.
     */
    public static com.huawei.bigdata.om.controller.api.model.Action convertToAction(RoleActionRequest roleActionRequest) {

        com.huawei.bigdata.om.controller.api.model.Action action = new com.huawei.bigdata.om.controller.api.model.Action();
        action.setArgs(roleActionRequest.getArgs());
        action.setClusterId((int) roleActionRequest.getClusterId());
        action.setInstances(roleActionRequest.getInstances());
        action.setRoleName(roleActionRequest.getRoleName());
        action.setScriptName(roleActionRequest.getScriptName());
        action.setMinPassPercentage(roleActionRequest.getMinPassPercentage());
        action.setServiceName(roleActionRequest.getServiceName());
        return action;
    }

    /**
     * Converts one web service into a controller component the way setComponentsForTopology does,
     * but without the component name, display name or comma-separated dependency strings. Role
     * node checks can throw IllegalParameterException.
     */
    public static com.huawei.bigdata.om.controller.api.model.Component getService(
            Service webService) throws IllegalParameterException {
        com.huawei.bigdata.om.controller.api.model.Component component =
                new com.huawei.bigdata.om.controller.api.model.Component();
        component.setName(webService.getName());
        component.setDescription(webService.getDescription());

        if (!webService.isExisting()) {
            component.setOperationalStatus(EntityState.STARTED);
        }

        setDependenciesForService(webService.getDependentServiceList(), component);

        setRolesForTopology(webService.getRoleList(), component);

        return component;
    }

    /**
     * Sets configSumary's components to a one-element list built from this service.
     */
    public static void updateServiceConfig(ConfigurationsSummary configSumary, Service webService)
            throws IllegalParameterException {
        ArrayList<ComponentConfigurations> componentConfigManages = new ArrayList<ComponentConfigurations>();
        List<Service> services = new ArrayList<Service>();
        services.add(webService);
        setComponentsForConfigurationSummary(services, componentConfigManages);
        configSumary.setComponents(componentConfigManages);
    }

    /**
     * Builds a web service from a component that serves as its own metadata. Dependencies,
     * description and flags come from the component itself, and setRoleListForService looks each
     * role up in the same component's role list.
     */
    public static Service convertComponentToService(Component component, boolean existing) {
        Service service = new Service();
        setDependencyServiceListForService(component.getDependencies(), service);
        service.setName(component.getName());
        service.setExisting(existing);
        service.setDescription(component.getDescription());
        //判断是否把配置文件导出下载到客户端上。
        service.setConfigsExportable(component.isConfigsExportable());
        service.setNecessary(component.isNecessary());
        service.setServiceType(component.getServiceType().toString());

        EntityState operationalStatus = component.getOperationalStatus();
        if (operationalStatus == null) {
            service.setOperationalStatus(OperationalStatus.UNKNOWN);
        } else {
            service.setOperationalStatus(OperationalStatus.valueOf(operationalStatus.name()));
        }
        setRoleListForService(component.getRoleList(), service, component, existing);

        return service;
    }

    /**
     * Null input gives an empty list, and null items are skipped. Unlike
     * getConfigurationAtServiceOrRoleLevel, classification and scope are copied here, while vType
     * is not.
     */
    public static List<ConfigurationDefinition> getConfigsDef(Collection<Configuration> configs) {
        List<ConfigurationDefinition> configsDef = new ArrayList<ConfigurationDefinition>();
        if (null == configs) {
            return configsDef;
        }
        for (Configuration item : configs) {
            if (item == null) {
                continue;
            }
            ConfigurationDefinition configDef = new ConfigurationDefinition();
            configDef.setName(item.getName());
            configDef.setValue(item.getValue());
            configDef.setDefaultValue(item.getDefaultValue());
            configDef.setDescription(item.getDescription());
            configDef.setClassification(item.getClassification());
            configDef.setType(item.getType());
            configDef.setScope(item.getScope());
            configDef.setConfigGroup(item.getConfigGroup());
            configsDef.add(configDef);
        }
        return configsDef;
    }

    // controller请求对象与传统请求对象转换
    public static ControllerMaintenanceRequest convertMaintenanceRequestToControllerRequest(MaintenanceRequest req) {
        // Returns null for a null request or for a missing or empty instance id list. It also
        // returns null when any copy throws, since Errors are caught as Throwable, so callers must
        // treat null as no request. The cluster id is narrowed with an int cast.
        if (req != null && req.getInstanceIdList() != null && !req.getInstanceIdList().isEmpty()) {
            LOG.debug("convertMaintenanceRequestToControllerRequest is {}.", req.getInstanceIdList());
            LOG.info("ControllerRequest start");
            try {
                ControllerMaintenanceRequest controllerReq = new ControllerMaintenanceRequest();
                controllerReq.setOperationCmd(req.getOperationCmd());
                controllerReq.setInstanceIdList(req.getInstanceIdList());
                controllerReq.setClusterId((int) req.getClusterId());
                controllerReq.setStack(req.getStack());
                return controllerReq;
            } catch (Exception e) {
                LOG.info("ControllerRequest error", e);
                return null;
            } catch (Throwable ex) {
                LOG.info("ControllerRequest error", ex);
                return null;
            }
        } else {
            return null;
        }
    }

    // controller返回对象与传统返回对象转换
    public static RESTResponse<MaintenanceResponse> convertControllerMaintenanceActionRspToRsp(ControllerMaintenanceResponse controllerRsp,String lan) {
        // Starts as FAILED, so a null controller response returns a failed envelope with no result
        // object. Otherwise the id is parsed as a long; if parsing fails, the error text is set
        // but the conversion continues. The final state is FAILED, with the controller's
        // description, when the status equals failed in any case, and COMPLETE for every other
        // status.
        RESTResponse<MaintenanceResponse> resp = new RESTResponse<>();
        resp.setState(State.FAILED);
        if (controllerRsp == null) {
            return resp;
        }

        MaintenanceResponse rsp = new MaintenanceResponse();

        try {
            resp.setId(Long.valueOf(controllerRsp.getId()));
        } catch (NumberFormatException e) {
            LOG.error("convertControllerMaintenanceActionRspToRsp:", e);
            // 命令Id无法解析时，返回内部错误描述
            String errMsg = "inner error, finished without Id";
            resp.setErrorDescription(lan,"RESID_OM_COMMANDERROR_0068",errMsg);
        }
        rsp.setStatus(controllerRsp.getStatus());

        List<MaintenanceInstanceResponse> result = new ArrayList<MaintenanceInstanceResponse>();
        rsp.setResult(result);
        if (controllerRsp.getRspList() != null && !controllerRsp.getRspList().isEmpty()) {
            for (MaintenanceActionResponse actionRsp : controllerRsp.getRspList()) {
                MaintenanceInstanceResponse instanceRsp = new MaintenanceInstanceResponse();
                instanceRsp.setDescription(actionRsp.getDescription());
                instanceRsp.setInstanceId(String.valueOf(actionRsp.getInstanceId()));
                instanceRsp.setStatus(actionRsp.getStatus());
                instanceRsp.setResult(actionRsp.getResult());
                result.add(instanceRsp);
            }
        }
        // rsp.getStatus() must be non-null here; the comparison ignores case, so FAILED and failed
        // both count.
        if (rsp.getStatus().equalsIgnoreCase(State.FAILED.toString())) {
            resp.setState(State.FAILED);
            resp.setErrorDescription(lan,"RESID_OM_COMMANDERROR_0068", controllerRsp.getDescription());
        } else {
            resp.setState(State.COMPLETE);
        }
        resp.setResObj(rsp);

        return resp;
    }

    /**
     * 转换日志格式对象为字符串
     *
     * @param response 返回结果
     * @param command  执行命令
     * @return 日志字符串
     */
    public static String convertMaintenanceResponseToLogString(MaintenanceResponse response, String command) {
        // Returns empty text when there is nothing to report. A null command fails inside the try
        // and is written fully masked.
        if (null == response || null == response.getResult()) {
            return "";
        }

        try {
            // 如果命令中包含密码，替换命令行中的密码为******
            if (command.contains(NEW_PASSWORD) || command.contains(CONFIRM_PASSWORD)) {
                // The new password runs from NewPasswd= up to ,ConfirmPasswd=, and the confirm
                // password runs from that marker to the first semicolon. Example:
                // NewPasswd=abc,ConfirmPasswd=abc; becomes NewPasswd=******,ConfirmPasswd=******;.
                // If only one marker is present, or the semicolon comes before it, substring
                // throws and the catch masks the whole command.
                String tmpNewPasswd = command.substring(command.indexOf(NEW_PASSWORD), command.indexOf(CONFIRM_PASSWORD));

                String tmpConfirmPasswd =
                        command.substring(command.indexOf(CONFIRM_PASSWORD), command.indexOf(END_STR));
                // String.replace swaps every occurrence of the captured text, so an identical
                // substring elsewhere in the command is masked as well.
                command = command.replace(tmpNewPasswd, NEW_PASSWORD + "******");
                command = command.replace(tmpConfirmPasswd, CONFIRM_PASSWORD + "******");
            }
            if (command.contains(KEY_PASSWORD)) {
                // Key= is masked up to the first semicolon in the whole command; Key=xyz; becomes
                // Key=******;. When a semicolon precedes Key=, substring throws and the whole
                // command is hidden.
                String tmpPasswd = command.substring(command.indexOf(KEY_PASSWORD), command.indexOf(END_STR));
                command = command.replace(tmpPasswd, KEY_PASSWORD + "******");
            }
        } catch (Exception e) {
            LOG.error("encrypt password error.", e);
            // 无法定位密码时隐藏整个命令，避免密码写入日志
            command = "******";
        }
        // Reports succeed only when the overall status equals COMPLETE's text exactly; any other
        // status, null included, reads as failed.
        String resultStatus = MaintenanceStatusEnum.COMPLETE.toString().equals(response.queryOperationStatus())
                ? "succeed" : "failed";
        StringBuffer sb = new StringBuffer();
        sb.append(" Maintenance command '").append(command).append("' execute ");
        sb.append(resultStatus).append(". ");
        for (MaintenanceInstanceResponse instanceResponse : response.getResult()) {
            LOG.info("MaintenanceInstanceResponse is {}. ", instanceResponse);
            sb.append("\n ");
            sb.append(" InstanceId=").append(instanceResponse.getInstanceId());
            sb.append(", Result=").append(instanceResponse.getStatus());

            String result = instanceResponse.getResult();
            // A failed instance without a result shows its description instead; any other null
            // result becomes empty text.
            if (result == null && MaintenanceStatusEnum.FAILED.toString().equals(instanceResponse.getStatus())) {
                result = instanceResponse.getDescription();
            }
            result = (result == null) ? "" : result;
            // Keeps the detail up to and including the first <br>, matched case-insensitively, or
            // up to the second one when the text starts with <br>. Examples: ok<br>more gives
            // ok<br>, and <br>a<br>b gives <br>a<br>. Text with no <br>, or with a leading <br>
            // and no second one, stays whole.
            int endIndex = result.toLowerCase().indexOf("<br>");
            if (endIndex != -1 && endIndex != 0) {
                result = result.substring(0, endIndex + 4);
            } else if (endIndex == 0) {
                endIndex = result.toLowerCase().indexOf("<br>", 4);
                if (endIndex != -1) {
                    result = result.substring(0, endIndex + 4);
                }
            }
            sb.append(", \n Detail=[").append(result).append("] ");
        }
        return sb.toString();
    }

    /**
     * 转化成NodeDiscoveryResponse对象
     *
     * @param nodeDiscoveryResult 节点发现结果
     * @param language 语言
     * @return RESTResponse<NodeDiscoveryResponse>
     */
    public static RESTResponse<NodeDiscoveryResponse> convertToNodeDiscoveryResponse (NodeDiscoveryResult nodeDiscoveryResult, String language) {
        // When the result is null or language is null or empty, returns a new response holding
        // only an empty NodeDiscoveryResponse. Otherwise id, state and localised error text are
        // copied. The node list then holds the successful hosts first, followed by the failed
        // ones.
        RESTResponse<NodeDiscoveryResponse> restResponse = new RESTResponse<>(new NodeDiscoveryResponse());
        if ((nodeDiscoveryResult == null) || (StringUtils.isEmpty(language))) {
            LOG.error("The nodeDiscoveryResult or language is null." );
            return new RESTResponse<>(new NodeDiscoveryResponse());
        }
        // 设置返回响应数据的状态等。
        restResponse.setId(nodeDiscoveryResult.getId());
        restResponse.setState(nodeDiscoveryResult.getState());
        restResponse.setErrorDescription(nodeDiscoveryResult.getErrorDescription(language));

        // 对主机信息进行转换，包括发现成功和发现失败的主机列表
        List<Node> nodeList = new ArrayList<Node> ();
        List<Node> successNodeList = convertNodesToWebNodeList(nodeDiscoveryResult.getSuccessNodeList(), language);
        nodeList.addAll(successNodeList);
        List<Node> failNodeList = convertNodesToWebNodeList(nodeDiscoveryResult.getFailNodeList(), language);
        nodeList.addAll(failNodeList);
        restResponse.getResObj().setNodeList(nodeList);
        return restResponse;
    }

    /**
     * 把controller的node list转化成web层的node
     *
     * @param nodeList controller层返回的主机列表
     * @param language 语言
     * @return Node集合
     */
    private static List<Node> convertNodesToWebNodeList(List<com.huawei.bigdata.om.controller.api.model.Node> nodeList,
                                                        String language) {
        // Each node gets the full host-listing conversion, and then its host name is replaced by
        // WebUtils.getUnpackedMessage applied to that name for the language; nodeList must be
        // non-null.
        List<Node> webNodeList = new ArrayList<Node>();
        for (com.huawei.bigdata.om.controller.api.model.Node node : nodeList) {
            Node webNode = getNodeForNDResponse(node);
            webNode.setHostName(WebUtils.getUnpackedMessage(webNode.getHostName(), language));
            webNodeList.add(webNode);
        }
        return webNodeList;
    }

    /**
     * The pairs list is attached before it is filled, so the returned details always hold a list,
     * which is empty when pairList is null; only each pair's name is kept.
     */
    public static ExtracmdDetails convertToControllerExtracmdDetails (List<ExtracmdPair> pairList) {
        ExtracmdDetails details = new ExtracmdDetails();
        List<String> pairs = new ArrayList<> ();
        details.setPairs(pairs);
        if (pairList != null) {
            for (ExtracmdPair pair: pairList) {
                pairs.add(pair.getPairName());
            }
        }
        return details;
    }
}
