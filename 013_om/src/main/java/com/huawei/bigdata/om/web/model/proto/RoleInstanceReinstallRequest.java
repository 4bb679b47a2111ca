/*
 * Extends the role instance delete request with a single cleanupData flag, which stays false
 * unless setCleanupData is called.
 */
package com.huawei.bigdata.om.web.model.proto;

import com.huawei.bigdata.om.web.model.proto.roleinstance.RoleInstanceDeleteRequest;

/**
 * <p>
 * 功能描述     角色实例 重新安装 请求数据模型
 *
 */
public class RoleInstanceReinstallRequest extends RoleInstanceDeleteRequest
{
    /**
     * 是否清理数据
     */
    private boolean cleanupData;

    public boolean isCleanupData()
    {
        return cleanupData;
    }

    public void setCleanupData(boolean cleanupData)
    {
        this.cleanupData = cleanupData;
    }
}
