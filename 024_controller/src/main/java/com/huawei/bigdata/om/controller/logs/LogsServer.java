/*
 * Collects component and host logs by turning a gather request into arguments for a shell script,
 * then turning the script's output into a GatherLogsRsp. gatherLogs drives the flow: it normalises
 * hosts, rewrites per-cluster service selections into clusterId=component:model groups through
 * handlerClusterIdAndServiceName and its helpers, exports the topology file, runs the launcher
 * with getlogs.sh, and parses a 'file#size' line from standard output and 'host#detail' lines from
 * error output. The cluster id held in OMS_CLUSTERID (-1) marks OMS entries and is mapped onto the
 * real clusters of the OMS nodes. omsRealClusterId is shared instance state: only
 * clusterIdWithServiceName sets it and gatherLogs reads it, so that call order decides whether
 * gatherLogs remaps -1.
 */
package com.huawei.bigdata.om.controller.logs;

import com.huawei.bigdata.om.common.utils.IpRangeExpander;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.agent.nodesetup.SingleExpressionHostRangeExpressionEvaluator;
import com.huawei.bigdata.om.controller.api.common.Constants;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRequest;
import com.huawei.bigdata.om.controller.api.common.data.GatherLogsRsp;
import com.huawei.bigdata.om.controller.api.common.data.LogError;
import com.huawei.bigdata.om.controller.api.common.data.State;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.core.ClusterUtil;
import com.huawei.bigdata.om.controller.data.config.check.SignEnum;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedCluster;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedService;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;
import com.huawei.bigdata.om.controller.util.OMSUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * description: 收集组件日志服务类
 */
public class LogsServer {
    private static final Logger LOG = LoggerFactory.getLogger(LogsServer.class);

    /**
     * Read once when the class loads; only GATHER_LOG_CMD uses it, while the launcher path comes
     * from EnvUtil.getControllerHome on each call.
     */
    private static final String OM_PATH = System.getProperty("controller.home");

    /**
     * Added as one single element of the command list, right after the launcher path.
     */
    private static final String GATHER_LOG_CMD = "bash " + OM_PATH + "/bin/tools/getlogs.sh";

    /**
     * Compared with the size taken from the script's first output line; a size of exactly "0"
     * together with any host error turns the response into FAILED.
     */
    private static final String NO_LOG_SIZE = "0";

    /**
     * Cluster id that requests use for OMS entries; gatherLogs and clusterIdWithServiceName swap
     * it for omsRealClusterId, and handleUnCommModesLog spreads its models to the clusters that
     * hold OMS nodes.
     */
    private static final String OMS_CLUSTERID = "-1";

    /**
     * Starts at -1 and is overwritten only by clusterIdWithServiceName; while it still equals -1,
     * the remapping branches in gatherLogs are all skipped.
     */
    private int omsRealClusterId = Integer.parseInt(OMS_CLUSTERID);

    // gather logs脚本执行超时时间
    private static final int TIMEOUT = 2 * 60 * 60 * 1000;

    private static final String INSTANCE_NAME_REGEX = "[A-Za-z0-9].*-[0-9]{1,2}:.*";


    /**
     * Writes the cluster topology file for the request before the gather script runs.
     */
    @Autowired
    private ClusterTopoGenerator topoGenerator;

    /**
     * Resolves numeric cluster ids to managed clusters, so service names can be turned into
     * component names.
     */
    @Autowired
    private ClusterUtil clusterUtil;

