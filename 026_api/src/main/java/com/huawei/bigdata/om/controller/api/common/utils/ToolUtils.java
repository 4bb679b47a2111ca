/*
 * Provides string helpers that split multi-instance service names and "pack_role" component ids.
 * It also wraps a host resource script run through ShellUtil for a list of process ids.
 */
package com.huawei.bigdata.om.controller.api.common.utils;

import com.huawei.bigdata.om.controller.api.extern.monitor.ShellUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ToolUtils {

    private static final Logger LOG = LoggerFactory.getLogger(ToolUtils.class);

    private static final String MULTI_INSTANCE_SEPARATOR = "-";

    /**
     * The pattern matches a hyphen plus a positive integer with no leading zero at the end of the
     * name, such as "-2" or "-12", but not "-0" or "-02".
     */
    private static final String MULTI_INSTANCE_PATTERN = "-[1-9][0-9]*$";

    private static final Pattern PATTERN = Pattern.compile(MULTI_INSTANCE_PATTERN);

    private static final String LINK_SPLIT = "_";

    /**
     * The path is computed once when the class loads. If NODE_AGENT_HOME is unset it starts with
     * "null", and later setOMMENV calls do not change it.
     */
    private static final String SHELL_NAME = EnvUtil.getNodeAgentHome() + "/bin/pluginScript/hostResource.sh";

    public static String getComponentNameFromServiceName(String serviceName) {
        String componentName = serviceName;
        Matcher matcher = PATTERN.matcher(serviceName);
        // For example, "svc-2" becomes "svc", while "svc-02" and "svc" stay unchanged. A null name
        // throws from the matcher.
        if (matcher.find()) {
            // response to multiple instance
            componentName = StringUtils.substringBeforeLast(serviceName, MULTI_INSTANCE_SEPARATOR);
        }

        return componentName;
    }

    /**
     * @param componentId component id, format as pack_role
     * @return componentName, the part after the last "_"
     */
    public static String getComponentNameFromComponentId(String componentId) {
        // Splitting is at the last underscore, so "pack_a_role" yields "role". An id with no
        // underscore is returned whole. A null id throws.
        return componentId.contains("_") ?
                StringUtils.substringAfterLast(componentId, "_") :
                componentId;
    }

    /**
     * @param componentId component id, format as pack_role
     * @return packName, the part before the last "_"
     */
    public static String getPackNameFromComponentId(String componentId) {
        // "pack_a_role" yields "pack_a". As with the component name, an id without an underscore
        // is returned whole.
        return componentId.contains("_") ?
                StringUtils.substringBeforeLast(componentId, "_") :
                componentId;
    }

    /**
     * Runs the host resource script for the given pids and query type.
     */
    public static String getShellResult(StringBuilder pidBuilder, String type) {
        String result = "";
        if (null == pidBuilder || pidBuilder.length() < 1) {
            return result;
        }
        // drop the trailing separator
        String pidCmd = pidBuilder.substring(0, pidBuilder.length() - 1);
        String cmd = SHELL_NAME;
        if (!StringUtils.isEmpty(type)) {
            // With type "cpu" the command is the script path, a space, then "cpu:12,34". An empty
            // type runs the script with no arguments and ignores the pids.
            cmd = SHELL_NAME + " " + type + ":" + pidCmd;
        }

        try {
            String output = ShellUtil.getResult(cmd);
            // A null output is only logged, so the method returns "". Any exception is also caught
            // and gives "".
            if(null == output) {
                LOG.error("Command executed fail host resource query is null.{}", cmd);
            } else {
                result = output.trim();
            }
        } catch (Exception e) {
            LOG.error("Failed to run PID shell :{}", e);
        }

        return result;
    }

}
