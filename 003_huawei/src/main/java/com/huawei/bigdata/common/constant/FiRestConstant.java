/*
 * Lists REST endpoint paths and URL templates for the cluster manager. Most are relative paths
 * whose %s placeholders are filled by String.format in the order they appear. There are two
 * families: older paths ending in .do, and api/v2 paths. Most entries have no leading slash, but
 * YARN_TRACKING_URL, SPARK_TRACKING_URL and SYNCHRONIZE_CONFIG_URL start with one. Only
 * FI_REST_CAS_URL and FI_REST_WEB_URL carry a scheme and port, with a %s host, and OMS_SWITCHOVER
 * is a script path rather than a URL.
 */
package com.huawei.bigdata.common.constant;

/**
 * Placeholders are positional. FI_REST_ROLE_INSTACE takes cluster, service and role in that order,
 * so String.format(FI_REST_ROLE_INSTACE, 1, "HDFS", "NameNode") gives
 * clusters/1/services/HDFS/roles/NameNode/instances.do. String.format inserts values unencoded, so
 * arguments must already be valid in a URL path or query.
 */
public interface FiRestConstant {

    /**
     * One %s for the user name; "user1" gives api/v2/permission/users/user1/export_keytab.
     */
    String FI_651_REST_KEYTAB_GEN = "api/v2/permission/users/%s/export_keytab";

    String FI_651_REST_DELETE_HOSTS = "api/v2/hosts";

    /**
     * %s takes the cluster id; 1 gives api/v2/clusters/1/client/create.
     */
    String FI_651_CREATE_CLIENT_CONFIGS = "api/v2/clusters/%s/client/create";

    /**
     * One %s, appended as the final path segment after api/v2/hosts/.
     */
    String FI_651_REST_GET_HOST_INFO = "api/v2/hosts/%s";

    String FI_651_REST_GET_COMPONENTS_INFO = "api/v2/components";

    /**
     * 系统登录cas认证地址
     */
    String FI_REST_CAS_URL = "https://%s:20009/cas/login";

    /**
     * 系统登录后访问地址
     */
    String FI_REST_WEB_URL = "https://%s:28443/web/";

    /**
     * 部署集群
     */
    String FI_REST_SETUP_CLUSTER = "setup/cloud/cluster.do";

    /**
     * 更新重试安装信息
     */
    String FI_REST_RETRY_CLUSTER = "setup/cluster/update/cloud/%s.do";

    /**
     * 服务启动
     */
    String FI_REST_START_CLUSTER = "maintain/start/1.do";

    /**
     * 集群ID信息
     */
    String FI_REST_CLUSTER_ID = "clusters.do";

    /**
     * 健康检查
     */
    String FI_REST_HEALTH = "clusters/%s/healthstatus.do";

    /**
     * 集群中Service组件告警系统中获取
     */
    String FI_REST_ALARM = "alarm/alarms.do?alarmType=%s&offset=%s&limit=%s&&alarmLevel=%s";

    /**
     * 集群部署
     */
    String FI_REST_SETUP_HOST = "setup/host.do";

    /**
     * 集群重装
     */
    String FI_REINSTALL_HOST = "api/v2/hosts/commands/reinstall";

    /**
     * 查询命令进度.
     */
    String FI_COMMAND_PROGRESS = "api/v2/commands/%s";

    /**
     * 启动节点
     */
    String FI_REST_START_HOST = "maintain/start/host/hosts.do";

    /**
     * 关闭节点
     */
    String FI_REST_STOP_HOST = "maintain/stop/host/hosts.do";

    /**
     * 强制删除.
     */
    String FI_REST_FROCE_DELETE = "setup/host/forcedelete.do";

    /**
     * 查询单个节点详细信息.
     */
    String FI_REST_HOST_DETAIL = "hosts/%s.do";

    /**
     * 查询任务进度.
     */
    String FI_REST_PROGRESS = "common/progress/%s.do";

    /**
     * 查询集合任务进度
     */
    String CLUSTER_REST_PROGRESS_LIST = "common/progresslist/%s.do";

    /**
     * A plain .do path with no placeholder; FI_REST_HOST_DETAIL is the per-host variant that takes
     * a %s.
     */
    String FI_REST_HOSTS = "hosts.do";

    /**
     * 添加用户
     */
    String FI_REST_USER_ADD = "access/user/users.do";

    /**
     * 修改用户
     */
    String FI_REST_USER_MODIFY = "access/user/users/modify.do";

    /**
     * 查询用户信息
     */
    String FI_REST_USER_QUERY = "access/user/users/search.do?userName=%s";

    /**
     * 下载keyTab
     */
    String FI_REST_KEYTABS_DOWN = "access/keytab/download.do";

    /**
     * 监控数据urls.do
     */
    String FI_REST_MONITOR_DATA = "monitor/%s/metrics.do";

    /**
     * 添加集群节点.do
     */
    String FI_REST_SCALEOUT_HOST = "scale/cluster/%s/attach.do";

    /**
     * 查询角色实例.do
     */
    String FI_REST_ROLE_INSTACE = "clusters/%s/services/%s/roles/%s/instances.do";

