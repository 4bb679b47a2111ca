package com.huawei.bigdata.om.disaster.plugin;

import com.huawei.bigdata.om.disaster.api.model.configcheck.ConfigCheckResult;
import com.huawei.bigdata.om.disaster.api.model.configcheck.MismatchCheckResult;
import com.huawei.bigdata.om.disaster.api.model.configcheck.MismatchCheckedConfig;
import com.huawei.bigdata.om.disaster.api.model.data.DisasterDatas;
import com.huawei.bigdata.om.disaster.api.model.data.Resources;
import com.huawei.bigdata.om.disaster.api.model.datacheck.CheckProgress;
import com.huawei.bigdata.om.disaster.api.model.paircheck.SetPairCheckResult;
import com.huawei.bigdata.om.disaster.api.model.protect.MasterDRStatus;
import com.huawei.bigdata.om.disaster.api.model.protect.State;
import com.huawei.bigdata.om.disaster.api.model.protectgroup.ProtectGroupInfo;
import com.huawei.bigdata.om.disaster.api.model.service.PeerConfig;
import com.huawei.bigdata.om.disaster.api.model.service.ServiceInfo;
import com.huawei.bigdata.om.disaster.api.model.service.ToSaveConfig;
import com.huawei.bigdata.om.disaster.api.model.synchronize.HDFSPath;
import com.huawei.bigdata.om.disaster.api.model.synchronize.RangerSyncResponse;
import com.huawei.bigdata.om.disaster.api.model.task.CopyResult;
import com.huawei.bigdata.om.disaster.api.model.task.TaskProgress;

/**
 * 灾备操作接口类
 */
public interface IDisasterOperation {
    /**
     * 灾备操作接口初始化
     *
     * @param helper 灾备辅助工具类
     */
    void init(IDisasterHelper helper);

    /**
     * 获取本端部署的服务的配置信息
     *
     * @param serviceInfo 配置信息模型
     * @param masterStatus 主备状态
     * @return 获取本端peer配置
     */
    PeerConfig getLocalConfig(ServiceInfo serviceInfo, MasterDRStatus masterStatus);

    /**
     * 基于两端配置信息，插件设置服务间pair
     *
     * @param serviceInfo 实例配置
     * @param peerConfig 两端对接的服务、集群配置
     * @param masterStatus 主备状态
     * @return 配置
     */
    ToSaveConfig setPair(ServiceInfo serviceInfo, PeerConfig peerConfig, MasterDRStatus masterStatus);

    /**
     * 取消pair插件动作
     *
     * @param serviceInfo 实例配置
     * @param peerConfig 两端对接的服务、集群配置
     * @param masterStatus 主备状态
     * @return 配置
     */
    ToSaveConfig unSetPair(ServiceInfo serviceInfo, PeerConfig peerConfig, MasterDRStatus masterStatus);

    /**
     * 数据发现，浏览指定路径下的数据
     *
     * @param serviceInfo 实例配置
     * @param path 浏览的路径
     * @param startResource 起始资源
     * @param pageIndex 分页查询的起始页码
     * @param pageSize 分页查询的每页行数
     * @return 目录下的所有数据
     */
    Resources dataDiscover(ServiceInfo serviceInfo, String path, String startResource, int pageIndex, int pageSize);

    /**
     * 保护组资源冲突检查
     *
     * @param serviceInfo 实例配置
     * @param disasterDatas 保护组资源
     * @return 冲突资源
     */
    DisasterDatas conflictCheck(ServiceInfo serviceInfo, DisasterDatas disasterDatas);

    /**
     * 获取hdfs类型的文件信息(协议等)
     *
     * @param serviceInfo 实例配置
     * @param datas 保护组资源
     * @return hdfs路径信息
     */
    default HDFSPath getHDFSPath(ServiceInfo serviceInfo, DisasterDatas datas) {
        // Default for plugins that are not HDFS based: a new HDFSPath built by its no-argument
        // constructor, never null.
        return new HDFSPath();
    }

    /**
     * 启动复制
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 实例配置
     * @param protectGroupInfo 保护组资源
     * @param isFullCopy 是否要求进行全量复制
     * @return 复制执行结果
     */
    CopyResult startCopy(long protectGroupId, ServiceInfo serviceInfo, ProtectGroupInfo protectGroupInfo, boolean isFullCopy);

    /**
     * 停止复制
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 实例配置
     * @param protectGroupInfo 保护组资源
     * @param taskId 任务ID
     * @return 复制执行结果
     */
    CopyResult stopCopy(long protectGroupId, ServiceInfo serviceInfo, ProtectGroupInfo protectGroupInfo, String taskId);

    /**
     * 获取复制任务进度
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 实例配置
     * @param protectGroupInfo 保护组资源
     * @param taskId 任务ID
     * @return 复制数据进度统计
     */
    TaskProgress getTaskProgress(long protectGroupId, ServiceInfo serviceInfo, ProtectGroupInfo protectGroupInfo, String taskId);

    /**
     * 获取存量复制任务进度
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 实例配置
     * @param protectGroupInfo 保护组资源
     * @param stockCopyTaskId 存量复制任务ID
     * @return TaskProgress
     */
    default TaskProgress getStockCopyTaskProgress(long protectGroupId, ServiceInfo serviceInfo, ProtectGroupInfo protectGroupInfo, String stockCopyTaskId) {
        // Default for plugins without stock copy: returns null, not an empty TaskProgress, so
        // callers must null-check before reading progress fields. Plugins that run a stock copy
        // task override this.
        return null;
    }

