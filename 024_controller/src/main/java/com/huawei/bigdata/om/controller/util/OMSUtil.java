/*
 * Answers questions about the OMS active/standby pair by drawing on three sources: shell scripts
 * under the controller home (addresses, host names, patch status, process uptime), an HA service
 * queried through HAComImpl on a loopback address, and ini/properties files. The static
 * initializer first reads the IP model and, for IPv6, an IPv4 mapping file, then probes the HA
 * service for the cluster mode. Script-derived addresses and host names are cached in omsInfo, and
 * ManagedNode lookups in omsManagednodeCache, so most callers pay the script cost only once.
 * Separate helpers rewrite IPv6 literals into bracketed form for display.
 */
package com.huawei.bigdata.om.controller.util;

import com.huawei.bigdata.om.common.utils.HaUtil;
import com.huawei.bigdata.om.common.utils.HandleProperties;
import com.huawei.bigdata.om.common.utils.ValidateUtil;
import com.huawei.bigdata.om.controller.api.common.patch.PatchPackageUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;
import com.huawei.bigdata.om.controller.api.common.utils.IPv6Util;
import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;
import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.IPModel;
import com.huawei.bigdata.om.controller.api.model.OMSService;
import com.huawei.bigdata.om.controller.api.model.OMSServices;
import com.huawei.bigdata.om.controller.api.model.OMSStatusInfo;
import com.huawei.bigdata.om.controller.bootstrap.ControllerService;
import com.huawei.bigdata.om.controller.model.cluster.NodeIdentity;
import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import net.schmizz.sshj.common.IOUtils;

import omm.ha.com.HAComImpl;
import omm.ha.thrift.HA_HANodeStatus;
import omm.ha.thrift.HA_HAStatus;
import omm.ha.thrift.HA_ResStatus;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OMS工具类
 */
public class OMSUtil {

    /**
     * Path relative to CONTROLLER_HOME; getOMSHostName prefixes it before running the script.
     */
    private static final String GET_OMS_HOSTNAME_SCRIPT = "/sbin/getOMSHostname.sh";

    private static final Logger LOG = LoggerFactory.getLogger(OMSUtil.class);
    private static final String SWITCHLINE = "\n";
    private static final String BLANK = "";
    private static final String SPACEBAR = " ";

    public static final String ACTIVE_OMS = "active";
    public static final String STANDBY_OMS = "standby";

    private static final String OMS_NODE_NAME = "_oms";

    private static final String CONTROLLER_HOME = EnvUtil.getControllerHome();

    /**
     * Takes a class name as its argument; getOMSServiceRunTime parses the script's output as a
     * number.
     */
    private static final String SCRIPT_CHECK_RUNTIME = CONTROLLER_HOME + "/sbin/checkRuntimeByName.sh";

    /**
     * HA service address used by every HAComImpl call here; initOmsInfo replaces it with HA_V6_IP
     * when the ini selects IPv6, so HA queries follow the configured IP model.
     */
    private static String haIp = "127.0.0.1";

    private static final String HA_V6_IP = "::1";

    private static final int HA_PORT = 20013;

    /**
     * Starts as DOUBLE and is overwritten only by getClusterMode during class loading; getAllOMSIP
     * reads it to skip standby lookups in single-node mode. If all probes fail the default stays,
     * so standby lookups still go to the script.
     */
    private static OMSStatusInfo.HAModelENUM haModel = OMSStatusInfo.HAModelENUM.DOUBLE;

    /**
     * Script results keyed "ip_active", "ip_standby", "hostName_active" and "hostName_standby";
     * only non-empty values are stored and nothing here removes or refreshes them, so a changed
     * address is not picked up later.
     */
    private static Map<String, String[]> omsInfo = new HashMap<>(2);

    /**
     * 存放oms集群的ManagedNode
     */
    private static Map<String, ManagedNode> omsManagednodeCache = new HashMap<>(2);

    private static final String OMS_CONFIG_FILE_NAME = EnvUtil.getOMServerHome()
            + "/om/inst/conf/oms-config.ini";

    /**
     * Stays IPV4 unless oms-config.ini has ip_model equal to "IPV6", ignoring case.
     */
    private static IPModel ipModel = IPModel.IPV4;