    /**
     * 查询组件实例.do
     */
    String FI_REST_SERVICE_INSTANCE = "clusters/%s/services/%s/instances.do";

    /**
     * 查询集群组件.do
     */
    String FI_REST_ALL_SERVICES = "clusters/%s/services.do";

    /**
     * 查询实例配置.do
     */
    String FI_REST_ROLE_INSTANCE_CONFIGURATION = "config/instance/%s/%s/%s.do";

    /**
     * 查询组件配置.do
     */
    String FI_REST_SERVICE_CONFIGURATION = "config/service/%s/%s.do";

    /**
     * 修改集群配置.do
     */
    String FI_REST_UPDATE_SAVE_CONF = "config/save/%s.do";

    /**
     * 安装服务组件.do
     */
    String FI_REST_INSTALL_SERVICES_CONFIG = "config/service/initial/%s/%s.do?stackModel=%s";

    /**
     * YARN组件tracking.url
     */
    String YARN_TRACKING_URL = "/component/Yarn/ResourceManager/%s/cluster/app/%s";

    /**
     * Spark组件tracking.url
     */
    String SPARK_TRACKING_URL = "/component/Spark2x/JobHistory2x/%s/history/%s";

    /**
     * The base api/v2/oms path; CLUSTER_UNLINK_HCS_URL and FI_REST_OMS_HEART_BEAT extend it with
     * further segments.
     */
    String OMS_INFO = "api/v2/oms";

    /**
     * 解除HCS任务，停oms
     */
    String CLUSTER_UNLINK_HCS_URL = "api/v2/oms/operations/link_hcs";

    /**
     * 添加组件.
     */
    String CLUSTER_ADD_SERVICES_URL = "api/v2/clusters/%s/services";

    /**
     * 删除组件.
     */
    String CLUSTER_DELETE_SERVICE_URL = "api/v2/clusters/%s/services/%s";

    /**
     * 删除组件后清理.
     */
    String DELETE_SERVICE_CLEANUP_URL = "api/v2/clusters/%s/services/%s/cleanup";

    /**
     * oms主备切换.
     */
    String OMS_SWITCHOVER = "${CONTROLLER_HOME}/sbin/oms_switchover.sh";

    /**
     * 同步白名单.
     */
    String SYNCHRO_WHITEURL = "api/v2/tools/synchro_whiteurl";

    /**
     * 获取集群信息.
     */
    String FI_REST_CLUSTER_GET = "api/v2/clusters";

    /**
     * 获取当前调度方式
     */
    String FI_REST_SCHEDULER_MODE_GET = "api/v2/clusters/%s/tenants/calc_resource/scheduler_mode";

    /**
     * 增加租户
     */
    String FI_REST_TENANT_ADD = "api/v2/clusters/%s/tenants";

    /**
     * 查询所有租户
     */
    String FI_REST_GET_ALL_TENANT = "api/v2/tenant/tenants?with_resources=false";

    /**
     * 查询超级队列freeResource
     */
    String FI_REST_GET_SS_QUEUE_CONFIG_BY_ID = "api/v2/clusters/%s/tenants/queue_config_by_page/super_scheduler?tenant_id=%s";

    /**
     * 查询容量队列freeResource
     */
    String FI_REST_GET_CS_QUEUE_CONFIG_BY_ID = "api/v2/clusters/%s/tenants/queue_config_by_page/capacity_scheduler?tenant_id=%s";

    /**
     * 修改超级调度器
     */
    String FI_REST_MODIFY_SS_QUEUE_CONFIG = "api/v2/clusters/%s/tenants/%s/queue_config/super_scheduler";

    /**
     * 修改容量调度器
     */
    String FI_REST_MODIFY_CS_QUEUE_CONFIG = "api/v2/clusters/%s/tenants/%s/queue_config/capacity_scheduler";

    /**
     * oms心跳.
     */
    String FI_REST_OMS_HEART_BEAT = "api/v2/oms/heartbeat";

    /**
     * 同步信息
     */
    String SYNCHRONIZE_CONFIG_URL = "/api/v2/clusters/%s/commands/synchronize_config";

    /**
     * keytab download
     */
    String FI_REST_KEYTAB_DOWNLOAD = "api/v2/permission/users/keytab/download?file_name=%s";

    /**
     *  修改配置
     */
    String FI_REST_UPDATE_CONFIGS = "api/v2/clusters/%s/configs";

    /**
     *  查询服务
     */
    String FI_REST_SERVICE_QUERY_SERVICES = "api/v2/clusters/%s/service_list";

    /**
     *  根据集群 ID 查询集群.
     */
    String FI_REST_CLUSTER_GETBYCLUSTERID = "api/v2/clusters/%s";

    /**
     * 节点下线.
     */
    String FI_REST_DECOMMISSION_NODES_URL = "api/v2/hosts/commands/decommission";

    /**
     * 节点撤回下线.
     */
    String FI_REST_RECOMMISSION_NODES_URL = "api/v2/hosts/commands/recommission";
}
