/*
 * Removes the Hue proxy entry after an uninstall command. Service uninstall acts only when the
 * deleted service's name equals HUE, while cluster uninstall always removes the Hue entry for that
 * cluster. In both cases the cluster's stored port is read first and passed to
 * deleteConfigFromProxy, which runs the proxy-modify script with false and then restarts httpd.
 * Only after that is the port record set to HUE_UNINSTALL (0), and this happens even when the
 * returned message reports a failure.
 */
package com.huawei.bigdata.om.controller.proxy;

import com.huawei.bigdata.om.controller.api.extern.monitor.script.ScriptExecutionResult;
import com.huawei.bigdata.om.controller.command.CommandType;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.ICommandPostUninstallEntryPoint;
import com.huawei.bigdata.om.controller.command.entrypoint.InvokeMessage;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ClusterDeleteCommandContext;
import com.huawei.bigdata.om.controller.command.entrypoint.context.ServiceDeleteCommandContext;
import com.huawei.bigdata.om.controller.model.reader.HuePortPropertyReader;
import com.huawei.bigdata.om.controller.util.AppContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 卸载后，动态删除代理配置
 */
@Component
public class ProxyDynamicInjectionUninstall implements ICommandPostUninstallEntryPoint
{
    /**
     * Compared with the service name being deleted; the cluster-uninstall path uses it directly
     * without any check.
     */
    private static final String HUE = "Hue";

    /**
     * 日志对象.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ProxyDynamicInjectionUninstall.class);

    /**
     * 删除标识
     */
    private static final Boolean IS_ADD = false;

    /**
     * 已卸载的状态
     */
    private static final int HUE_UNINSTALL = 0;

    /**
     * Command types other than the two uninstall types skip both branches and return the newly
     * built message unchanged.
     */
    @Override
    public InvokeMessage invoke(ICommandContext commandContext)
    {
        InvokeMessage invokeMessage = new InvokeMessage();
        LOG.info("Enter dynamic inject proxy configuration after uninstall.");

        if (commandContext.type().equals(CommandType.SERVICE_UNINSTALL))
        {
            LOG.info("Proxy configuration dynamic injected for service uninstall.");
            ServiceDeleteCommandContext context = (ServiceDeleteCommandContext)commandContext;
            String serviceName = context.getServiceName();

            // Uninstalling any other service leaves the proxy and the port record untouched.
            if (serviceName.equals(HUE))
            {
                HuePortPropertyReader huePortPropertyReader = (HuePortPropertyReader)AppContextUtils.getBean("huePortPropertyReader");

                LOG.info("Proxy configuration dynamic injected for hue uninstall.");
                // The port is read while the record still holds the installed state, before the
                // status update below.
                String port = huePortPropertyReader.getHuePortByClusterId(context.getClusterId());
                invokeMessage = deleteConfigFromProxy(serviceName, IS_ADD, port);

                LOG.info("Hue Port Cluster Info update");
                // Runs after the proxy change whatever its outcome, so the record shows
                // HUE_UNINSTALL (0) even if the script or the httpd restart failed.
                huePortPropertyReader.updateHuePortInfo(context.getClusterId(), HUE_UNINSTALL);
            }
        }

        // There is no component check here, so the Hue entry is removed on every cluster uninstall
        // using whatever port is stored for that cluster.
        if (commandContext.type().equals(CommandType.CLUSTER_UNINSTALL))
        {
            ClusterDeleteCommandContext context = (ClusterDeleteCommandContext)commandContext;
            HuePortPropertyReader huePortPropertyReader = (HuePortPropertyReader)AppContextUtils.getBean("huePortPropertyReader");

            LOG.info("Proxy configuration dynamic injected for cluster uninstall.");
            String port = huePortPropertyReader.getHuePortByClusterId(context.getClusterId());

            invokeMessage = deleteConfigFromProxy(HUE, IS_ADD, port);

            LOG.info("Hue Port Cluster Info update");
            huePortPropertyReader.updateHuePortInfo(context.getClusterId(), HUE_UNINSTALL);
        }

        LOG.info("Exit dynamic inject proxy configuration after uninstall. Failure is {}.", invokeMessage.isFailure());
        return invokeMessage;
    }

    /**
     * Uses the same two-step sequence as the install side, with isAdd false; the script receives
     * the literal word "false" as its second argument.
     */
    private InvokeMessage deleteConfigFromProxy(String serviceName, Boolean isAdd, String port)
    {
        InvokeMessage invokeMessage = new InvokeMessage();
        ScriptExecutionResult result = null;
        result = ProxyOperationTools.getInstance().modifyProxyConf(serviceName, isAdd, port);
        if (result.getExitCode() != 0)
        {
            LOG.error("Modify proxy conf failed.");
            invokeMessage.setErrorMessage("Modify proxy conf failed.");
            invokeMessage.setFailure(true);
            return invokeMessage;
        }

        result = ProxyOperationTools.getInstance().restartHttpd();
        if (result.getExitCode() != 0)
        {
            LOG.error("Restart httpd failed.");
            invokeMessage.setErrorMessage("Restart httpd failed.");
            invokeMessage.setFailure(true);
            return invokeMessage;
        }

        LOG.info("Delete config from proxy exit.");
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
        return "Dynamic inject proxy configuration after uninstall.";
    }
}
