/*
 * Adds a proxy entry for the component named by HUE after an install or update command. For
 * service install and cluster install it first marks the cluster's Hue port record as installed
 * through the huePortPropertyReader bean, then reads that cluster's port. For cluster update it
 * only reads the port. The port goes to addConfigFromProxy, which runs the proxy-modify script
 * through ProxyOperationTools and restarts httpd only if that script exits with 0. The
 * InvokeMessage from that step becomes the command's result, and it is marked failed when either
 * script returns a non-zero exit code.
 */
package com.huawei.bigdata.om.controller.proxy;

import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.config.ComponentConfigurations;
import com.huawei.bigdata.om.controller.api.model.config.ConfigurationsSummary;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostInstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterCreateCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterUpdateCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceCreateCommandContext;
import com.huawei.bigdata.om.controller.model.reader.HuePortPropertyReader;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 安装后，动态注入代理配置
 */
@Component
public class ProxyDynamicInjectionInstall implements ICommandPostInstallEntryPoint
{
    /**
     * Matched case-sensitively against each component name with equals, so a component named "hue"
     * is skipped; the same value is passed to the proxy script as the service name.
     */
    private static final String HUE = "Hue";

    /**
     * 日志对象.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProxyDynamicInjectionInstall.class);

    /**
     * 新增标识
     */
    private static final Boolean IS_ADD = true;

    /**
     * 已安装的状态
     */
    private static final int HUE_INSTALL = 1;

    /**
     * Each branch casts the context to the class that goes with its command type, so a context
     * whose class does not match its type() would throw ClassCastException; command types other
     * than the three handled here return the default message.
     */
    @Override
    public InvokeMessage invoke(ICommandContext commandContext)
    {
        LOG.info("Enter dynamic inject proxy configuration after install.");
        InvokeMessage invokeMessage = new InvokeMessage();

        // Starts as success, so a command whose configuration has no Hue component still reports
        // no failure.
        invokeMessage.setFailure(false);

        if (commandContext.type().equals(CommandType.SERVIE_INSTALL))
        {
            LOG.info("Proxy configuration dynamic injected for service install.");
            ServiceCreateCommandContext context = (ServiceCreateCommandContext)commandContext;

            Cluster cluster = context.getCommandRequest();
            ConfigurationsSummary configurationsSummary = cluster.getConfigurations();
            // The component list comes from the requested cluster configuration carried by the
            // command, not from the cluster's stored state.
            List<ComponentConfigurations> components = configurationsSummary.getComponents();

            // Every entry named HUE triggers its own proxy change, and each result replaces
            // invokeMessage, so only the last one decides the returned failure flag.
            for (ComponentConfigurations componentConfiguration : components)
            {
                if (componentConfiguration.getComponentName().equals(HUE))
                {
                    HuePortPropertyReader huePortPropertyReader = (HuePortPropertyReader)AppContextUtils.getBean("huePortPropertyReader");
                    LOG.info("Hue Port Cluster Info update When ServiceInstall.");
                    // HUE_INSTALL (1) is written to the cluster's Hue port record before the port
                    // is read on the next lines.
                    huePortPropertyReader.updateHuePortInfo(cluster.getId(), HUE_INSTALL);

                    LOG.info("Hue Proxy Dynamic Injection install when ServiceInstall.");
                    String port = huePortPropertyReader.getHuePortByClusterId(cluster.getId());
                    // The returned message replaces the default one, so its failure flag and error
                    // text become the command's result.
                    invokeMessage = addConfigFromProxy(HUE, IS_ADD, port);
                }
            }
        }

        if (commandContext.type().equals(CommandType.CLUSTER_INSTALL))
        {
            LOG.info("Proxy configuration dynamic injected for cluster install.");
            ClusterCreateCommandContext context = (ClusterCreateCommandContext)commandContext;

            Cluster cluster = context.getCommandRequest();
            ConfigurationsSummary configurationsSummary = cluster.getConfigurations();
            List<ComponentConfigurations> components = configurationsSummary.getComponents();

            for (ComponentConfigurations componentConfiguration : components)
            {
                if (componentConfiguration.getComponentName().equals(HUE))
                {
                    HuePortPropertyReader huePortPropertyReader = (HuePortPropertyReader)AppContextUtils.getBean("huePortPropertyReader");
                    LOG.info("Hue Port Cluster Info update when ClusterInstall.");
                    // Same order as the service-install branch: record the installed status, then
                    // look up the port.
                    huePortPropertyReader.updateHuePortInfo(cluster.getId(), HUE_INSTALL);

                    LOG.info("Hue Proxy Dynamic Injection install when ClusterInstall.");
                    String port = huePortPropertyReader.getHuePortByClusterId(cluster.getId());

                    invokeMessage = addConfigFromProxy(HUE, IS_ADD, port);
                }
            }
        }

        // Cluster update does not change the Hue port status; it only reapplies the proxy entry
        // with the port already stored for the cluster.
        if (commandContext.type().equals(CommandType.CLUSTER_UPDATE))
        {
            LOG.info("Proxy configuration dynamic injected for cluster update.");
            ClusterUpdateCommandContext context = (ClusterUpdateCommandContext)commandContext;

            Cluster cluster = context.getCommandRequest();
            ConfigurationsSummary configurationsSummary = cluster.getConfigurations();
            List<ComponentConfigurations> components = configurationsSummary.getComponents();

            for (ComponentConfigurations componentConfiguration : components)
            {
                if (componentConfiguration.getComponentName().equals(HUE))
                {
                    HuePortPropertyReader huePortPropertyReader = (HuePortPropertyReader)AppContextUtils.getBean("huePortPropertyReader");

                    LOG.info("Hue Proxy Dynamic Injection install.");
                    String port = huePortPropertyReader.getHuePortByClusterId(cluster.getId());

                    invokeMessage = addConfigFromProxy(HUE, IS_ADD, port);
                }
            }
        }

        // Reports the message's failure flag, which is the flag from the last proxy change or the
        // default false.
        LOG.info("Exit dynamic inject proxy configuration after install. Failure is {}.", invokeMessage.isFailure());
        return invokeMessage;
    }

    /**
     * Runs two scripts in order and stops at the first failure. For example, if the modify script
     * exits with 1, the message gets "Modify proxy conf failed." and failure true, and httpd is
     * not restarted. Only an exit code of 0 from both scripts leaves the new message without an
     * error.
     */
    private InvokeMessage addConfigFromProxy(String serviceName, Boolean isAdd, String port)
    {
        InvokeMessage invokeMessage = new InvokeMessage();
        ScriptExecutionResult scriptResult = ProxyOperationTools.getInstance().modifyProxyConf(serviceName, isAdd, port);
        if (scriptResult.getExitCode() != 0)
        {
            LOG.error("Modify proxy conf failed.");
            invokeMessage.setErrorMessage("Modify proxy conf failed.");
            invokeMessage.setFailure(true);
            return invokeMessage;
        }

        // Runs only after the configuration change succeeded, so httpd is never restarted after a
        // failed change.
        scriptResult = ProxyOperationTools.getInstance().restartHttpd();
        if (scriptResult.getExitCode() != 0)
        {
            LOG.error("Restart httpd failed.");
            invokeMessage.setErrorMessage("Restart httpd failed.");
            invokeMessage.setFailure(true);
            return invokeMessage;
        }

        LOG.info("Add config from proxy exit.");
        return invokeMessage;
    }

    @SuppressWarnings("ucd")
    @Override
    public boolean isBlockMode()
    {
        return false;
    }

    @Override
    public String description()
    {
        return "Dynamic inject proxy configuration after install.";
    }
}