    /*linkHCS在IPV6环境的的OMS界面显示IPV4*/
    private static final String IPV6MAPPINGPATH = CONTROLLER_HOME + "/inst/cloud/linkHCS/ipv6_to_ipv4.ini";

    /**
     * Set only in IPv6 mode from the mapping file; getOMSStatus reports the two mapped values
     * instead of resolving addresses, and only when both are non-empty.
     */
    private static String activeOmsMappingIpv4;

    private static String standbyOmsMappingIpv4;

    private static final String[] RES_STATUS = {"Normal", "Abnormal", "Stopped", "Unknown", "Starting", "Stopping",
            "Active_normal", "Standby_normal", "Raising_active", "Lowing_standby", "No_action", "Repairing", "NULL"};

    static {
        // 初始化时候加载
        initOmsInfo();
        // initOmsInfo must run first because it may switch haIp to the IPv6 loopback that
        // getClusterMode's HA query uses; the block also sits after every static field
        // initializer, so omsInfo and the caches already exist when getOMSStatus runs here.
        getClusterMode();
    }

    // 初始化，省掉用之前还要重新读取
    private static void initOmsInfo() {
        // If ip_model is empty or anything other than IPV6, the IPv4 defaults for ipModel and haIp
        // are kept.
        String ipModelFromIni = HandleProperties.readPropertiesByFilePath(OMS_CONFIG_FILE_NAME).get("ip_model");
        if (StringUtils.isNotEmpty(ipModelFromIni) && StringUtils.equalsIgnoreCase(ipModelFromIni, IPModel.IPV6.name())) {
            ipModel = IPModel.IPV6;
            haIp = HA_V6_IP;
        }
        // 假如是IPV6模式,尝试读取映射文件中的ipv4,如果没读取到,则显示空值
        if (ipModel.equals(IPModel.IPV6)) {
            File ipv6MappingFile = new File(IPV6MAPPINGPATH);
            if (ipv6MappingFile.exists() && ipv6MappingFile.isFile()) {
                // Each key is read on its own; a key absent from the file leaves its field unset,
                // which later makes getOMSStatus skip the mapping entirely.
                activeOmsMappingIpv4 = HandleProperties.readPropertiesByFilePath(IPV6MAPPINGPATH).get("active_oms_mapping_ipv4");
                standbyOmsMappingIpv4 = HandleProperties.readPropertiesByFilePath(IPV6MAPPINGPATH).get("standby_oms_mapping_ipv4");
                LOG.info("activeOmsMappingIpv4=" + activeOmsMappingIpv4 + ", standbyOmsMappingIpv4="
                        + standbyOmsMappingIpv4);
            } else {
                LOG.info(IPV6MAPPINGPATH + " is not exist!");
            }
        }
    }

    public static IPModel getIpModel() {
        return ipModel;
    }
    /**
     * 获取含中括号的IP, ipv6 组网的ip需要前端显示带中括号的IP
     *
     * @param ip ip
     * @return 含中括号的ip
     */
    public static String addBracketForIP(String ip) {
        // In IPv4 mode the input is returned untouched.
        if (getIpModel() == IPModel.IPV6) {
            // A value that already starts with "[" or ends with "]" counts as bracketed, and null
            // or empty values pass through; for example "fe80::1" becomes "[fe80::1]".
            if (!StringUtils.isEmpty(ip) && !ip.startsWith("[") && !ip.endsWith("]")) {
                return new StringBuilder("[").append(ip).append("]").toString();
            }
        }
        return ip;
    }

    /**
     * 从URL中获取Host Name，URL模式为http://xxx:yyy的形式
     *
     * @param url http://xxx:yyy
     * @return 返回URL中的IP地址xxx
     */
    public static String getIpFromUrl(String url) {
        // Null or empty input yields "" rather than null.
        String ip = "";
        if (StringUtils.isNotEmpty(url)) {
            int start = url.indexOf("//"); // 去掉前面的协议头，没有"//"时从头开始
            start = start >= 0 ? start + 2 : 0;

            int end = url.lastIndexOf(":"); // v4最后一个 ":" 位置，v6倒数的第一个":"位置
            end = end >= start ? end : url.length();

            ip = url.substring(start, end);
        }
        return ip;
    }

