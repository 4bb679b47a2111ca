/*
 * Enumerates cluster operations, each carrying a numeric code kept as a string plus an English
 * description. ErrorCodeUtils places the code at the front of its five-digit error codes and uses
 * it as the key for per-action sub-code tables, so the two digits here decide both how a failure
 * is encoded and how it is described. The codes are not contiguous: 10 through 30, then 40, 42,
 * 50, 60 and 70 through 80.
 */
package com.huawei.bigdata.common.errorcode;

public enum ClusterActionType {

    /**
     *  10.默认值
     */
    CLUSTER_DEFAULT("10", "Cluster default"),

    /**
     *  11.集群创建
     */
    CLUSTER_CREATE("11", "Cluster create"),

    /**
     *  12.集群删除
     */
    CLUSTER_DELETE("12", "Cluster delete"),

    /**
     * 13.集群的节点扩容
     */
    CLUSTER_EXPAND("13", "Cluster expand"),

    /**
     * 14.集群节点缩容
     */
    CLUSTER_SHRINK("14", "Cluster shrink"),

    /**
     *  15.集群停止
     */
    CLUSTER_STOP("15", "Cluster stop"),

    /**
     *  16.集群恢复
     */
    CLUSTER_RESUME("16", "Cluster resume"),

    /**
     * 17.集群的容量扩容
     */
    CLUSTER_EXPAND_CAPACITY("17", "Cluster expand capacity"),

    /**
     * 18.集群的容量缩容
     */
    CLUSTER_SHRINK_CAPACITY("18", "Cluster shrink capacity"),

    /**
     * 19.强制删除节点
     */
    CLUSTER_FORCE_DELETE_NODE("19", "Cluster force delete Node"),

    /**
     * 20.Bootstrap脚本
     */
    CLUSTER_BOOTSTRAP("20", "Cluster execute bootstrap scripts"),

    /**
     * 21.安装补丁
     */
    CLUSTER_PATCH_INSTALL("21", "Cluster patch install"),

    /**
     * 22.卸载补丁
     */
    CLUSTER_PATCH_UNINSTALL("22", "Cluster patch uninstall"),

    /**
     * 23.日志收集
     */
    LOG_COLLECTION("23", "Log collection"),

    /**
     *  24.集群启动
     */
    CLUSTER_START("24", "Cluster start"),

    /**
     *  25.OMS故障恢复启动
     */
    OMS_CLUSTER_START("25", "OMS Cluster start"),

    /**
     *  26.OMS故障恢复停止
     */
    OMS_CLUSTER_STOP("26", "OMS Cluster stop"),

    /**
     * 27.集群新增Service
     */
    ADD_SERVICE("27", "Add Service"),

    /**
     * 28.集群删除Service
     */
    DELETE_SERVICE("28", "Delete Service"),

    /**
     * 29.刷新客户端
     */
    REFRESH_CLIENT("29", "Refresh Client"),

    /**
     * 30.节点重装
     */
    NODE_REINSTALL("30", "Node Reinstall"),

    /**
     * 40.作业管理
     */
    JOB_MANAGEMENT("40", "Job management"),

    /**
     * 42.连接
     */
    CONNECTION("42", "CONNECTION"),

    /**
     * 50.启停instance
     */
    INSTANCE_OPERATION("50", "Instance start/stop"),

    /**
     * 60.移除ssh公私钥
     */
    SSH_KEY_REMOVE("60", "Remove ssh key"),

    /**
     * 70.配置备份
     */
    CONFIGURATION_BACKUP("70", "BackUp configuration"),

    /**
     * 71.配置修改和生效
     */
    CONFIGURATION_UPDATE("71", "Update and save configuration"),

    /**
     * 72.配置资源回滚
     */
    CONFIGURATION_ROLLBACK("72", "Rollback configuration"),

    /**
     * 73.客户端下载
     */
    DRIVER_DOWNLOAD("73", "Driver Download"),

    /**
     * 74.资源池操作
     */
    RESOURCE_POOL_OPERATION("74", "Resourcepool operation"),

    /**
     * 75.sudo执行Bootstrap脚本
     */
    CLUSTER_BOOTSTRAP_SUDO("75", "Cluster execute bootstrap scripts sudo"),

    /**
     *  76.同步配置
     */
    SYNC_CONFIGURATION("76", "Sync configuration"),

    /**
     *  77.开启lakeFormation
     */
    ENABLE_LAKEFORMAT("77", "Enable LakeFormation"),

    /**
     *  78.关闭lakeFormation
     */
    DISABLE_LAKEFORMATION("78", "Disable LakeFormation"),

    /**
     *  79.节点退服/节点恢复
     */
    NODE_DECOMMISSION_OR_RECOMMISSION("79", "Node decommission or recommission"),

    /**
     * 隔离磁盘
     */
    DISK_ISOLATION("80", "Disk isolation");


    /**
     * Every code shown is two digits with a nonzero first digit. ErrorCodeUtils joins it with one
     * more digit and a sub-code and parses the result as an int, so a code such as "05" would lose
     * its leading zero ("05" + "4" + "11" parses to 5411, four digits). That result would then
     * fail the five-digit length checks used when decoding.
     */
    private String code;
    /**
     * Display text only; nothing here or in ErrorCodeUtils derives a value from it.
     */
    private String desc;

    /**
     * Both fields are set once here and never reassigned, so each constant's code and description
     * stay fixed for the life of the program.
     */
    ClusterActionType(String code, String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * Returned as a String so callers join it as text rather than add it as a number;
     * CLUSTER_CREATE yields "11", which becomes the first two digits of 11411.
     */
    public String getCode() {
        return code;
    }

    public String getDesc(){
        return desc;
    }
}
