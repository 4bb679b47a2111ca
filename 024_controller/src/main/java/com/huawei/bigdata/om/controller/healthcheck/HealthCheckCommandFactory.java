/*
 * Builds health check command objects at six levels: system, cluster, service, a host list, a
 * single host and the OMS service. Each method packs its arguments into an Object array and hands
 * it, with the command class, to MethodLevelInstanceFactory.produce, then returns whatever that
 * call produces. The only instance state is that injected collaborator. Because the bean is
 * prototype-scoped, each injection point gets its own instance.
 */
package com.huawei.bigdata.om.controller.healthcheck;

import com.huawei.bigdata.om.controller.api.common.data.HealthCheckType;
import com.huawei.bigdata.om.controller.api.model.Cluster;
import com.huawei.bigdata.om.controller.api.model.Node;
import com.huawei.bigdata.om.controller.command.HealthCheckClusterCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckHostsCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckOmsServiceExcuteCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckServiceExcuteCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckSingleHostExcuteCommand;
import com.huawei.bigdata.om.controller.command.HealthCheckSystemCommand;
import com.huawei.bigdata.om.controller.persistence.MethodLevelInstanceFactory;
import com.huawei.bigdata.om.controller.util.HealthCheckBeanQueryTool;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * HealthEntityCommand获取的工厂类<br>
 *
 */
@Component
@Scope(value = ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class HealthCheckCommandFactory {
    private static final Logger LOG = LoggerFactory.getLogger(HealthCheckCommandFactory.class);

    /**
     * Filled by Spring autowiring, so an instance created with new leaves it null, and every
     * method would then fail with a NullPointerException.
     */
    @Autowired
    private MethodLevelInstanceFactory factory;

    /**
     * @param metricQueryTool    健康检查用户获取自身实体工具
     * @param manual             是否手动
     * @param healthCheckType    健康检查类型
     * @return HealthCheckSystemCommand{@link HealthCheckSystemCommand}
     */
    public HealthCheckSystemCommand systemCheckCommand(HealthCheckBeanQueryTool metricQueryTool,
        HealthCheckType healthCheckType, boolean manual) {
        LOG.trace("Use sprint tool to create command");
        // The array holds the positional arguments in the order tool, type, manual, with the
        // boolean autoboxed to Boolean. Reordering the array without keeping it in step with what
        // produce expects for this class changes which value lands where.
        return factory.produce(HealthCheckSystemCommand.class, new Object[] {metricQueryTool, healthCheckType, manual});
    }

    /**
     * 获取集群级的健康检查执行实体
     * @param cluster            集群实体
     * @param metricQueryTool    健康检查用户获取自身实体工具
     * @param healthCheckType    健康检查触发类型
     * @param manual             是否手动
     * @return HealthCheckClusterCommand{@link HealthCheckClusterCommand}
     */
    public HealthCheckClusterCommand clusterCheckCommand(Cluster cluster,
        HealthCheckBeanQueryTool metricQueryTool, HealthCheckType healthCheckType, boolean manual) {
        LOG.trace("Use sprint tool to create command");
        // Cluster comes first here and the manual flag last. Of the six methods, only this one and
        // systemCheckCommand pass the manual flag.
        return factory.produce(HealthCheckClusterCommand.class,
            new Object[] {cluster, metricQueryTool, healthCheckType, manual});
    }

    /**
     * 获取服务级的健康检查执行实体
     * @param cluster            集群实体
     * @param serviceName        服务名称
     * @param metricQueryTool    健康检查用户获取自身实体工具
     * @param healthCheckType    健康检查类型
     * @return HealthCheckServiceExcuteCommand{@link HealthCheckServiceExcuteCommand}
     */
    public HealthCheckServiceExcuteCommand serviceCheckCommand(Cluster cluster, String serviceName,
        HealthCheckBeanQueryTool metricQueryTool, HealthCheckType healthCheckType) {
        LOG.trace("Use sprint tool to create command");
        // Service-level commands get no manual flag; the array carries the cluster, service name,
        // tool and type, four values in all.
        return factory.produce(HealthCheckServiceExcuteCommand.class,
                new Object[] {cluster, serviceName, metricQueryTool, healthCheckType});
    }

    /**
     * 获取主机级的健康检查执行实体
     * @param hostList           集群主机列表
     * @param metricQueryTool    健康检查用户获取自身实体工具
     * @param healthCheckType    健康检查类型
     * @return HealthCheckHostsCommand{@link HealthCheckHostsCommand}
     */
    public HealthCheckHostsCommand hostsCheckCommand(List<Node> hostList,
        HealthCheckBeanQueryTool metricQueryTool, HealthCheckType healthCheckType) {
        LOG.trace("Use sprint tool to create command");
        // The host list travels as a single array element, not spread into separate arguments.
        return factory.produce(HealthCheckHostsCommand.class,
                new Object[] {hostList, metricQueryTool, healthCheckType});
    }

    /**
     * 获取单主机级的健康检查执行实体
     * @param host               集群主机信息
     * @param metricQueryTool    单指标获取工具
     * @param healthCheckType    健康检查类型
     * @return HealthCheckSingleHostExcuteCommand{@link HealthCheckSingleHostExcuteCommand}
     */
    public HealthCheckSingleHostExcuteCommand createSingleHostCommand(Node host,
        HealthCheckBeanQueryTool metricQueryTool, HealthCheckType healthCheckType) {
        LOG.trace("Use sprint tool to create command");
        // Same three-value shape as hostsCheckCommand, with a single Node in place of the list.
        return factory.produce(HealthCheckSingleHostExcuteCommand.class,
            new Object[] {host, metricQueryTool, healthCheckType});
    }

    /**
     * 获取OMS实体创建指令
     * @param cluster        集群实体
     * @param queryMetricTool    健康检查用户获取自身实体工具
     * @param healthCheckType    健康检查类型
     * @return HealthCheckOmsServiceExcuteCommand{@link HealthCheckOmsServiceExcuteCommand}
     */
    public HealthCheckOmsServiceExcuteCommand omsCheckCommand(Cluster cluster,
        HealthCheckBeanQueryTool queryMetricTool, HealthCheckType healthCheckType) {
        LOG.trace("Use sprint tool to create command");
        // Argument order matches clusterCheckCommand without the manual flag: cluster, tool, type.
        return factory.produce(HealthCheckOmsServiceExcuteCommand.class,
                new Object[] {cluster, queryMetricTool, healthCheckType});
    }
}