    /**
     * 根据IP模式，往configValue加上的中括号
     *
     * @param floatIpPrefixs 设置嵌套需要显示出来的ip前缀
     * @param configName configuration的名字，用于判断改名字的前缀是否符合跟前缀
     * @param configValue configuration的value
     * @return configuration value中的IP含有中括号
     */
    public static String convertConfigValue(String[] floatIpPrefixs, String configName, String configValue) {
        // Outside IPv6 mode the value is returned exactly as passed.
        if (getIpModel().equals(IPModel.IPV6)) {
            if (floatIpPrefixs != null) {
                // 只有name是设定好的ip且value有ip才进行校正
                boolean found = false;
                for (String floatIpPrefix : floatIpPrefixs) {
                    // A name matches when it contains a prefix anywhere, not only at its start.
                    if (StringUtils.isNotEmpty(configName) && configName.contains(floatIpPrefix)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    if (StringUtils.isNotEmpty(configValue)) {
                        String ip = getIpFromUrl(configValue);
                        if (StringUtils.isNotEmpty(ip)) {
                            configValue = configValue.replace(ip, addBracketForIP(ip));
                        }
                    }

                }
            }

        }

        return configValue;
    }

    public static String getHaIp() {
        return haIp;
    }

    private static void getClusterMode() {
        // The do-while tests --num, so with num at 3 the body runs three times (num 3, 2, 1)
        // before stopping.
        int num = 3;
        // 最多检查3次
        do {
            try {
                // getOMSStatus handles HA errors itself and returns info with no HA model, which
                // leads to the one-second sleep and a retry; an exception thrown elsewhere skips
                // the sleep and retries at once.
                OMSStatusInfo omsStatusInfo = OMSUtil.getOMSStatus();
                if (null != omsStatusInfo && null != omsStatusInfo.getHaModel()) {
                    haModel = omsStatusInfo.getHaModel();
                    return;
                }
                // 休眠时间可以稍微长一点1S
                Thread.sleep(1000L);
            } catch (Exception e) {
                LOG.info("it's dafault to get clustermode");
            }
            // 小于等于0的值,不重试
        } while (--num > 0);
    }

    /**
     * 获取Active／Standby OMS的全部IP
     *
     * @param controllerHome controller目录
     * @param isActiveOrStandby active或者standby
     * @return IP数组，获取失败时返回空数组
     * @throws Exception 异常
     */
    public static String[] getAllOMSIP(String controllerHome, String isActiveOrStandby)
            throws Exception {
        // Blank or unknown roles return an empty array, never null, so callers can iterate without
        // a null check.
        if (StringUtils.isBlank(isActiveOrStandby)) {
            return new String[0];
        }
        // 校验小写参数,数据缓存使用
        isActiveOrStandby = StringUtils.lowerCase(isActiveOrStandby);
        if ((!ACTIVE_OMS.equalsIgnoreCase(isActiveOrStandby)) && (!STANDBY_OMS
                .equalsIgnoreCase(isActiveOrStandby))) {
            return new String[0];
        }

        // 如果 standby ip 为单机直接返回
        if (STANDBY_OMS.equalsIgnoreCase(isActiveOrStandby)) {
            // 单机
            if (haModel == OMSStatusInfo.HAModelENUM.SINGLE) {
                // This check comes before the cache and the script, so in single mode no standby
                // script is ever run.
                return new String[0];
            }
        }

        // 组装缓存数据的key
        String key = String.format(Locale.ENGLISH, "%s_%s", "ip", isActiveOrStandby);

        // A cache hit returns the stored array itself, not a copy, so a caller that modifies it
        // changes the cached value.
        String[] arr = omsInfo.get(key);
        if (ArrayUtils.isNotEmpty(arr)) {
            return arr;
        }

        String[] createPatchPackageCmd = new String[4];
        // 调用脚本统一通过CONTROLLER_HOME初始化环境变量
        createPatchPackageCmd[0] = CONTROLLER_HOME + "/sbin/scriptLauncher.sh";
        // 取出oms ip
        createPatchPackageCmd[1] = CONTROLLER_HOME + "/sbin/getOMSIP.sh";
        createPatchPackageCmd[2] = isActiveOrStandby;
        createPatchPackageCmd[3] = CONTROLLER_HOME;

        ScriptExecutionResult oMSIPResult = null;
        try {
            oMSIPResult = ShellUtil.executeShellScript(createPatchPackageCmd);
        } catch (Exception e) {
            LOG.error("Get OMS IP fail: ", e);
            return new String[0];
        }

        // A failed launch, null result, nonzero exit or blank output returns an empty array
        // without caching, so the next call runs the script again.
        if (null == oMSIPResult || 0 != oMSIPResult.getExitCode()) {
            LOG.error("Get OMS IP fail due to: {}", oMSIPResult == null ? "null" : oMSIPResult.getOutput());
            return new String[0];
        }

        String output = oMSIPResult.getOutput();
        if (StringUtils.isBlank(output)) {
            LOG.error("Get OMS IP fail due to: {}", oMSIPResult.getOutput());
            return new String[0];
        }

        arr = StringUtils.replace(output, SWITCHLINE, BLANK).trim()
                .split(SPACEBAR);
        if (ArrayUtils.isNotEmpty(arr)) {
            omsInfo.put(key, arr);
        } else {
            return new String[0];
        }

        return arr;
    }

    /**
     * 返回第一次获取到的Active／Standby OMS IP，如果未获取到，则返回null
     *
     * @param controllerHome controller目录
     * @param isActiveOrStandby Active或者Standby
     * @return IP地址
     * @throws Exception 异常
     */
    public static String getOMSIP(String controllerHome, String isActiveOrStandby)
            throws Exception {
        // Returns the first non-empty entry trimmed, skipping empty elements produced by extra
        // spaces; null means no address was obtained.
        String[] omsIps = getAllOMSIP(controllerHome, isActiveOrStandby);
        for (String omsIp : omsIps) {
            if (!ValidateUtil.isEmpty(omsIp)) {
                return omsIp.trim();
            }
        }
        return null;
    }

    /**
     * Active comes first and standby second; a missing node is simply left out, so the list holds
     * zero to two entries.
     */
    public static List<NodeIdentity> getOMSNodes() {
        List<NodeIdentity> tmpNodes = new ArrayList<NodeIdentity>();
        NodeIdentity activeNode = OMSUtil.getActiveOMSNode();
        if (null != activeNode) {
            tmpNodes.add(activeNode);
        }
        NodeIdentity standbyNode = OMSUtil.getStandbyOMSNode();
        if (null != standbyNode) {
            tmpNodes.add(standbyNode);
        }

        return tmpNodes;
    }

    public static NodeIdentity getActiveOMSNode() {
        String controllerHome = EnvUtil.getControllerHome();
        try {
            String activeOmsIp = getOMSIP(controllerHome, ACTIVE_OMS);
            if (StringUtils.isEmpty(activeOmsIp)) {
                return null;
            }
            // getByName does no lookup for a literal address and normalizes its text form; the
            // same address fills all three address fields and the node name becomes "active_oms".
            activeOmsIp = InetAddress.getByName(activeOmsIp).getHostAddress();
            NodeIdentity activeNode = new NodeIdentity(ACTIVE_OMS + OMS_NODE_NAME, activeOmsIp, activeOmsIp,
                    activeOmsIp, "", "", "", "", "", "", "", "");
            return activeNode;
        } catch (Exception e) {
            // Any failure, including address resolution, is logged and turned into null.
            LOG.error("", e);
            return null;
        }
    }

    public static NodeIdentity getStandbyOMSNode() {
        String controllerHome = EnvUtil.getControllerHome();
        try {
            // This non-HA check runs before the script and is separate from the haModel check
            // inside getAllOMSIP.
            if (!HaUtil.isHaMode()) {
                return null;
            }
            String standbyOmsIp = getOMSIP(controllerHome, STANDBY_OMS);
            if (StringUtils.isEmpty(standbyOmsIp)) {
                return null;
            }
            standbyOmsIp = InetAddress.getByName(standbyOmsIp).getHostAddress();
            NodeIdentity standbyNode = new NodeIdentity(STANDBY_OMS + OMS_NODE_NAME, standbyOmsIp, standbyOmsIp,
                    standbyOmsIp, "", "", "", "", "", "", "", "");
            return standbyNode;
        } catch (TException e) {
            LOG.error("", e);
            return null;
        } catch (Exception e) {
            LOG.error("", e);
            return null;
        }
    }

    public static String getOMSInstallStatus(String controllerHome, List<String> patchList) throws Exception {
        List<String> omsInstallStatusSrcipt = new ArrayList<>();
        // Command is the launcher, patchInstallStatus.sh, the backup path, then each patch name in
        // list order; an empty list passes only the path.
        omsInstallStatusSrcipt.add(controllerHome + "/sbin/scriptLauncher.sh");
        omsInstallStatusSrcipt.add(controllerHome + "/sbin/patchInstallStatus.sh");
        omsInstallStatusSrcipt.add(PatchPackageUtil.DATA_BACKUP_PATH);
        omsInstallStatusSrcipt.addAll(patchList);

        String[] omsInstallStatusCmd = omsInstallStatusSrcipt.toArray(new String[0]);
        ScriptExecutionResult omsInstallStatusResult = ShellUtil.executeShellScript(omsInstallStatusCmd);

        if (null == omsInstallStatusResult) {
            LOG.error("Command Executon Fail due in execute phase due to command is null.");
            throw new Exception("Failed to get OMS Install status due to command is null");
        }

        // A nonzero exit throws with the script's error message; on success the trimmed standard
        // output is the status.
        if (0 != omsInstallStatusResult.getExitCode()) {
            throw new Exception("Failed get OMS Install status due to: " + omsInstallStatusResult.getErrMsg());
        }

        return omsInstallStatusResult.getOutput().trim();
    }

    public static String getOMSUninstallStatus(String controllerHome, List<String> patchList) throws Exception {
        List<String> omsInstallStatusSrcipt = new ArrayList<>();
        // Same command shape as getOMSInstallStatus but with patchUninstallStatus.sh, and failures
        // report the script output rather than its error message.
        omsInstallStatusSrcipt.add(controllerHome + "/sbin/scriptLauncher.sh");
        omsInstallStatusSrcipt.add(controllerHome + "/sbin/patchUninstallStatus.sh");
        omsInstallStatusSrcipt.add(PatchPackageUtil.DATA_BACKUP_PATH);
        omsInstallStatusSrcipt.addAll(patchList);

        String[] omsInstallStatusCmd = omsInstallStatusSrcipt.toArray(new String[0]);
        ScriptExecutionResult omsInstallStatusResult = ShellUtil.executeShellScript(omsInstallStatusCmd);

        if (null == omsInstallStatusResult) {
            LOG.error("Command Executon Fail due in execute phase due to command is null.");
            throw new Exception("Get OMS IP fail due to command is null");
        }

        if (0 != omsInstallStatusResult.getExitCode()) {
            throw new Exception("Get OMS IP fail due to: " + omsInstallStatusResult.getOutput());
        }

        return omsInstallStatusResult.getOutput().trim();
    }

    public static String getOMSHostName(String isActiveOrStandby) {
        // The role check is exact and case-sensitive, unlike getAllOMSIP, so "Active" returns ""
        // without running anything.
        if (!StringUtils.equals(isActiveOrStandby, ACTIVE_OMS) && !StringUtils.equals(isActiveOrStandby, STANDBY_OMS)) {
            return BLANK;
        }

        // 拼装 hostname 的key
        String key = String.format(Locale.ENGLISH, "%s_%s", "hostName", StringUtils.lowerCase(isActiveOrStandby));

        String[] hostName = omsInfo.get(key);
        if (ArrayUtils.isNotEmpty(hostName)) {
            return hostName[0];
        }

        String cmdPath = String.format(Locale.ENGLISH, "%s%s", CONTROLLER_HOME, GET_OMS_HOSTNAME_SCRIPT);
        // The whole command is one string: script path, role and controller home separated by
        // spaces.
        String name = ShellUtil.getLocalResult(String.format(Locale.ENGLISH, "%s %s %s",
                cmdPath, isActiveOrStandby, CONTROLLER_HOME));
        // Blank results are not cached, so a failed lookup is retried on the next call.
        if (StringUtils.isNotBlank(name)) {
            omsInfo.put(key, new String[] {name});
            return name;
        }

        return BLANK;
    }

    public static OMSStatusInfo getOMSStatus() {
        OMSStatusInfo omsStatusInfo = new OMSStatusInfo();
        //获取当前uptime
        omsStatusInfo.setRuuningTime(getOMSServiceRunTime());
        omsStatusInfo.setIpModel(ipModel);

        HA_HAStatus haStatus;
        try {
            haStatus = new HAComImpl(haIp, HA_PORT).getHAStatus();
        } catch (TException e) {
            LOG.error("get hamode failed.");
            return omsStatusInfo;
        }

        // Mode 0 maps to SINGLE and 1 to DOUBLE; any other value leaves the HA model unset, which
        // getClusterMode treats as a failed probe.
        int haMode = haStatus.getMode();
        if (haMode == 0) {
            omsStatusInfo.setHaModel(OMSStatusInfo.HAModelENUM.SINGLE);
        } else if (haMode == 1) {
            omsStatusInfo.setHaModel(OMSStatusInfo.HAModelENUM.DOUBLE);
        } else {
            LOG.error("Failed to get haMode.");
        }

        boolean isActiveAllResOK = false;
        boolean isStandbyAllResOK = false;
        List<HA_HANodeStatus> nodeStatus = haStatus.getStatus();
        // Active flag 1 marks the active node and 2 the standby; if several nodes report the same
        // role, the last one's host and resource flag win.
        for (HA_HANodeStatus node : nodeStatus) {
            if (node.getActive() == 1) {
                isActiveAllResOK = node.getAllResOK() == 1;
                omsStatusInfo.setActiveHost(node.getHostName());
            } else if (node.getActive() == 2) {
                isStandbyAllResOK = node.getAllResOK() == 1;
                omsStatusInfo.setStandbyHost(node.getHostName());
            } else {
                LOG.error("Ha_Active value is null. HostName={}", node.getHostName());
            }
        }

        // In single mode only the active node's resources count; otherwise both must be OK, so a
        // standby absent from the HA report makes the result false.
        if (haMode == 0) {
            omsStatusInfo.setHaAllResOK(isActiveAllResOK);
        } else {
            omsStatusInfo.setHaAllResOK(isActiveAllResOK && isStandbyAllResOK);
        }

        //HA模块无须查询IP 假如是IPV6组网,无法转换成IPV4
        if (ipModel.equals(IPModel.IPV4)) {
            // In IPv4 mode addresses come from the getOMSIP script (cached after the first
            // success) and are resolved through getActiveOMSNode and getStandbyOMSNode.
            NodeIdentity activeOMSNode = getActiveOMSNode();
            NodeIdentity standbyOMSNode = getStandbyOMSNode();
            if (activeOMSNode != null) {
                omsStatusInfo.setActiveHostIP(activeOMSNode.getHostIP());
            }
            if (standbyOMSNode != null) {
                omsStatusInfo.setStandbyHostIP(standbyOMSNode.getHostIP());
            }
        } else {
            // IPV6 组网场景
            // 假如读取到映射文件,把读取的IPV4传递到omsStatusInfo
            if (StringUtils.isNotEmpty(activeOmsMappingIpv4) && StringUtils.isNotEmpty(standbyOmsMappingIpv4)) {
                LOG.info("activeOmsMappingIpv4=" + activeOmsMappingIpv4 + ", standbyOmsMappingIpv4="
                        + standbyOmsMappingIpv4);
                omsStatusInfo.setActiveHostIP(activeOmsMappingIpv4);
                omsStatusInfo.setStandbyHostIP(standbyOmsMappingIpv4);
            } else {
                // 没有读取到映射的ipv4,只记录日志
                LOG.info(IPV6MAPPINGPATH + " is not exist or param is empty!");
            }
        }
        return omsStatusInfo;
    }

    /**
     * 检查OMS中的所有资源是否OK
     */
    public static boolean getOMSResStatus(String haMode) {
        HA_HAStatus haStatus;
        try {
            // A failed HA query makes every role check report unhealthy.
            haStatus = new HAComImpl(haIp, HA_PORT).getHAStatus();
        } catch (TException e) {
            LOG.error("get hamode failed.");
            return false;
        }
        boolean isActiveAllResOK = false;
        boolean isStandbyAllResOK = false;
        List<HA_HANodeStatus> nodeStatus = haStatus.getStatus();
        for (HA_HANodeStatus node : nodeStatus) {
            if (node.getActive() == 1) {
                isActiveAllResOK = node.getAllResOK() == 1;
            } else if (node.getActive() == 2) {
                isStandbyAllResOK = node.getAllResOK() == 1;
            } else {
                LOG.error("Ha_Active value is null. HostName={}", node.getHostName());
            }
        }

        LOG.info("isActiveAllResOK {},isStandbyAllResOK {}.", isActiveAllResOK, isStandbyAllResOK);

        //"Standby" Check standby OMS. "Active" Check active OMS. Otherwise check all OMS.
        boolean isResourcesAllHealthy = true;
        // Matching is exact and case-sensitive: "Active" or "Standby" checks one node and any
        // other value requires both. With no standby node in the HA report its flag stays false,
        // so only "Active" can then yield true.
        switch (haMode) {
            case "Active":
                isResourcesAllHealthy = isActiveAllResOK;
                break;
            case "Standby":
                isResourcesAllHealthy = isStandbyAllResOK;
                break;
            default:
                isResourcesAllHealthy = isActiveAllResOK && isStandbyAllResOK;
                break;
        }
        return isResourcesAllHealthy;
    }

    /**
     * 调用内部逻辑获取om_controller的运行时间
     * @return double
     */
    private static Double getOMSServiceRunTime() {
        // NaN marks every failure here (missing home, empty output, unparsable number), so callers
        // must test with Double.isNaN rather than by comparison.
        if (StringUtils.isEmpty(CONTROLLER_HOME)) {
            LOG.error("Can't get controller home, exit.");
            return Double.NaN;
        }

        // The script's single argument is ControllerService's fully qualified class name; its
        // output is expected to be one number.
        String controllerRunTimeCmd = SCRIPT_CHECK_RUNTIME + " " + ControllerService.class.getName();
        String runtimeMsg = ShellUtil.getLocalResult(controllerRunTimeCmd).trim();
        if (StringUtils.isEmpty(runtimeMsg)) {
            LOG.error("Failed to get local process runtime.");
            return Double.NaN;
        }
        Double runtime;
        try {
            runtime = Double.parseDouble(runtimeMsg);
        } catch (NumberFormatException e) {
            LOG.error("Failed to parse double value.", e);
            return Double.NaN;
        }

        return runtime;
    }

    public static OMSServices getOMSServices() {
        OMSServices omsServices = new OMSServices();

        HA_HAStatus haStatus;
        try {
            haStatus = new HAComImpl(haIp, HA_PORT).getHAStatus();
        } catch (TException e) {
            LOG.error("get hamode failed.");
            // On HA failure the result is returned before any service list is set on it.
            return omsServices;
        }
        List<OMSService> omsServiceList = new ArrayList<>();
        omsServices.setOmsServics(omsServiceList);

        List<HA_HANodeStatus> nodeStatus = haStatus.getStatus();
        // Every node contributes one entry per HA resource, active and standby alike;
        // activeNodeName comes from the node whose active flag is 1.
        for (HA_HANodeStatus node : nodeStatus) {
            if (node.getActive() == 1) {
                omsServices.setActiveNodeName(node.getNodeName());
            }
            List<HA_ResStatus> resources = node.getResource();

            for (HA_ResStatus resource : resources) {
                OMSService service = new OMSService();
                service.setNodeName(node.getNodeName());
                service.setResName(resource.getResName());
                service.setResStatus(resource.getResStatus());
                service.setResHAStatus(resource.getResHaStatus());
                service.setResType(resource.getResType());
                omsServiceList.add(service);
            }
        }

        return omsServices;
    }

    public static boolean isOMSNode(String hostIp) {
        if (StringUtils.isEmpty(hostIp)) {
            return false;
        }
        try {
            // Only the first active and first standby addresses are compared, using
            // IPv6Util.isSameIP so different spellings of one address match; any exception gives
            // false.
            String activeIP = getOMSIP(CONTROLLER_HOME, "active");
            String standbyIP = getOMSIP(CONTROLLER_HOME, "standby");
            if (IPv6Util.isSameIP(hostIp, activeIP) || IPv6Util.isSameIP(hostIp, standbyIP)) {
                return true;
            }
        } catch (Exception e) {
            LOG.error("isOMSNode failed while creating oms node due to exception.", e);
            return false;
        }
        return false;
    }

    /**
     * 获取oms集群中activeOMS的ManagedNode
     *
     * @return ManagedNode
     */
    public static ManagedNode getActiveOMSManagedNode() {
        // 实现缓存
        return omsManagednodeCache.computeIfAbsent("active", OMSUtil::getOMSManagedNode);
    }

    /**
     * 获取oms集群中standbyOMS的ManagedNode
     *
     * @return ManagedNode
     */
    public static ManagedNode getStandByOMSManagedNode() {
        // Like the active variant, computeIfAbsent stores nothing when getOMSManagedNode returns
        // null, so a failed lookup is retried on every call while a found node is reused
        // permanently.
        return omsManagednodeCache.computeIfAbsent("standby", OMSUtil::getOMSManagedNode);
    }

    private static ManagedNode getOMSManagedNode(String activeOrStandBy) {
        try {
            // The first resolvable, non-blank address is used for the ManagedNode lookup; blank
            // results and exceptions give null.
            String ip = OMSUtil.getIP(OMSUtil.getAllOMSIP(CONTROLLER_HOME, activeOrStandBy));
            if (StringUtils.isBlank(ip)) {
                return null;
            }
            return ManagedNode.getManagedNodeByIP(ip);
        } catch (Exception e) {
            LOG.error("getOMSActiveNode: ", e);
        }
        return null;
    }

    /**
     * Blank entries are skipped and unresolvable ones are logged and skipped; null is returned
     * when no entry resolves.
     */
    private static String getIP(String[] ips) {
        if (ArrayUtils.isEmpty(ips)) {
            return null;
        }
        for (String ip : ips) {
            if (StringUtils.isNotBlank(ip)) {
                try {
                    return InetAddress.getByName(ip).getHostAddress();
                } catch (UnknownHostException e) {
                    LOG.error("Invalid ip : {}", ip);
                }
            }
        }
        return null;
    }

    public static List<ManagedNode> getOMSNode() {
        List<ManagedNode> omsNodes = new ArrayList<>();
        try {
            String ip = getOMSIP(CONTROLLER_HOME, "active");
            if (!StringUtils.isEmpty(ip)) {
                String activeOMSNodeId = ip + "@" + getOMSHostName("active");
                if (null != ManagedNode.getInstance(activeOMSNodeId)) {
                    omsNodes.add(ManagedNode.getInstance(activeOMSNodeId));
                }
            }

            ip = getOMSIP(CONTROLLER_HOME, "standby");
            if (!StringUtils.isEmpty(ip)) {
                String standbyOMSNodeId = ip + "@" + getOMSHostName("standby");
                if (null != ManagedNode.getInstance(standbyOMSNodeId)) {
                    omsNodes.add(ManagedNode.getInstance(standbyOMSNodeId));
                }
            }
        } catch (Exception e) {
            // An exception during the active lookup also skips the standby lookup, and whatever
            // was collected so far is returned.
            LOG.error("query node failed while creating oms node due to exception.", e);
        }
        return omsNodes;
    }

    public static boolean checkOMSNodesStatus(List<NodeIdentity> nodes) {
        // A null or empty list counts as healthy.
        if (CollectionUtils.isEmpty(nodes)) {
            return true;
        }
        for (NodeIdentity node : nodes) {
            // Nodes that are not OMS nodes are ignored; an OMS node fails the check when no
            // ManagedNode exists for its generated id or it is not available.
            if (OMSUtil.isOMSNode(node.getHostIP())) {
                ManagedNode omsNode = ManagedNode.getInstance(
                        NodeIdentity.generateId(node.getName(), node.getHostName(), node.getHostIP()));
                if (null == omsNode || !omsNode.isAvailable()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String getOMSMaintenanceMode() {

        // Reads the environment variable directly instead of using EnvUtil, and works from a
        // different properties file than the ini read at class load.
        String path = System.getenv("CONTROLLER_HOME");
        String profilepath = path + "/etc/om/omsConfig.properties";
        File file = new File(profilepath);
        String omsMaintenanceMode = "OFF";
        // A missing file means maintenance mode "OFF".
        if (!file.exists()) {
            return omsMaintenanceMode;
        }
        Properties props = new Properties();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(profilepath);
            props.load(fis);
            // Properties.getProperty returns null when the key is absent, so a file without
            // oms.maintenanceMode makes this method return null rather than "OFF".
            omsMaintenanceMode = props.getProperty("oms.maintenanceMode");

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            // A read failure happens before the assignment, so the method then still returns
            // "OFF"; the stream is closed here in every case.
            IOUtils.closeQuietly(fis);
        }

        return omsMaintenanceMode;
    }
}