    /**
     * Expands one host range expression into host strings; used only when the IP model is not
     * IPv4.
     */
    @Autowired
    private SingleExpressionHostRangeExpressionEvaluator singleExpressionHostRangeExpressionEvaluator;
    /**
     * description: 收集组件、主机日志
     *
     * @param request 日志相关请求参数
     * @return 收集组件、主机日志 的请求响应
     */
    public synchronized GatherLogsRsp gatherLogs(GatherLogsRequest request) {
        // Every argument defaults to empty, so a part missing from the request simply adds no
        // option to the command.
        String hosts = "";
        String services = "";
        String clusterIdServices = "";
        String starttime = "";
        String endtime = "";
        String clusterIdAndName="";
        GatherLogsRsp gatherLogsRsp = new GatherLogsRsp();

        gatherLogsRsp.reset();
        if (request != null) {
            // 获取日志下载内容
            clusterIdAndName = request.getClusterIdAndName();
            LOG.debug("clusterIdAndName is : {}",clusterIdAndName);
            // Entries are expected as id=name separated by commas; the id is the text before the
            // first '=' in each entry.
            String[] clusterIdAndNameArr = StringUtils.isEmpty(clusterIdAndName) ? new String[0] : clusterIdAndName.split(",");
            List<String> clusterIdList = new ArrayList<>();
            // clusterIdList points to clusterId的 list
            for (int i = 0; i < clusterIdAndNameArr.length; i++) {
                String clusterId = clusterIdAndNameArr[i].substring(0, clusterIdAndNameArr[i].indexOf("="));
                clusterIdList.add(clusterId);
            }
            hosts = getHandledHost(request.getHosts());
            services = request.getServices();
            // clusterIdServices points to clusterId=Component:ComponentID的 string
            clusterIdServices = handlerClusterIdAndServiceName(request.getClusterIdAndService());
            LOG.debug("clusterIdServices is : {}",clusterIdServices);
            starttime = request.getStarttime();
            endtime = request.getEndtime();
            LOG.debug("all String.valueOf(omsRealClusterId) {}",String.valueOf(omsRealClusterId));
                // if we only have OMS
                if (clusterIdList.contains(OMS_CLUSTERID) && !clusterIdAndName.contains(",")
                        && !OMS_CLUSTERID.equals(String.valueOf(omsRealClusterId))) {
                    // Single -1 entry and a known real id: keep the name and swap the id, e.g.
                    // '-1=X' with real id 3 becomes '3=X'.
                    LOG.debug("omsString is : {}", clusterIdAndName);
                    String omsName = clusterIdAndName.substring(clusterIdAndName.indexOf("=")+1);
                    clusterIdAndName = String.valueOf(omsRealClusterId) + "=" + omsName;
                    LOG.debug("We have OMS clusterIdAndName {}", clusterIdAndName);
                // 组件日志中有OMS且其他组件
                } else if (clusterIdList.contains(OMS_CLUSTERID) && clusterIdAndName.contains(",")
                        && !OMS_CLUSTERID.equals(String.valueOf(omsRealClusterId))){
                    // 其他组件日志中含OMS组件ID
                    if (clusterIdList.contains(String.valueOf(omsRealClusterId))){
                    // The real OMS cluster is already listed, so the string is cut at the first
                    // ',-1': '3=A,-1=B' becomes '3=A', and anything after that point is dropped
                    // too.
                    clusterIdAndName= clusterIdAndName.substring(0, clusterIdAndName.indexOf(",-1"));
                    LOG.debug("We have OMSwhithoutother clusterIdAndName {}", clusterIdAndName);
                }else {
                    // Otherwise every "-1" substring becomes the real id: '2=A,-1=B' with real id
                    // 3 gives '2=A,3=B'.
                    clusterIdAndName= clusterIdAndName.replace(OMS_CLUSTERID, String.valueOf(omsRealClusterId));
                    LOG.debug("We have OMSandother clusterIdAndName {}", clusterIdAndName);
                    }
                }
            // 导出集群拓扑文件
            topoGenerator.exportTopoFile(request);
            LOG.info("Execute gather logs command: hosts={},services={},starttime={},endtime={},clusterIdAndName:{}",
                hosts,
                services,
                starttime,
                endtime,
                clusterIdAndName);
            // Resolved on every call; an empty value fails with RESID_OM_LOG_0043 before the
            // topology file is used or any script runs.
            String controllerHome = EnvUtil.getControllerHome();
            if (StringUtils.isEmpty(controllerHome)) {
                LOG.error("failed to get controllerHome environment variables.");
                gatherLogsRsp.setState(State.FAILED);
                gatherLogsRsp.setErrorDescription("RESID_OM_LOG_0043");
                return gatherLogsRsp;
            }
            // Argument order is launcher path, gather command, then one flag and value pair for
            // each non-empty input.
            List<String> commandList = new ArrayList<String>(
                Arrays.asList(controllerHome + "/sbin/scriptLauncher.sh", GATHER_LOG_CMD));
            if (!StringUtils.isEmpty(hosts)) {
                commandList.add("-n");
                commandList.add(hosts);
            }
            if (!StringUtils.isEmpty(services)) {
                commandList.add("-s");
                // The quotes become part of the argument text itself, for both services (-s) and
                // cluster service groups (-i).
                commandList.add("\"" + services + "\"");
            }
            if (!StringUtils.isEmpty(starttime)) {
                commandList.add("-b");
                // Each space becomes a comma, so a date and time written 'D T' is passed as 'D,T'
                // and stays a single token.
                commandList.add(starttime.replace(' ', ','));
            }
            if (!StringUtils.isEmpty(endtime)) {
                commandList.add("-e");
                commandList.add(endtime.replace(' ', ','));
            }
            // Gets the cluster list after the -1 remapping above.
            if (!StringUtils.isEmpty(clusterIdAndName)) {
                commandList.add("-c");
                commandList.add(clusterIdAndName);
            }
            if (!StringUtils.isEmpty(clusterIdServices)) {
                commandList.add("-i");
                commandList.add("\"" + clusterIdServices + "\"");
            }
            // Always added with the standby OMS host name, even when no other option was set.
            commandList.add("-h");
            commandList.add("\"" + OMSUtil.getOMSHostName("standby") + "\"");

            LOG.debug("gatherLogs the commandList is {} ",commandList);
            // TIMEOUT is 2*60*60*1000 = 7,200,000; because gatherLogs is synchronized, this
            // instance's lock is held for the whole run and concurrent gathers wait in turn.
            ScriptExecutionResult shellRes = ShellUtil.executeShellScript(
                commandList.toArray(new String[commandList.size()]), TIMEOUT);
            List<String> stdList;
            // A null result fails with RESID_OM_LOG_0042, and both output parsing and error
            // parsing are skipped.
            if (null == shellRes) {
                gatherLogsRsp.setState(State.FAILED);
                gatherLogsRsp.setErrorDescription("RESID_OM_LOG_0042");
                LOG.error("out is null");
                return gatherLogsRsp;
            } else {
                // StringUtils.split treats each character of the separator as a delimiter and
                // drops empty tokens, so blank lines never reach stdList.
                stdList = Arrays.asList(StringUtils.split(shellRes.getOutput(), System.lineSeparator()));
            }
            LOG.info("gatherLogs the stdList is {} ",stdList);
            String[] url;
            if (!stdList.isEmpty()) {
                LOG.info("gatherLogs the stdList url is = {} ",stdList.get(0));
                // Only the first line is read, as file#size: 'a.zip#1024' gives filename a.zip and
                // size 1024; any further '#' parts are ignored.
                url = stdList.get(0).split("#");
                if (url.length >= 2) {
                    gatherLogsRsp.setState(State.COMPLETE);
                    gatherLogsRsp.setFilename(url[0]);
                    gatherLogsRsp.setFilesize(url[1]);
                    gatherLogsRsp.setErrorDescription("");
                } else {
                    // A first line without '#' gives no file name or size to report.
                    gatherLogsRsp.setState(State.FAILED);
                    gatherLogsRsp.setErrorDescription("RESID_OM_LOG_0043");
                }
            } else {
                // No standard output at all fails with RESID_OM_LOG_0044.
                gatherLogsRsp.setState(State.FAILED);
                gatherLogsRsp.setErrorDescription("RESID_OM_LOG_0044");
            }

            List<LogError> logErrorList = new ArrayList<>();
            // Error output is parsed whatever state was set above, so host errors are reported
            // even on FAILED.
            List<String> errList = Arrays.asList(StringUtils.split(shellRes.getErrMsg(), System.lineSeparator()));
            String[] errs;
            LOG.info("gatherLogs the errList is {} ",errList);
            for (String line : errList) {
                // Each line is read as host#detail; only the second part is kept as detail, so
                // text after a further '#' is not reported.
                errs = line.split("#");
                if (errs.length >= 2) {
                    LogError logError = new LogError();
                    logError.setHostName(errs[0]);
                    logError.setErrorDetails(errs[1]);
                    logErrorList.add(logError);
                    LOG.info("Error info: {}", line);
                } else {
                    LOG.warn("The error info invalid.");
                }
            }
            gatherLogsRsp.setInvalidArray(logErrorList);
            // A COMPLETE result of size "0" is downgraded to FAILED when any host reported an
            // error; the file name and size stay set.
            if (StringUtils.equals(gatherLogsRsp.getFilesize(), NO_LOG_SIZE)
                    && CollectionUtils.isNotEmpty(logErrorList)) {
                gatherLogsRsp.setErrorDescription("RESID_OM_LOG_0044");
                gatherLogsRsp.setState(State.FAILED);
            }
        } else {
            // A null request fails at once with RESID_OM_LOG_0041 and runs nothing.
            gatherLogsRsp.setState(State.FAILED);
            gatherLogsRsp.setErrorDescription("RESID_OM_LOG_0041");
            LOG.error("Null Point Exception");
        }
        return gatherLogsRsp;
    }