    /**
     * 配置检查，对比对应服务实例的远端配置
     *
     * @param serviceInfo 实例配置
     * @param remoteConfig 远端服务的配置信息
     * @param masterPeerConfig 主备控制DM上存储的实例对接配置信息
     * @param disasterPeerConfig 主备控制DM上存储的实例配置信息
     * @return 配置检查结果
     */
    ConfigCheckResult checkPeerConfig(ServiceInfo serviceInfo, PeerConfig remoteConfig, PeerConfig masterPeerConfig, PeerConfig disasterPeerConfig);

    /**
     * 远端配置校验通过后，各个服务更新内部配置
     *
     * @param serviceInfo 实例配置
     * @param peerConfig 服务的配置信息
     * @param masterStatus 主备信息
     * @return 配置信息
     */
    ToSaveConfig updatePair(ServiceInfo serviceInfo, PeerConfig peerConfig, MasterDRStatus masterStatus);

    /**
     * 获取需要的检查的配置集合
     *
     * @param serviceInfo 实例配置
     * @return 配置列表
     */
    default MismatchCheckedConfig getMismatchCheckedConfig(ServiceInfo serviceInfo) {
        // Default returns a new empty holder, so a plugin that does not override it asks for no
        // configs to be compared.
        return new MismatchCheckedConfig();
    }

    /**
     * 检查配置项是否一致
     *
     * @param serviceInfo 实例配置
     * @param config 待检查配置项
     * @return 检查结果
     */
    default MismatchCheckResult checkMismatchConfig(ServiceInfo serviceInfo, MismatchCheckedConfig config) {
        // Default returns a freshly constructed result for any input, so a plugin that lists no
        // configs in getMismatchCheckedConfig pays nothing here. If that method is overridden,
        // this one should be too, or the listed configs are never compared.
        return new MismatchCheckResult();
    }

    /**
     * 创建快照
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 实例配置
     * @param disasterDatas 保护组下资源及路径
     * @return 创建快照结果
     */
    String creatSnapshot(long protectGroupId, ServiceInfo serviceInfo, DisasterDatas disasterDatas);

    /**
     * 删除快照
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 实例配置
     * @param snapshotName 要删除的快照
     */
    void deleteSnapshot(long protectGroupId, ServiceInfo serviceInfo, String snapshotName);

    /**
     * 启动数据校验
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 配置信息
     * @param protectGroupInfo 保护组资源
     * @return 数据校验任务index信息
     */
    String startDataCheck(long protectGroupId, ServiceInfo serviceInfo, ProtectGroupInfo protectGroupInfo);

    /**
     * 数据校验进程获取
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 配置信息
     * @param protectGroupInfo 保护组资源
     * @param taskId 数据校验任务index信息
     * @return 数据校验进展
     */
    CheckProgress getDataCheckProgress(long protectGroupId, ServiceInfo serviceInfo, ProtectGroupInfo protectGroupInfo, String taskId);

    /**
     * ranger策略同步
     *
     * @param serviceInfo 配置信息
     * @param peerConfig 对接配置
     * @param syncService 待同步的服务
     * @return 响应
     */
    default RangerSyncResponse syncRangerPolicy(ServiceInfo serviceInfo, PeerConfig peerConfig, ServiceInfo syncService) {
        // Default returns a new response without contacting either side, so plugins that do not
        // sync Ranger policies need not override it.
        return new RangerSyncResponse();
    }

    /**
     * ranger角色同步
     *
     * @param serviceInfo 配置信息
     * @param peerConfig 对接配置
     * @param syncService 待同步的服务
     * @return 响应
     */
    default RangerSyncResponse syncRangerRole(ServiceInfo serviceInfo, PeerConfig peerConfig, ServiceInfo syncService) {
        // Same as syncRangerPolicy: a new response with constructor defaults, and nothing is sent
        // to the peer.
        return new RangerSyncResponse();
    }

    /**
     * 清理保护组
     *
     * @param protectGroupId 保护组Id
     * @param serviceInfo 配置信息
     * @param protectGroupInfo 保护组资源
     * @return 是否清理成功
     */
    default boolean clear(long protectGroupId, ServiceInfo serviceInfo, ProtectGroupInfo protectGroupInfo) {
        // Default reports the clear as successful without touching the protect group's resources.
        // Plugins that keep their own state per protect group should override this, or that state
        // stays after a clear that returned true.
        return true;
    }

    /**
     * 执行主备pair之前集群参数校验
     *
     * @param serviceInfo 配置信息
     * @param masterConfig 主端配置
     * @param disasterConfig 备端配置
     * @return 检查过程和结果
     */
    default SetPairCheckResult setPairCheck(ServiceInfo serviceInfo, PeerConfig masterConfig, PeerConfig disasterConfig) {
        // Default returns a freshly constructed result and does no parameter checks. Whatever the
        // caller reads from it comes only from the SetPairCheckResult constructor defaults.
        return new SetPairCheckResult();
    }

    /**
     * 主机备机角色切换过程状态通知
     *
     * @param serviceInfo 配置信息
     * @param state 角色切换阶段
     */
    default void notifyState(ServiceInfo serviceInfo, State state) {
    }
}
