/*
 * Resolves a variable by handing the controller property reader that ResourceVariable finds for
 * the entity to the subclass, which picks out one property value.
 */
package com.huawei.bigdata.om.controller.configupdate.expressions;

import com.huawei.bigdata.om.controller.model.reader.ControllerPropertyReader;
import com.huawei.bigdata.om.controller.service.managed.intf.ManagedEntity;

/**
 * name：AbstractSsoVariable
 * <p>
 *  sso相关的表达式解析抽象类
 */
public abstract class AbstractSsoVariable extends ResourceVariable{

    @Override
    public String getValue(ManagedEntity<?, ?, ?> managedEntity) {
        return getControllerPropetyValue(super.getControllerPropertyReader(managedEntity));
    }

    /**
     * Receives the reader chosen for the entity and returns the value to substitute.
     */
    public abstract String getControllerPropetyValue(ControllerPropertyReader reader);
}
