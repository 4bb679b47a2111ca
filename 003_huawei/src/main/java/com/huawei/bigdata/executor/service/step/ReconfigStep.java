/*
 * Rewrites the executor and Knox settings on the cluster's master nodes, and uses an install flag
 * so the work runs once. execute finds master1 and master2 in the cluster template and turns the
 * security model and EIP feature into 0/1 flags. It puts those flags, the cluster id, the OMS
 * float IP and the OBS endpoint into a map. reconfigureKnoxAndExecutor writes two ini files from
 * that map and the request's role layout, copies them to master2 and runs the reconfigure task on
 * the masters. It then reloads the executor config and restarts Knox on master1.
 */
package com.huawei.bigdata.executor.service.step;

import com.huawei.bigdata.distribution.util.CrypterUtil;
import com.huawei.bigdata.common.util.FileUtil;
import com.huawei.bigdata.common.util.ShellUtil;
import com.huawei.bigdata.distribution.model.Node;
import com.huawei.bigdata.distribution.tasks.SimpleTask;
import com.huawei.bigdata.executor.config.ServiceBrokerConfig;
import com.huawei.bigdata.executor.report.FIClient;
import com.huawei.bigdata.executor.report.FiMngClient;
import com.huawei.bigdata.executor.service.clustersetup.ClusterTemplate;
import com.huawei.bigdata.executor.service.firequest.InstallRequest;
import com.huawei.bigdata.executor.service.firequest.Instance;
import com.huawei.bigdata.executor.service.firequest.NodeGroup;
import com.huawei.bigdata.executor.service.step.utils.ClusterUtil;
import com.huawei.bigdata.executor.service.step.utils.InstallUtil;
import com.huawei.bigdata.executor.service.step.utils.NodeUtil;
import com.huawei.hadoop.om.rest.exception.NetWorkAbnormalException;

import io.netty.util.NetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
public class ReconfigStep extends AbstractStep {
    private static final Logger LOG = LoggerFactory.getLogger(ReconfigStep.class);

    /**
     * The same path is used locally and on master2, because the scp commands copy the file to the
     * identical location. The reconfigure task also receives this path as its
     * EXECUTOR_RE_CONFIG_INI parameter.
     */
    private static final String EXECUTOR_RE_CONFIG_INI = com.huawei.bigdata.common.constant.FiConstant.EXECUTOR_TOMCAT_ROOT_DEFAULT + "conf/reConfigExecutor.ini";

    /** Under Knox's home: the system property executor.knox.home names another one. */
    private static final String KNOX_RE_CONFIG_INI =
        System.getProperty("executor.knox.home", "/opt/knox") + "/conf/reConfigKnox.ini";

    public ReconfigStep() {

    }

    public ReconfigStep(String name) {
        this.getStep().setName(name);
    }

    /**
     * Returns true when the work succeeds, and also when a flag of 2 or more shows it was already
     * done. master2Ip is used only by writeInstallFlag, and cxt supplies the task beans.
     */
    public boolean execute(ClusterTemplate clusterTemplate, InstallRequest installRequest, String obsEndpoint,
            String master2Ip, ApplicationContext cxt) {
        setStartStep();

        FiMngClient mngClient = FiMngClient.getInstance();
        // The flag is written as 2 after this step finishes, so a rerun after that point goes
        // straight to SUCCESS without contacting any node.
        if (mngClient.readInstallFlag() >= 2) {
            LOG.info("Reconfigure executor and knox has been done,Skip current step.");
            updateStep(Step.Status.SUCCESS, "Reconfigure executor and knox has been done.");
            return true;
        }

        Node master1 = null ;
        Node master2 = null ;

        // FIClient decides each role by host name. The continue stops a host that matches master1
        // from also becoming master2. Either value stays null if no node matches it.
        for (com.huawei.bigdata.executor.service.clustersetup.Node node : clusterTemplate.getCluster().getNodeList()) {
            if (FIClient.getFiClient().isMaster1(node.getHostName())) {
                master1 = new Node("", node.getIpAddress(), node.getIpAddress(), node.getHostName());
                continue;
            }
            if (FIClient.getFiClient().isMaster2(node.getHostName())) {
                master2 = new Node("", node.getIpAddress(), node.getIpAddress(), node.getHostName());
            }
        }

        // Example: stack model "Sec" gives safeMode "1" and any other model gives "0". The EIP
        // flag below works the same way, with "eip_enabled" giving "1".
        String safeMode = "0";
        if (clusterTemplate.getCluster().getStackModel().equals("Sec")) {
            safeMode = "1";
        }

        String eipFeature = "0";
        if (clusterTemplate.getCluster().getEipFeature().equals("eip_enabled")) {
            eipFeature = "1";
        }

        // buildExecutorKnoxReConfigIni reads these keys back by name, so renaming a key here needs
        // the same change there.
        Map<String, String> methodMap = new HashMap<>();
        methodMap.put("clusterId", installRequest.getClusterId());
        methodMap.put("safeMode", safeMode);
        methodMap.put("omsIP", InstallUtil.getInstanceFloatIp("OMS_IP", installRequest));
        methodMap.put("obsEndpoint", obsEndpoint);
        methodMap.put("eipFeature", eipFeature);

        // When no master1 is found, reconfiguration is skipped, and execution still writes the
        // flag and returns true. A null master2 is passed on and handled downstream.
        if (master1 != null && !reconfigureKnoxAndExecutor(master1, master2, methodMap, cxt, installRequest)) {
            return false;
        }

        writeInstallFlag(mngClient, master2Ip, 2);

        return true;
    }

