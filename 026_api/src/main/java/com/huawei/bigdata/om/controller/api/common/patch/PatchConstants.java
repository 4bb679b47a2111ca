/*
 * Shared constants for patch handling: relative script and directory paths, file names, property
 * keys, status codes and HA settings, read by implementing or referencing the interface. The
 * relative paths start with a slash so they can be appended directly to a home directory, as
 * BundleHandler does with CONTROLLER_HOME and LAUNCH_SCRIPT.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

public interface PatchConstants {
    int FILE_SYNC_PORT = 20013;
    
    /**
     * Loopback address, so HA connections made with it stay on the local host.
     */
    String HA_CONNECT_IP = "127.0.0.1";
    
    /**
     * HA同步过程超时时间
     */
    long HA_SYNC_TIMEOUT = 30 * 60 * 1000;
    
    /**
     * omsv 环境变量
     */
    String CONTROLLER_HOME = "CONTROLLER_HOME";
    
    int HA_RESOURCES_ANOMALY = 2;
    
    /**
     * 软件包生成相对目录
     */
    String PATCH_DISTRIBUTOR_REL_DIR = "/packaged-distributables/";
    
    /**
     * 压缩补丁包脚本相对路径
     */
    String COMPRESSION_PATCH = "/sbin/compressionPatch.sh";
    
    /**
     * 禁止HA切换脚本相对路径
     */
    String FORBIT_SWITCH = "/sbin/forbidSwitch.sh";
    
    /**
     * 解除HA切换禁止相对路径
     */
    String CANCLE_FORBIT_SWITCH = "/sbin/cancelForbidSwitch.sh";
    
    /**
     * 获取OMS安装状态脚本相对路径
     */
    String GET_OMS_INSTALL_STATUS = "/sbin/patchInstallStatus.sh";
    
    /**
     * 获取OMS卸载状态脚本相对路径
     */
    String GET_OMS_UNINSTALL_STATUS = "/sbin/patchUninstallStatus.sh";
    
    /**
     * 删除stack.conf相对路径
     */
    String DELETE_STACK_CONF = "/sbin/deleteStackConf.sh";
    
    /**
     * 获取OMS ip脚本
     */
    String GET_OMS_IP = "/sbin/getOMSIP.sh";
    
    /**
     * Ends with COMPRESSED_FILE_POSTFIX, so a check for that suffix accepts this archive name.
     */
    String DISTRIBUTOR_PATCHPACKAGE_NAME = "installPatch.tar.gz";
    
    /**
     * active 状态
     */
    String ACTIVE_OMS = "active";
    
    /**
     * standby状态
     */
    String STANDBY_OMS = "standby";
    
    /**
     * 备节点模式
     */
    int HA_STANDBY_MODE = 1;
    
    /**
     * Appended to the CONTROLLER_HOME value to form BundleHandler's launcher path.
     */
    String LAUNCH_SCRIPT = "/sbin/scriptLauncher.sh";
    
    /**
     * 备份数据路径
     */
    String DATA_BACKUP_DIR = "/patch/backup/";
    
    /**
     * 版本文件名
     */
    String VERSION_NAME = "VERSION";
    
    /**
     * 版本mainfest文件名
     */
    String PATCH_MANIFESTO = "PATCH-MANIFESTO";
    
    /**
     * 软件包sdf文件名
     */
    String PACKAGE_DSF = "package.sdf";
    
    /**
     * 包适配xml文件名称
     */
    String PACK_COMPAT_XML = "product-versions.xml";
    
    /**
     * 单位GB
     */
    long DISK_UNIT = 1024L;
    
    /**
     * Pair of OMS state codes, 1 for active and 2 for standby; HA_STANDBY_MODE above also uses 1,
     * so codes must not be compared across these groups.
     */
    int ACTIVE_OMS_STATE = 1;
    
    int STANDBY_OMS_STATE = 2;
    
    /**
     * 补丁包OS版本限制key值
     */
    String PATCH_OS_VERSION_KEY = "patch.os.version";
    
    /**
     * 补丁包可升级版本限制key值
     */
    String PATCH_VERSION_KEY = "patch.version";
    
    /**
     * 补丁包大小限制key值
     */
    String PATCH_MAXSIZE_KEY = "patch.maxsize";
    
    /**
     * 补丁包卸载禁止key值
     */
    String PATCH_UNINSTALL_FORBID_KEY = "uninstallFbidList";
    
    String COMPRESSED_FILE_POSTFIX = ".tar.gz";
    
    /**
     * Comma separator, distinct from CP_SPLITER, which splits a cluster patch name from its
     * display name.
     */
    String SPLITER = ",";
    
    /**
     * 区分集群补丁包名称和显示名称符号
     */
    String CP_SPLITER = "#";
    
    /**
     * 补丁注册脚本
     */
    String REGISTER_PATCH_PACK_SCRIPT = "/sbin/register_patch_pack.sh";
    
    /**
     * 补丁包注销脚本
     */
    String UNREGISTER_PATCH_PACK_SCRIPT = "/sbin/unregister_patch_pack.sh";
    
    /**
     * 清除补丁包脚本
     */
    String CLEAR_PATCH_PACK_SCRIPT = "/sbin/pack/clearPatchPack.sh";
    
    /**
     * 任务执行成功
     */
    int STATUS_SUCC = 0;
    
    /**
     * 任务执行失败
     */
    int STATUS_FAILED = 1;
    
    /**
     * omsPatch注册名称
     */
    String PATCH_REG_OMS_NAME = "oms";
    
    /**
     * omaPatch注册名称
     */
    String PATCH_REG_AGENT_NAME = "oma";
}
