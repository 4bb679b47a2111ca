/*
 * Static helper that turns one role instance into a link labelled with the given role name alone,
 * without a host, and pointing at the instance's web UI address.
 */
package com.huawei.bigdata.om.web.adapter.monitor.service;

import com.huawei.bigdata.om.controller.api.model.RoleInstance;
import com.huawei.bigdata.om.web.model.monitor.LinkValue;

public class SummaryUtil
{
    /**
     * 构造角色实例的LinkValue对象
     * 
     * @param roleName 角色名
     * @param instance 角色实例
     * @return 返回LinkValue对象
     */
    public static LinkValue constructLinkValue(String roleName, RoleInstance instance)
    {
        LinkValue activeValue = new LinkValue();
        activeValue.setTitle(roleName);

        // 设置WebUI地址
        String webUIAddress = instance.getWebUIAddress();
        activeValue.setUrl(webUIAddress);
        return activeValue;
    }
}