    private String getIpsByRoleName(List<NodeGroup> nodeGroups, String roleName) {
        List<String> ips = new ArrayList<>();
        for (NodeGroup nodeGroup : nodeGroups) {
            if ((null != nodeGroup.getRoles()) && nodeGroup.getRoles().contains(roleName)) {
                for (Instance instance : nodeGroup.getInstances()) {
                    ips.add(instance.getIp());
                }
            } else {
                for (Instance instance : nodeGroup.getInstances()) {
                    if ((null != instance.getExtraRole()) && instance.getExtraRole().contains(roleName)) {
                        ips.add(instance.getIp());
                    }
                }
            }
        }

        StringBuilder roleIps = new StringBuilder();
        if (!ips.isEmpty()) {
            for (String ip : ips) {
                // An empty builder marks the first IP, which is added without a leading separator.
                if ("".contentEquals(roleIps)) {
                    roleIps.append(ip);
                    continue;
                }
                roleIps.append("#").append(ip);
            }
        }

        return roleIps.toString();
    }

    /**
     * Example: ("SAFE_MODE", null) gives "SAFE_MODE=". An empty key gives an empty string, and the
     * caller still appends a newline after it.
     */
    private String buildKeyValueConfigItem(String key, String value) {
        if (StringUtils.isEmpty(key)) {
            return "";
        }

        return key + "=" + Optional.ofNullable(value).orElse("");
    }