    /**
     * Empty input and IPv4 deployments pass through untouched. Otherwise the text is split into
     * single range expressions, each is expanded and normalised to addresses, and the union is
     * joined with commas; the HashSet removes duplicates and does not keep input order.
     */
    private String getHandledHost(String host) {
        if (StringUtils.isEmpty(host) || OMSUtil.getIpModel() == IPModel.IPV4) {
            return host;
        } else {
            List<String> hostRangeExpressionList = IpRangeExpander.resolveExpression(host);
            Set<String> newHost = new HashSet<>();
            for (String expression : hostRangeExpressionList) {
                String[] hostsTemp = singleExpressionHostRangeExpressionEvaluator.expand(expression);
                String[] hosts = normalizeIplist(hostsTemp);
                Collections.addAll(newHost, hosts);
            }
            return StringUtils.join(newHost, SignEnum.COMMA.getValue());
        }
    }

    /**
     * Resolves each entry with InetAddress.getByName and keeps the getHostAddress text, so names
     * turn into addresses and one address written two ways yields one string. Entries that fail to
     * resolve are logged and left out, so the result can be shorter than the input or empty.
     */
    private String[] normalizeIplist(String[] hosts) {
        List<String> tempHostList = new ArrayList<>();
        String hostTemp;
        InetAddress node;
        for (String host : hosts) {
            try {
                node = InetAddress.getByName(host);
                hostTemp = node.getHostAddress();
                tempHostList.add(hostTemp);
                LOG.info("ip pair is {} {}.", host, hostTemp);
            } catch (UnknownHostException e) {
                LOG.error("Error.", e);
            }
        }
        return tempHostList.toArray(new String[tempHostList.size()]);
    }

