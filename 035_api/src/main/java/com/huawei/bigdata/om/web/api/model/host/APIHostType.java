/*
 * Node types used to group host statistics: three single types, every combination of them, and
 * NOTUSE.
 */
package com.huawei.bigdata.om.web.api.model.host;

/**
 * 节点类型
 *
 */
public enum APIHostType {
    MN,
    CN,
    DN,
    MN_CN,
    MN_DN,
    CN_DN,
    MN_CN_DN,
    NOTUSE
}
