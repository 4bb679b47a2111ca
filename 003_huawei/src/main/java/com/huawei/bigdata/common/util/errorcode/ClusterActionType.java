/*
 * Lists the cluster operations that error codes are reported for, each with a two-digit code
 * string and a readable description. ErrorCodeUtils puts the code in front of a separator digit
 * and a sub code, and getMainErrorCode reads it back as the first two characters. Each code here
 * must therefore stay exactly two digits and unique, or parsed codes would be misread and map
 * entries overwritten. The numbering has gaps, for example none between 30 and 40.
 */
package com.huawei.bigdata.common.util.errorcode;

public enum ClusterActionType {
    /**
     * CLUSTER_DEFAULT has no table in ErrorCodeUtils, so descriptions for its codes come only from
     * the Common table.
     */
    CLUSTER_DEFAULT("10", "Cluster default"),
    CLUSTER_CREATE("11", "Cluster create"),
    CLUSTER_DELETE("12", "Cluster delete"),
    CLUSTER_EXPAND("13", "Cluster expand"),
    CLUSTER_SHRINK("14", "Cluster shrink"),
    CLUSTER_STOP("15", "Cluster stop"),
    CLUSTER_RESUME("16", "Cluster resume"),
    CLUSTER_EXPAND_CAPACITY("17", "Cluster expand capacity"),
    CLUSTER_SHRINK_CAPACITY("18", "Cluster shrink capacity"),
    CLUSTER_FORCE_DELETE_NODE("19", "Cluster force delete Node"),
    CLUSTER_BOOTSTRAP("20", "Cluster execute bootstrap scripts"),
    CLUSTER_PATCH_INSTALL("21", "Cluster patch install"),
    CLUSTER_PATCH_UNINSTALL("22", "Cluster patch uninstall"),
    LOG_COLLECTION("23", "Log collection"),
    CLUSTER_START("24", "Cluster start"),
    OMS_CLUSTER_START("25", "OMS Cluster start"),
    OMS_CLUSTER_STOP("26", "OMS Cluster stop"),
    ADD_SERVICE("27", "Add Service"),
    DELETE_SERVICE("28", "Delete Service"),
    REFRESH_CLIENT("29", "Refresh Client"),
    NODE_REINSTALL("30", "Node Reinstall"),
    JOB_MANAGEMENT("40", "Job management"),
    CONNECTION("42", "CONNECTION"),
    INSTANCE_OPERATION("50", "Instance start/stop"),
    SSH_KEY_REMOVE("60", "Remove ssh key"),
    CONFIGURATION_BACKUP("70", "BackUp configuration"),
    CONFIGURATION_UPDATE("71", "Update and save configuration"),
    CONFIGURATION_ROLLBACK("72", "Rollback configuration"),
    DRIVER_DOWNLOAD("73", "Driver Download"),
    RESOURCE_POOL_OPERATION("74", "Resourcepool operation"),
    SYNC_CONFIGURATION("76", "Sync configuration"),
    NODE_DECOMMISSION_OR_RECOMMISSION("77", "Node decommission or recommission");

    /**
     * Kept as a string so it concatenates directly: "10" + "4" + "03" gives the error code 10403.
     */
    private String code;

    private String desc;

    ClusterActionType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
