package com.huawei.bigdata.distribution.model;

/**
 * 定义资源
 */
public class Resource {
    /**
     * 校验服务中每个节点失败错误信息
     */
    public static final String VERIFY_NODE_CANNOT_CONNECT =
            "The command is not executed completely because the node '%s' can not be connected.";
}
