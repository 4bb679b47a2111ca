package com.huawei.bigdata.om.disaster.plugin;

import com.huawei.bigdata.om.disaster.api.model.AuthConfig;
import com.huawei.bigdata.om.disaster.api.model.service.DependServices;
import com.huawei.bigdata.om.disaster.api.model.service.InstanceTopo;
import com.huawei.bigdata.om.disaster.api.model.service.RoleConfig;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceConfig;

import java.util.Set;

/**
 * 灾备helper接口类
 */
public interface IDisasterHelper {
    /**
     * 导出keytab文件
     *
     * @param clusterId 集群ID
     * @param principal 用户principal
     * @param keyFilePath keytab文件路径
     * @return 导出结果
     */
    int exportKeytab(int clusterId, String principal, String keyFilePath);

    /**
     * 获取认证配置
     *
     * @return 认证配置
     */
    AuthConfig getAuthConfig();

    /**
     * 获取灾备临时目录
     *
     * @return 临时目录路径
     */
    String getDisasterTempPath();

    /**
     * 获取服务的依赖服务
     *
     * @param clusterId 集群ID
     * @param serviceId 服务ID
     * @return 依赖服务
     */
    DependServices getDependServices(int clusterId, String serviceId);

    /**
     * 获取实例拓扑
     *
     * @param clusterId 集群ID
     * @param serviceId 服务ID
     * @param inStanceId 实例ID
     * @return InstanceTopo
     */
    InstanceTopo getInstanceTopo(int clusterId, String serviceId, String inStanceId);

    /**
     * 获取服务配置
     *
     * @param clusterId 集群ID
     * @param serviceId 服务ID
     * @param configNames 配置项名称
     * @return 服务配置
     */
    ServiceConfig getServiceConfig(int clusterId, String serviceId, Set<String> configNames);

    /**
     * 获取角色配置
     *
     * @param clusterId 集群ID
     * @param serviceId 服务ID
     * @param instanceId 实例ID
     * @param configNames 配置项名称
     * @return 角色配置
     */
    RoleConfig getRoleConfig(int clusterId, String serviceId, String instanceId, Set<String> configNames);

    /**
     * 生成配置文件
     *
     * @param clusterId 集群ID
     * @param serviceId 服务ID
     * @param relativePath 相对路径
     * @param usersList 用户列表
     * @param fileName 文件名
     * @return 是否生成成功
     */
    boolean createConfigFiles(int clusterId, String serviceId, String relativePath, Set<String> usersList, String fileName);

    /**
     * 表达式匹配器
     *
     * @param expr 表达式
     * @param onLine 输入内容
     * @return 内容是否满足表达式
     */
    boolean expressionMatch(String expr, String onLine);
}
