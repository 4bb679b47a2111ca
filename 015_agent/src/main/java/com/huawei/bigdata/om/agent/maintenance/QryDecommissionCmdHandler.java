/*
 * Returns decommission metrics for one installed role instance by reading its monitoring endpoint.
 * execute checks the parameter length, extracts the cluster ID, service ID and role name with a
 * regex, builds the process name from them and looks it up among the installed processes. From the
 * process's configuration directory it picks a metric URL. Roles starting with "RegionServer" use
 * the JMX info URL; all others use the JMX connector URL rewritten to a NameNodeInfo query. The
 * URL's scheme then selects HTTPS, JMX-service or plain HTTP retrieval, and the raw response
 * becomes the result.
 */
package com.huawei.bigdata.om.agent.maintenance;

import com.huawei.bigdata.om.agent.NodeContext;
import com.huawei.bigdata.om.agent.actions.ActionUtils;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.agent.util.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.MaintenanceActionResponseSupport;
import com.huawei.bigdata.om.controller.api.common.monitor.ProcessInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Handle query decommission info command.
 * 
 */
public class QryDecommissionCmdHandler implements MaintenanceCommandHandler {
    private static final Logger LOG = LoggerFactory.getLogger(QryDecommissionCmdHandler.class);

    /**
     * Longer inputs are rejected: 128 characters are accepted, 129 are not.
     */
    private static final int PARAM_MAX_LEN = 128;

    /**
     * Each key must be followed by its value, and the whole must end with a semicolon. For
     * example, "CLUSTERID=1, SERVICEID=5,ROLENAME=RegionServer;" yields the groups "1", "5" and
     * "RegionServer"; because find() is used, the match may start anywhere in the string.
     */
    private static final Pattern PATTERN_SPLITPARAM = Pattern
            .compile("\\s*CLUSTERID=([0-9]+),\\s*SERVICEID=([0-9]+),\\s*ROLENAME=(\\S+);");

    @Autowired(required = true)
    private NodeContext nodeContext;

    @SuppressWarnings("deprecation")
    @Override
    public void execute(String param, MaintenanceActionResponse response) {
        String clusterId = "";
        String serviceId = "";
        String roleName = "";

        // The null check runs first, so a null never reaches length().
        if ((null == param) || (param.length() > PARAM_MAX_LEN)) {
            LOG.error(
                    "Parameter error, should be CLUSTERID=XX,SERVICEID=XX,ROLENAME=XX,"
                            + "the length of parameter should be less than " + (PARAM_MAX_LEN + 1)
                            + ", real value is {}.", param);
            response.setDescription(
                    "Parameter error, should be CLUSTERID=XX,SERVICEID=XX,ROLENAME=XX,"
                            + "the length of parameter should be less than " + (PARAM_MAX_LEN + 1)
                            + ", real value is" + param);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        Matcher matcher = null;
        // A string with no trailing semicolon, or with non-digit IDs, does not match and fails
        // here.
        if ((matcher = PATTERN_SPLITPARAM.matcher(param)).find()) {
            clusterId = matcher.group(1);
            serviceId = matcher.group(2);
            roleName = matcher.group(3);
        } else {
            response.setDescription("Parameter error, should be CLUSTERID=XX,SERVICEID=XX,ROLENAME=XX, real value is "
                    + param);
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        String processName = ActionUtils.getProcessName(clusterId, serviceId, roleName);
        com.huawei.bigdata.om.controller.api.common.process.Process process = nodeContext.getInstalledProcesses()
                .get(processName);
        // A name absent from the installed map means the role was never installed on this node or
        // has already been removed.
        if (null == process) {
            LOG.error("The process {} is not installed(or has been uninstalled), can't get decommission info.",
                    processName);
            response.setDescription("The process '" + processName
                    + "' is not installed(or has been uninstalled), get decommission info failed.");
            MaintenanceActionResponseSupport.setFailed(response);
            return;
        }

        ProcessInfo processInfo = ConfigurationUtil.getProcessInfo(process.getConfDir());
        String metricUrl = null;
        if (roleName.startsWith("RegionServer")) {
            metricUrl = processInfo.getMonitorInfoJmx();
        } else {
            metricUrl = processInfo.getMonitorJmxConnector().replaceAll("jmx\\?qry=.*$",
                    "jmx?qry=Hadoop:service=NameNode,name=NameNodeInfo");
        }
        String result = null;
        // Scheme checks ignore case, and any URL that starts with neither "https:" nor "service:"
        // is opened as a plain URL.
        if (StringUtils.startsWithIgnoreCase(metricUrl, "https:")) {
            result = JsonUtil.getHttpsResponse(metricUrl);
        } else if (StringUtils.startsWithIgnoreCase(metricUrl, "service:")) {
            // Only two attributes of the RegionServer server bean are requested; if the JMX call
            // yields nothing, result stays null.
            result = JsonUtil
                    .getJMXResponse(metricUrl, "Hadoop:service=HBase,name=RegionServer,sub=Server",
                    new String[] { "regionCount", "regionServerStartTime" })
                    .orElse(result);
        } else {
            try {
                URL url = new URL(metricUrl);
                result = JsonUtil.getRestResponse(url);
            } catch (MalformedURLException e) {
                LOG.error("Failed to get http response.");
                response.setDescription("Failed to get http response, the monitor url is invalid.");
                MaintenanceActionResponseSupport.setFailed(response);
                return;
            }
        }
        // Whatever the retrieval returned, including null, is set and reported as success.
        response.setResult(result);
        MaintenanceActionResponseSupport.setSuccess(response);
    }
}