    /**
     * Rewrites 'clusterId=service:model,...;...' so each service name becomes its component name
     * and the -1 group is folded into the real OMS cluster. It first refreshes omsRealClusterId,
     * which gatherLogs reads later. Blank input, or input without ':' or '=', comes back
     * unchanged, and the id is not refreshed in that case only after the lookup, since the lookup
     * runs first.
     */
    public String clusterIdWithServiceName(String clusterAndService) {
        omsRealClusterId = getActiveOmsClusterId();
        LOG.debug("The clusterAndService is {}",omsRealClusterId);
        if (StringUtils.isBlank(clusterAndService) || !clusterAndService.contains(":")
                || !clusterAndService.contains("=")){
            LOG.error("down log params error,serviceModel:{}", clusterAndService);
            return clusterAndService;
        }
        StringBuffer clusterAndServiceBuffer = new StringBuffer();
        String[] clusterAndServiceArr = clusterAndService.split(";");
        String omsString = "";
        String clusterAndServiceLast = "";
        StringBuffer oneClusterAndServiceBuffer;
        // The loop stops at the first -1 group, so groups listed after it are never examined.
        for (int i = 0; i < clusterAndServiceArr.length; i++) {
            String withClusterId = clusterAndServiceArr[i].substring(0, clusterAndServiceArr[i].indexOf("="));
            LOG.debug("The clusterId is {}", withClusterId);
            if (OMS_CLUSTERID.equals(withClusterId)) {
                omsString = withClusterId + "=" + clusterAndServiceArr[i].substring(clusterAndServiceArr[i].indexOf("=")+1);
                LOG.debug("The OMS clusterId is {}", withClusterId);
                break;
            } else {
                oneClusterAndServiceBuffer = new StringBuffer();
                oneClusterAndServiceBuffer.append(withClusterId + "=");
                LOG.debug("The oneClusterAndServiceBuffer {}",oneClusterAndServiceBuffer.toString());
                String withoutClusterId = clusterAndServiceArr[i].substring(clusterAndServiceArr[i].indexOf("=")+1);
                LOG.debug("The clusterId's services are {}",withoutClusterId);
                // 遍历services，找服务对应的组件名存入新的buffer拼接
                String[] serviceModelHandled = withoutClusterId.split(",");
                for (int index = 0; index < serviceModelHandled.length; index++) {
                    LOG.debug("serviceModelHandled[index] {}",serviceModelHandled[index]);
                    // Only the name before the first ':' is looked up; the ':' and everything
                    // after it are appended as given, e.g. 'svc:m' becomes '<component of svc>:m'.
                    String serviceName = serviceModelHandled[index].substring(0,serviceModelHandled[index].indexOf(":"));
                    LOG.debug("The serviceName to getComponentName is {}",serviceName);
                    ManagedCluster managedCluster = clusterUtil.getManagedClusterById(Integer.valueOf(withClusterId));
                    ValidateUtil.checkNull(managedCluster);
                    ManagedService managedService = managedCluster.getService(serviceName);
                    oneClusterAndServiceBuffer.append(managedService.getComponentName()
                            + serviceModelHandled[index].substring(serviceModelHandled[index].indexOf(":"))+",");
                    LOG.debug("The now oneClusterAndServiceBuffer is {}",oneClusterAndServiceBuffer.toString());
                }
                // Drops the trailing comma of the group and closes it with ';'.
                clusterAndServiceBuffer.append(oneClusterAndServiceBuffer.toString().substring(0, oneClusterAndServiceBuffer.toString().length() - 1)+";");
            }
        }
        LOG.info("The clusterAndServiceBuffer is {}",clusterAndServiceBuffer.toString());
        // 拼接组件+OMS
        if (!StringUtils.isEmpty(clusterAndServiceBuffer.toString())) {
            // Removes the last ';' so groups are only separated, not terminated.
            clusterAndServiceLast = clusterAndServiceBuffer.toString().substring(0, clusterAndServiceBuffer.toString().length() - 1);
        /* if we have other and Oms */
            if (!StringUtils.isEmpty(omsString)) {
                LOG.debug("We have OMS if {}", omsString);
                /* from active is oms node,get realclusterid */
                // then we should judge whether we've contained the real OMS cluster id
                if (Arrays.stream(clusterAndServiceLast.split(";")).anyMatch(item -> item.startsWith(omsRealClusterId + "="))) {
                    // get already-handled-before clusterAndServiceLast
                    LOG.debug("contain clusterAndServiceLast {}", clusterAndServiceLast);
                    // The real OMS cluster is already present, so groups go into a map keyed by
                    // cluster id and the -1 services are appended to that cluster's list, e.g.
                    // real id 1, '1=A:m' and '-1=B:n' give '1=A:m,B:n'. Group order in the result
                    // follows HashMap iteration, not the request.
                    Map<String, String> clusterAndServiceMap = new HashMap<>();
                    String[] clusterAndServiceLastArr = clusterAndServiceLast.split(";");
                    for (int i = 0; i < clusterAndServiceLastArr.length; i++) {
                        clusterAndServiceMap.put(clusterAndServiceLastArr[i].substring(0, clusterAndServiceLastArr[i].indexOf("=")),
                                clusterAndServiceLastArr[i].substring(clusterAndServiceLastArr[i].indexOf("=") + 1));
                    }
                    LOG.debug("clusterAndServiceMap {}", clusterAndServiceMap);
                    // 遍历找到OMS所在的clusterid，重新组合
                    for (Map.Entry<String, String> entry : clusterAndServiceMap.entrySet()) {
                        if (entry.getKey().equals(String.valueOf(omsRealClusterId))) {
                            // The -1 services are appended as written, without component-name
                            // conversion.
                            String newService = omsString.substring(omsString.indexOf("=")+1);
                            String oldService = entry.getValue() + "," + newService;
                            clusterAndServiceMap.put(entry.getKey(), oldService);
                            LOG.debug("now clusterAndServiceMap is {}", clusterAndServiceMap);
                            break;
                        }
                    }
                    StringBuffer clusterAndServiceLastBuf = new StringBuffer();
                    // 重组clusterAndServiceLast如1=TimeService,2=ZooKeeper,Kafka;
                    for (Map.Entry<String, String> entry : clusterAndServiceMap.entrySet()) {
                        clusterAndServiceLastBuf.append(entry.getKey() + "=" + entry.getValue() + ";");
                    }
                    // Removes the trailing ';' added by the rebuild loop.
                    clusterAndServiceLast = clusterAndServiceLastBuf.toString().substring(0, clusterAndServiceLastBuf.toString().length() - 1);
                    LOG.debug("clusterAndServiceLast contain latt {}", clusterAndServiceLast);
                } else {
                    // The real cluster is not present: the -1 group is renamed and appended last,
                    // e.g. '2=A:m' and '-1=B:n' with real id 1 give '2=A:m;1=B:n'.
                    omsString = omsString.replace(OMS_CLUSTERID, String.valueOf(omsRealClusterId));
                    clusterAndServiceLast = clusterAndServiceLast + ";" + omsString;
                    LOG.debug("all oms is {}", clusterAndServiceLast);
                }
            }
        }
        /* we only have OMS logs */
        else if (!StringUtils.isEmpty(omsString)) {
            // Only a -1 group was given: its services keep their names and only the id changes,
            // e.g. '-1=B:n' with real id 1 becomes '1=B:n'.
            String omsService = omsString.substring(omsString.indexOf("=")+1);
            LOG.debug("The omsService is :{}",omsService);
            omsString = String.valueOf(omsRealClusterId) + "=" + omsService;
            LOG.debug("We have OMS else {}", omsString);
            clusterAndServiceLast = omsString;
        }
        LOG.debug("The LAST clusterAndServiceLast is {}",clusterAndServiceLast);
        return clusterAndServiceLast;
    }

