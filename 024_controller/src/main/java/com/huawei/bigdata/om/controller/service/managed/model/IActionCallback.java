/*
 * Callback interface that is handed an ActionResult through its single call method.
 */
package com.huawei.bigdata.om.controller.service.managed.model;

import com.huawei.bigdata.om.controller.api.common.actions.ActionResult;

public interface IActionCallback {
    void call(ActionResult result);
}
