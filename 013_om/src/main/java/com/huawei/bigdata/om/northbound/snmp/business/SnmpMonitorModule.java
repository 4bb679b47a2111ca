/*
 * Answers SNMP monitoring queries about clusters and services by delegating to the controller
 * client and mapping its answers to small integer codes. The client is fetched from the Spring
 * context when the single instance is built at class initialization. That bean therefore has to be
 * available by the time this class is first used. The list queries log failures and return null.
 * The status queries return 2 for not installed, and -1 when the service name is empty or the
 * service is missing.
 */
package com.huawei.bigdata.om.northbound.snmp.business;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Component;
import com.huawei.bigdata.om.controller.api.model.EntityHealthState;
import com.huawei.bigdata.om.web.util.ToolSpring;

import java.util.List;

import org.apache.cxf.common.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnmpMonitorModule
{
    private static final Logger LOG = LoggerFactory.getLogger(SnmpMonitorModule.class);

    /**
     * Install-state codes returned by isInstalled.
     */
    private final static int INSTALLED = 1;

    private final static int UN_INSTALLED = 2;

    /**
     * Health codes returned by queryHealthState; -1 is used separately for an empty name or a
     * missing service.
     */
    private static final int HEALTH_GOOD = 1;

    private static final int HEALTH_BAD = 2;

    private static final int HEALTH_UNKNOWN = 3;

    private static final int PARTIALLY_HEALTHY = 4;

    private static final SnmpMonitorModule INSTANCE = new SnmpMonitorModule();

    private Client controllerClient = (Client) ToolSpring.getBean("controllerClient");

    private SnmpMonitorModule()
    {

    }

    public static SnmpMonitorModule getInstance()
    {
        return SnmpMonitorModule.INSTANCE;
    }

    /**
     * 查询所有的集群信息
     * @return 所有集群列表
     */
    public List<Cluster> getClusterInfo()
    {
        List<Cluster> result = null;
        try
        {
            // Any exception is logged and swallowed, so callers get null both on failure and when
            // the controller itself returns null.
            result = controllerClient.getClusters();
        }
        catch (Exception e)
        {
            LOG.error("Failed to get cluster message from controller, ", e);
        }

        return result;
    }

    /**
     * 查询指定集群和服务的所有实例
     * @param clusterId 集群id
     * @param componentName 服务名
     * @return 实例列表
     */
    public List<Component> getServiceInfo(int clusterId, String componentName)
    {
        List<Component> result = null;
        try
        {
            result = controllerClient.getAllServices(clusterId, componentName);
        }
        catch (Exception e)
        {
            LOG.error(
                    "Failed to get services message from controller, clusterId {}, component {}, ",
                    clusterId,
                    componentName,
                    e);
        }

        return result;
    }

    /**
     * 获取服务的安装状态
     * 
     * @param serviceName
     */
    public int isInstalled(int clusterId, String serviceName)
    {
        if (StringUtils.isEmpty(serviceName))
        {
            LOG.warn("Failed to get the install information, the serviceName is null or empty.");
            return UN_INSTALLED;
        }
        Component component = controllerClient.getService(clusterId, serviceName);
        // A missing service and one that reports not installed both give UN_INSTALLED; for
        // example, a null component yields 2.
        return (null == component || !component.isInstalled()) ? UN_INSTALLED : INSTALLED;
    }

    /**
     * 获取服务的健康状态
     * 
     * @param serviceName
     */
    public int queryHealthState(int clusterId, String serviceName)
    {
        if (StringUtils.isEmpty(serviceName))
        {
            LOG.warn("Failed to get the service status information, the serviceName is null or empty.");
            return -1;
        }

        Component component = controllerClient.getService(clusterId, serviceName);
        if (null == component)
        {
            LOG.warn("Failed to get the service status information, the service is not installed.");
            return -1;
        }
        int health = -1;
        EntityHealthState healthState = component.getHealthStatus();
        // Only GOOD, BAD and PARTIALLY_HEALTHY map to their own codes (1, 2, 4); every other state
        // falls to 3.
        switch (healthState)
        {
            case GOOD:
                health = SnmpMonitorModule.HEALTH_GOOD;
                break;
            case BAD:
                health = SnmpMonitorModule.HEALTH_BAD;
                break;
            case PARTIALLY_HEALTHY:
                health = SnmpMonitorModule.PARTIALLY_HEALTHY;
                break;
            default:
                health = SnmpMonitorModule.HEALTH_UNKNOWN;
                break;
        }

        return health;
    }
}
