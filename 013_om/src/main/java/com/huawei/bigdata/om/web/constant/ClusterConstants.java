/*
 * Fixed text values for cluster states: an upper-case node-upgrade marker and lower-case running,
 * abnormal and failed words.
 */
package com.huawei.bigdata.om.web.constant;

public class ClusterConstants {
    public static final String CLUSTER_STATE_NODES_UPGRADE = "NODES_UPGRADE";
    public static final String CLUSTER_STATE_RUNNING = "running";
    public static final String CLUSTER_STATE_ERROR = "abnormal";
    public static final String CLUSTER_STATE_FAILED = "failed";
}
