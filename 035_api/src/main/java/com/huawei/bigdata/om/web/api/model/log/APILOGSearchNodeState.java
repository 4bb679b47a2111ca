/*
 * Per-node search status: finished, still running, or failed.
 */
package com.huawei.bigdata.om.web.api.model.log;

public enum APILOGSearchNodeState {

    /**
     * 检索完毕
     */
    COMPLETE,

    /**
     * 检索进行中
     */
    INPROGRESS,

    /**
     * 检索失败
     */
    FAILED


}
