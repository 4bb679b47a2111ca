/*
 * Builds filesystem paths to a component's adapter directory and to its monitor collector jar,
 * starting from a configuration directory. getAdapterLocation gets the component name from the
 * conf dir and places it under the adapters home's "current" folder. getMonitorPluginPath adds the
 * monitor jar path to that result and returns null whenever the location is null.
 */
package com.huawei.bigdata.om.agent.util;

import com.huawei.bigdata.om.agent.actions.handlers.ProcessConfigActionHandler;
import com.huawei.bigdata.om.agent.configuration.ConfigurationUtil;
import com.huawei.bigdata.om.controller.api.common.utils.EnvUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdaptersUtil {
    private static final Logger LOG = LoggerFactory.getLogger(ProcessConfigActionHandler.class);

    private static final String MONITOR_PLUGIN_FOLDER = File.separator + "monitor" +
            File.separator + "agent" + File.separator;

    private static final String MONITOR_JAR_FILE_NAME = "monitorCollecter.jar";

    /**
     * Set from the environment on every getAdapterLocation call, so a changed adapters home is
     * picked up on the next call.
     */
    private static String adaptersHome;

    public static String getAdapterLocation(String confDir) {
        adaptersHome = EnvUtil.getAdaptersHome();
        String serviceName = ConfigurationUtil.getComponentName(confDir);

        LOG.debug("ProcessConfigActionHandler handle {} confDir {} adaptersHome {}", serviceName, confDir, adaptersHome);
        // A conf dir that yields no component name is logged and returns null, so callers must
        // check for null.
        if(serviceName == null) {
            LOG.error("Cannot get the serviceName from {}.", confDir);
            return null;
        }

        // Example on a Unix separator: adapters home /a and component Foo give /a/current/Foo.
        return adaptersHome + File.separator + "current" + File.separator + serviceName;
    }

    public static String getMonitorPluginPath(String confDir) {
        String pluginHome = getAdapterLocation(confDir);
        if (pluginHome == null) {
            return null;
        }
        // MONITOR_PLUGIN_FOLDER starts and ends with a separator, so /a/current/Foo becomes
        // /a/current/Foo/monitor/agent/monitorCollecter.jar.
        return pluginHome +  MONITOR_PLUGIN_FOLDER + MONITOR_JAR_FILE_NAME;
    }
}
