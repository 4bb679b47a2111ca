/*
 * Callback contract that receives a ManagedNode when that node is created and when it is deleted.
 */
package com.huawei.bigdata.om.controller.service.managed.intf;

import com.huawei.bigdata.om.controller.service.managed.model.ManagedNode;

public interface NodeListener
{
    void nodeCreated(ManagedNode node);

    void nodeDeleted(ManagedNode node);
}
