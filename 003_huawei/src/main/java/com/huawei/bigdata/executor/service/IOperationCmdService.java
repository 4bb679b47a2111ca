/*
 * Contract that starts a script task for an operation request and later looks up that task's
 * result by its task id.
 */
package com.huawei.bigdata.executor.service;

import com.huawei.bigdata.executor.service.beans.OperationResultResponse;
import com.huawei.bigdata.executor.service.clustersetup.OperationRequest;

public interface IOperationCmdService {

    void executeScriptTask(OperationRequest cmdRequest, String path, String task) throws Exception;

    OperationResultResponse queryResult(String taskId);

}
