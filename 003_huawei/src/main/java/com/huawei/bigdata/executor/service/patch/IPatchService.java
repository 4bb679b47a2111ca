package com.huawei.bigdata.executor.service.patch;

import com.huawei.bigdata.executor.service.TaskResponse;
import com.huawei.bigdata.executor.service.beans.RESTResponse;
import com.huawei.bigdata.executor.service.beans.patch.ClusterPatchesResponse;
import com.huawei.bigdata.executor.service.beans.patch.PatchRequest;

/**
 * Patch操作的接口定义。
 * 
 */
public interface IPatchService {
    /**
     * Patch安装。
     * 
     * @param request Patch请求。
     * @return TaskResponse
     */
    TaskResponse installPatch(PatchRequest request);

    /**
     * Patch卸载。
     * 
     * @param request Patch请求。
     * @return TaskResponse
     */
    TaskResponse uninstallPatch(PatchRequest request);

    /**
     * Patch列表查询。
     * 
     * @return RESTResponse
     */
    RESTResponse<ClusterPatchesResponse> listPatches();
}