    /**
     * Finds the ManagedNode whose IP is the active OMS node's host IP and returns that node's
     * cluster id.
     */
    public int getActiveOmsClusterId() {
        NodeIdentity activeNode = OMSUtil.getActiveOMSNode();
        String hostIp = activeNode.getHostIP();
        LOG.debug("We have hostIp is :{}", hostIp);
        int omsRealIp = ManagedNode.getManagedNodeByIP(hostIp).getClusterId();
        LOG.debug("We have realclusterId is :{}", omsRealIp);
        return omsRealIp;
    }

    /**
     * Same input format and checks as clusterIdWithServiceName, but instead of folding -1 into one
     * cluster it spreads the non-common -1 models onto every cluster holding an OMS node, keeps -1
     * itself only for a separately deployed OMS, then converts instance names per cluster. Returns
     * "" when no group survives and never touches omsRealClusterId.
     */
    public String handlerClusterIdAndServiceName(String clusterAndService) {
        if (StringUtils.isBlank(clusterAndService) || !clusterAndService.contains(SignEnum.COLON.getValue())
                || !clusterAndService.contains(SignEnum.EQUAL_SIGN.getValue())) {
            LOG.error("down log params error,serviceModel:{}", clusterAndService);
            return clusterAndService;
        }
        String[] clusterAndServiceArr = clusterAndService.split(SignEnum.SEMICOLON.getValue());
        // True when ManagedNode reports any separately deployed OMS node; this decides whether the
        // -1 group survives on its own.
        boolean isSeperateOMS = CollectionUtils.isNotEmpty(ManagedNode.getSeperateDeployOmsNodes());
        Set<String> combinedClusterIds = new HashSet<>();
        Set<String> unCommOmsModelLogs = new HashSet<>();
        // Must run first: it fills the two sets that getClusterIdServiceModels reads.
        handleUnCommModesLog(combinedClusterIds, unCommOmsModelLogs, clusterAndServiceArr);
        Map<String, String> clusterIdServiceModels = getClusterIdServiceModels(combinedClusterIds,
                unCommOmsModelLogs, clusterAndServiceArr, isSeperateOMS);
        StringBuilder handledClusterIdAndServiceNames = new StringBuilder();
        for (Map.Entry<String, String> entry : clusterIdServiceModels.entrySet()) {
            // Each key is parsed as an int cluster id, so a kept -1 group is converted against
            // cluster -1.
            String serviceModels = covertToComponentName(Integer.valueOf(entry.getKey()), entry.getValue());
            handledClusterIdAndServiceNames.append(entry.getKey()).append(SignEnum.EQUAL_SIGN.getValue()).append(serviceModels).append(SignEnum.SEMICOLON.getValue());
        }
        if (handledClusterIdAndServiceNames.length() == 0) {
            return "";
        }
        // Drops the last ';'; group order follows HashMap iteration.
        return handledClusterIdAndServiceNames.toString().substring(0, handledClusterIdAndServiceNames.toString().length() - 1);
    }


