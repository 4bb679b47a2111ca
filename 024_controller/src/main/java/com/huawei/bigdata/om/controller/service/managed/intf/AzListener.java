/*
 * Callback contract that receives a ManagedAz on its creation and deletion.
 */
package com.huawei.bigdata.om.controller.service.managed.intf;

import com.huawei.bigdata.om.controller.service.managed.model.ManagedAz;

public interface AzListener
{
    void azCreated(ManagedAz managedAz);

    void azDeleted(ManagedAz managedAz);
}
