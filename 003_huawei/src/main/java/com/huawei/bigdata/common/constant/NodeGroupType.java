/*
 * Names the seven node group kinds and classifies a group name string as master, core or task by
 * comparing it, ignoring case, against the constant names. Each constant satisfies exactly one of
 * the three checks.
 */
package com.huawei.bigdata.common.constant;

/**
 * @description | 描述:   nodegroup 类型枚举
 */
public enum NodeGroupType {

    /**
     * MASTER NODE
     */
    MASTER_NODE_DEFAULT_GROUP,

    /**
     * CORE NODE
     */
    CORE_NODE_DEFAULT_GROUP,
    CORE_NODE_ANALYSIS_GROUP,
    CORE_NODE_STREAMING_GROUP,

    /**
     * TASK NODE
     */
    TASK_NODE_DEFAULT_GROUP,
    TASK_NODE_ANALYSIS_GROUP,
    TASK_NODE_STREAMING_GROUP;


    /**
     * @Description isTaskGroup () 方法描述:   判断是task 节点
     */
    public static boolean isTaskGroup(String name) {
        // The comparison ignores case, so task_node_analysis_group returns true; a null name
        // throws NullPointerException because the call is made on it.
        if (name.equalsIgnoreCase(TASK_NODE_DEFAULT_GROUP.name())
                || name.equalsIgnoreCase(TASK_NODE_ANALYSIS_GROUP.name())
                || name.equalsIgnoreCase(TASK_NODE_STREAMING_GROUP.name())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @Description isCoreGroup () 方法描述:   判断是core节点
     */
    public static boolean isCoreGroup(String name) {
        if (name.equalsIgnoreCase(CORE_NODE_DEFAULT_GROUP.name())
                || name.equalsIgnoreCase(CORE_NODE_ANALYSIS_GROUP.name())
                || name.equalsIgnoreCase(CORE_NODE_STREAMING_GROUP.name())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @Description isMasterGroup () 方法描述:   判断是master 节点
     */
    public static boolean isMasterGroup(String name) {
        // Only the single master constant matches; for example, MASTER_NODE_ANALYSIS_GROUP is not
        // a constant and returns false.
        if (name.equalsIgnoreCase(MASTER_NODE_DEFAULT_GROUP.name())) {
            return true;
        } else {
            return false;
        }
    }
}