    /**
     * 收集OMS所在集群id及OMS选中的非公共日志
     *
     * @param combinedClusterIds OMS节点所在的集群id
     * @param unCommOmsModelLogs OMS 非公共日志
     * @param clusterAndServiceArr 按集群拆分的 clusterId=serviceName:modelName 列表
     */
    private void handleUnCommModesLog(Set<String> combinedClusterIds, Set<String> unCommOmsModelLogs, String[] clusterAndServiceArr) {
        for (int index = 0; index < clusterAndServiceArr.length; index++) {
            String[] clusterIdServices = clusterAndServiceArr[index].split(SignEnum.EQUAL_SIGN.getValue());
            // Only a -1 group triggers any work here; other groups are handled later.
            if (OMS_CLUSTERID.equals(clusterIdServices[0])) {
                // Collects the cluster ids, other than -1, of all OMS nodes; the set stays empty
                // when every OMS node is in cluster -1.
                List<ManagedNode> omsNodes = OMSUtil.getOMSNode();
                for (ManagedNode mn : omsNodes) {
                    if (!OMS_CLUSTERID.equals(String.valueOf(mn.getClusterId()))) {
                        String combinedClusterId = String.valueOf(mn.getClusterId());
                        combinedClusterIds.add(combinedClusterId);
                    }
                }
                // Models are collected only when some OMS node sits in a real cluster. The model
                // is the text after the first ':'; entries whose model appears in
                // Constants.COMMON_LOG_MODELS are skipped, e.g. 'Manager:x' is kept unless x is
                // listed there.
                if (CollectionUtils.isNotEmpty(combinedClusterIds)) {
                    String[] serviceModels = clusterIdServices[1].split(SignEnum.COMMA.getValue());
                    for (int subIndex = 0; subIndex < serviceModels.length; subIndex++) {
                        int startIndex = serviceModels[subIndex].indexOf(SignEnum.COLON.getValue());
                        if (!Constants.COMMON_LOG_MODELS.contains(serviceModels[subIndex].substring(startIndex + 1))) {
                            unCommOmsModelLogs.add(serviceModels[subIndex]);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取集群id和服务模块名称，将相同集群id的OMS选中公共日志和非公共日志合并
     *
     * @param combinedClusterIds 集群id
     * @param unCommOmsModelLogs OMS 非公共日志
     * @param clusterAndServiceArr 根据用户选择服务，转换后的结果
     * @param isSeperateOMS 是否独立部署OMS
     * @return Map<clusterId, serviceName:modelName,...>
     */
    private Map<String, String> getClusterIdServiceModels(Set<String> combinedClusterIds,
                                                          Set<String> unCommOmsModelLogs,
                                                          String[] clusterAndServiceArr,
                                                          boolean isSeperateOMS) {

        Map<String, String> clusterIdServiceModels = new HashMap<>();
        // Entries are joined with a trailing comma so they can be put in front of a cluster's own
        // list; HashSet iteration decides their order.
        StringBuilder unCommOmsModelLogsSB = new StringBuilder();
        if (CollectionUtils.isNotEmpty(unCommOmsModelLogs)) {
            for (String modelLog : unCommOmsModelLogs) {
                unCommOmsModelLogsSB.append(modelLog).append(SignEnum.COMMA.getValue());
            }
        }
        Set<String> reqClusterIds = new HashSet<>();
        // A later group with the same cluster id overwrites an earlier one in the map.
        for (int index = 0; index < clusterAndServiceArr.length; index++) {
            String[] clusterIdServices = clusterAndServiceArr[index].split(SignEnum.EQUAL_SIGN.getValue());
            reqClusterIds.add(clusterIdServices[0]);
            // The -1 group is kept only for a separately deployed OMS; otherwise it adds nothing
            // directly and its non-common models reach the OMS clusters below.
            if (!OMS_CLUSTERID.equals(clusterIdServices[0]) || isSeperateOMS) {
                if (OMS_CLUSTERID.equals(clusterIdServices[0])
                        && isSeperateOMS) {
                    clusterIdServiceModels.put(clusterIdServices[0], clusterIdServices[1]);
                }
                if (!CollectionUtils.isEmpty(combinedClusterIds)
                        && !CollectionUtils.isEmpty(unCommOmsModelLogs)){
                    if (!combinedClusterIds.contains(clusterIdServices[0])) {
                        clusterIdServiceModels.put(clusterIdServices[0], clusterIdServices[1]);
                    } else {
                        // A requested cluster that also holds OMS nodes gets the non-common OMS
                        // entries in front, e.g. 'Manager:x,' plus 's:m' gives 'Manager:x,s:m'.
                        clusterIdServiceModels.put(clusterIdServices[0], unCommOmsModelLogsSB.toString().concat(clusterIdServices[1]));
                    }
                } else {
                    clusterIdServiceModels.put(clusterIdServices[0], clusterIdServices[1]);
                }
            }
        }
        // OMS clusters missing from the request get only the non-common OMS entries, trailing
        // comma removed. Example: OMS nodes in cluster 1, request '-1=Manager:x;2=s:m', not
        // separate, x not common: result {2='s:m', 1='Manager:x'}.
        if (CollectionUtils.isNotEmpty(combinedClusterIds)
                && CollectionUtils.isNotEmpty(unCommOmsModelLogs)) {
            for (String clusterId : combinedClusterIds) {
                if (!reqClusterIds.contains(clusterId)) {
                    clusterIdServiceModels.put(clusterId, unCommOmsModelLogsSB.toString().substring(0,unCommOmsModelLogsSB.toString().length() - 1));
                }
            }
        }
        return clusterIdServiceModels;
    }

    /**
     * Replaces instance-style service names (letters, digits, '_' or '-', then '-' and digits,
     * such as 'svc-1') with the component name of that service in the given cluster; "Manager" and
     * other names stay as written. The trailing comma is removed at the end, and an empty input
     * yields "".
     */
    private String covertToComponentName(int clusterId, String serviceAndModelStr) {
        String[] serviceAndModels = serviceAndModelStr.split(SignEnum.COMMA.getValue());
        StringBuilder newServiceAndModelStr = new StringBuilder();
        for (int index = 0; index < serviceAndModels.length; index++) {
            String[] serviceNameAndModel = serviceAndModels[index].split(SignEnum.COLON.getValue());
            // 服务实例名（如 xxx-1）转换为组件名，其余保持原样
            if (!"Manager".equals(serviceNameAndModel[0])
                    && serviceNameAndModel[0].matches("^[a-zA-Z0-9_-]+-[0-9]+$")) {
                if (serviceNameAndModel[0].matches("^[a-zA-Z0-9_-]+-[0-9]+$")) {
                    ManagedCluster managedCluster = clusterUtil.getManagedClusterById(clusterId);
                    ValidateUtil.checkNull(managedCluster);
                    ManagedService managedService = managedCluster.getService(serviceNameAndModel[0]);
                    serviceNameAndModel[0] =  managedService.getComponentName();
                    // A converted entry is rebuilt from the first two ':' parts only, as
                    // component:model.
                    serviceAndModels[index] = serviceNameAndModel[0] + SignEnum.COLON.getValue() + serviceNameAndModel[1];
                    newServiceAndModelStr.append(serviceAndModels[index]).append(SignEnum.COMMA.getValue());
                }
            } else {
                newServiceAndModelStr.append(serviceAndModels[index]).append(SignEnum.COMMA.getValue());
            }
        }
        return newServiceAndModelStr.toString().substring(0, newServiceAndModelStr.toString().length() - 1);
    }
}
