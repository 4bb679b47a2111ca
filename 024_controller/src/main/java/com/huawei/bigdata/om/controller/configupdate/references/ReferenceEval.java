package com.huawei.bigdata.om.controller.configupdate.references;

import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * 引用取值基类.
 *
 */
public interface ReferenceEval
{
    /**
     * 引用取值.
     * @param entity 被管理的实体
     * @return 引用的值
     *
     */
    public abstract String getValue(ManagedEntity<?, ?, ?> entity);
}