    /**
     * Both files start with a shared block of cluster-wide keys and then differ. The executor file
     * adds the OBS endpoint, the elastic IP flag and the omm password. The Knox file adds the IP
     * mode, the WebHCat IPs and the algorithm category. master1 must not be null; when master2 is
     * null, MASTER_2_IP takes master1's address.
     */
    private void buildExecutorKnoxReConfigIni(Node master1, Node master2, Map<String, String> methodMap,
                InstallRequest installRequest) {
        // clusterId
        String clusterId = methodMap.get("clusterId");
        // safe / normal
        String safeMode = methodMap.get("safeMode");
        // omsIP
        String omsIP = methodMap.get("omsIP");
        // master1 ip
        String master1IP = master1.getIpAddress();
        // master2 ip
        String master2IP = master2 == null ? master1.getIpAddress() : master2.getIpAddress();
        // obsEndpoint
        String obsEndpoint = methodMap.get("obsEndpoint");
        // elasticIp
        String eipFeature = methodMap.get("eipFeature");
        // nameNodeIPs
        String nameNodeIPs = getIpsByRoleName(installRequest.getNodeGroups(), "NameNode");
        // resourceManagerIPs
        String resourceManagerIPs = getIpsByRoleName(installRequest.getNodeGroups(), "ResourceManager");
        // jobHistory2xIPs
        String jobHistory2xIPs = getIpsByRoleName(installRequest.getNodeGroups(), "JobHistory2x");
        // WebHCatIPs
        String webHCatIPs = getIpsByRoleName(installRequest.getNodeGroups(), "WebHCat");
        // cloudMode hc or hcs
        String cloudMode = (ClusterUtil.isContainHCPort(installRequest)) ? "HC" : "HCS";
        // ipMode: IPV4 / IPV6
        String ipMode = NetUtil.isValidIpV4Address(master1.getIpAddress()) ? "IPv4" : "IPv6";

        String lineSeparator = "\n";

        // Common Config
        StringBuilder commonConfigStr = new StringBuilder();
        // Every entry is followed by the separator, so each file ends with a newline. This block
        // is copied into both builders below, so a key added here appears in both files.
        commonConfigStr.append(buildKeyValueConfigItem(ReConfig.CLUSTER_ID, clusterId)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.SAFE_MODE, safeMode)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.MASTER_1_IP, master1IP)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.MASTER_2_IP, master2IP)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.OMS_IP, omsIP)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.NAMENODE_IPS, nameNodeIPs)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.RESOURCE_MANAGER_IPS, resourceManagerIPs))
            .append(lineSeparator).append(buildKeyValueConfigItem(ReConfig.CLOUD_MODE, cloudMode))
            .append(lineSeparator).append(buildKeyValueConfigItem(ReConfig.JOB_HISTORY2X_IPS, jobHistory2xIPs))
            .append(lineSeparator);

        // executorReConfig
        StringBuilder executorReConfigStr = new StringBuilder(commonConfigStr);
        // new StringBuilder(commonConfigStr) copied the common text, so appends here do not reach
        // the Knox builder.
        executorReConfigStr.append(buildKeyValueConfigItem(ReConfig.OBS_ENDPOINT, obsEndpoint)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.ELASTIC_IP, eipFeature)).append(lineSeparator);
        // This is logged before OMM_PWD is appended, so the logged text holds every executor key
        // except the password entry.
        LOG.info("Executor install config ini is: " + executorReConfigStr);
        // The value is the configured password as stored. reconfigureKnoxAndExecutor runs the same
        // getter's result through CrypterUtil.decrypt for its own login.
        executorReConfigStr.append(buildKeyValueConfigItem(ReConfig.OMM_PWD,
            ServiceBrokerConfig.getInstance().getClusterOmmPwDefault())).append(lineSeparator);
        FileUtil.writefile(executorReConfigStr.toString(), EXECUTOR_RE_CONFIG_INI);

        // knoxReConfig
        StringBuilder knoxReConfigStr = new StringBuilder(commonConfigStr);
        // The IP mode is judged only from master1's address: a valid IPv4 literal gives "IPv4",
        // and anything else gives "IPv6".
        knoxReConfigStr.append(buildKeyValueConfigItem(ReConfig.IP_MODE, ipMode)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.WEBHCAT_IPS, webHCatIPs)).append(lineSeparator)
            .append(buildKeyValueConfigItem(ReConfig.ALGORITHM_CATEGORY,
                InstallUtil.calEncryptType(installRequest.getEnabledFeatures())))
            .append(lineSeparator);
        LOG.info("Knox install config ini is: " + knoxReConfigStr);
        FileUtil.writefile(knoxReConfigStr.toString(), KNOX_RE_CONFIG_INI);
    }

    /**
     * The order of steps matters. The ini files are written locally first, then copied to master2
     * with scp, then the task runs on the masters and reads the files from the paths in its
     * params. The executor reload and the Knox restart follow only if the task succeeds. A failed
     * scp returns false without calling updateStep. NetWorkAbnormalException is recorded as
     * FAILURE and rethrown; any other exception is recorded and returns false.
     */
    private boolean reconfigureKnoxAndExecutor(Node master1, Node master2, Map<String, String> methodMap,
                ApplicationContext cxt, InstallRequest installRequest) {
        buildExecutorKnoxReConfigIni(master1, master2, methodMap, installRequest);

        SimpleTask configTask = (SimpleTask) cxt.getBean("reconfigKnoxAndExecutorTask");
        // The decrypted password is also passed to restartKnox, so both tasks log in as omm with
        // it.
        String ommPwd = CrypterUtil.decrypt(ServiceBrokerConfig.getInstance().getClusterOmmPwDefault());
        configTask.setUsernameAndPassword("omm", ommPwd);
        Map<String, String> params = new HashMap<>();
        params.put("EXECUTOR_RE_CONFIG_INI", EXECUTOR_RE_CONFIG_INI);
        params.put("KNOX_RE_CONFIG_INI", KNOX_RE_CONFIG_INI);

        configTask.setParams(params);
        List<Node> notCompletedNodes = new ArrayList();
        notCompletedNodes.add(master1);
        if (null != master2) {
            notCompletedNodes.add(master2);
            String cpReConfigExecutor =
                String.format(Locale.getDefault(), "scp -p %s %s:%s", EXECUTOR_RE_CONFIG_INI,
                    master2.getIpAddress(), EXECUTOR_RE_CONFIG_INI);
            String cpReConfigKnox = String.format(Locale.getDefault(), "scp -p %s %s:%s", KNOX_RE_CONFIG_INI,
                    master2.getIpAddress(), KNOX_RE_CONFIG_INI);

            // Short-circuit evaluation runs the Knox copy only if the executor copy succeeded.
            // Either failure stops the method before any task runs.
            if (!ShellUtil.executeShellCommand(cpReConfigExecutor) || !ShellUtil
                    .executeShellCommand(cpReConfigKnox)) {
                return false;
            }
        }

        List<Node> successNodes = new ArrayList<>();
        List<Node> failNodes = new ArrayList<>();
        try {
            if (!configTask.execute(notCompletedNodes, successNodes, failNodes)) {
                String msg;
                // When the task fails but reports no failed node, any node in neither list is
                // reported as unreached through a network error. Example: with masters A and B, if
                // only A succeeded and failNodes is empty, the message names B.
                if (!failNodes.isEmpty()) {
                    msg = String.format(Locale.getDefault(), "Step executed Reconfig failed in nodes:%s",
                            NodeUtil.getNodeIpList(failNodes));
                } else {
                    notCompletedNodes.removeAll(successNodes);
                    msg = String.format(Locale.getDefault(), "Step executed Reconfig failed for network error in nodes :%s",
                            NodeUtil.getNodeIpList(notCompletedNodes));
                }
                updateStep(Step.Status.FAILURE, msg, NodeUtil.getNodeIpList(failNodes));
                return false;
            }

        } catch (NetWorkAbnormalException e) {
            String msg = String.format(Locale.getDefault(), "Step executed Reconfig with exception in nodes:%s, exception:%s",
                    NodeUtil.getNodeIpList(notCompletedNodes),e.toString());
            updateStep(Step.Status.FAILURE, msg);
            throw e;
        } catch (Exception e) {
            String msg = String.format(Locale.getDefault(), "Step executed Reconfig with exception in nodes:%s, exception:%s",
                    NodeUtil.getNodeIpList(notCompletedNodes),e.toString());
            updateStep(Step.Status.FAILURE, msg);
            return false;
        }

        // This is reached only when the reconfigure task returned true.
        FiMngClient.reloadExecutorConfig();

        return restartKnox(master1, cxt, ommPwd);
    }

    /**
     * Restarts Knox on master1 only, even when master2 exists. A reported failure or an exception
     * is recorded as FAILURE, and NetWorkAbnormalException is rethrown after that.
     */
    private boolean restartKnox(Node master1, ApplicationContext cxt, String ommPwd) {
        SimpleTask restartKnox = (SimpleTask) cxt.getBean("restartKnoxTask");
        restartKnox.setUsernameAndPassword("omm", ommPwd);
        List<Node> nodeList = Arrays.asList(master1);

        try {
            if (!restartKnox.execute(nodeList)) {
                String msg = String.format(Locale.getDefault(), "Step executed RestartKnox failed in nodes:%s",
                    NodeUtil.getNodeIpList(nodeList));
                LOG.error(msg);
                updateStep(Step.Status.FAILURE, msg, NodeUtil.getNodeIpList(nodeList));
                return false;
            }
        } catch (NetWorkAbnormalException e) {
            String msg = String.format(Locale.getDefault(), "Step executed RestartKnox with exception in nodes:%s, exception:%s",
                NodeUtil.getNodeIpList(nodeList),e.toString());
            LOG.error("Step executed RestartKnox with exception in nodes {}, exception: {}", master1, e);
            updateStep(Step.Status.FAILURE, msg, NodeUtil.getNodeIpList(nodeList));
            throw e;
        } catch (Exception e) {
            String msg = String.format(Locale.getDefault(), "Step executed RestartKnox with exception in nodes:%s, exception:%s",
                NodeUtil.getNodeIpList(nodeList),e.toString());
            LOG.error("Step executed RestartKnox with exception in nodes {}, exception: {}", master1, e);
            updateStep(Step.Status.FAILURE, msg, NodeUtil.getNodeIpList(nodeList));
            return false;
        }
        return true;
    }

    /**
     * Always returns false; this step does its work through the execute method that takes
     * parameters.
     */
    @Override
    public boolean execute() throws Exception {
        return false;
    }

    /**
     * Key names written into the two ini files. The camel-case obsEndpoint and algorithmCategory
     * appear in the files exactly as spelled here.
     */
    private static class ReConfig {

        public static final String MASTER_1_IP = "MASTER_1_IP";

        public static final String MASTER_2_IP = "MASTER_2_IP";

        public static final String OMS_IP = "OMS_IP";

        public static final String NAMENODE_IPS = "NAMENODE_IPS";

        public static final String RESOURCE_MANAGER_IPS = "RESOURCE_MANAGER_IPS";

        public static final String OBS_ENDPOINT = "obsEndpoint";

        public static final String IP_MODE = "IP_MODE";

        public static final String ELASTIC_IP = "ELASTIC_IP";

        public static final String WEBHCAT_IPS = "WEBHCAT_IPS";

        public static final String OMM_PWD = "OMM_PWD";

        public static final String ALGORITHM_CATEGORY = "algorithmCategory";

        public static final String JOB_HISTORY2X_IPS = "JOB_HISTORY2X_IPS";

        public static final String SAFE_MODE = "SAFE_MODE";

        public static final String CLUSTER_ID = "CLUSTER_ID";

        public static final String CLOUD_MODE = "CLOUD_MODE";
    }
}
