package com.huawei.bigdata.executor.service.resourcepool;

import com.huawei.bigdata.executor.domain.ResourcePoolInfo;
import com.huawei.bigdata.executor.domain.ResourcePoolSimpleInfoList;
import com.huawei.bigdata.executor.exception.ResourcePoolOperationException;
import com.huawei.bigdata.executor.service.TaskResponse;

import java.util.List;

/**
 * Contract for listing resource pools, reading one pool and adding hosts to pools. Every method
 * reports failure as ResourcePoolOperationException.
 */
public interface IResourcePoolService {
    /**
     * get resourcepool name list
     *
     * @return
     * @throws ResourcePoolOperationException
     */
    ResourcePoolSimpleInfoList getResourcePoolSimpleList() throws ResourcePoolOperationException;

    /**
     * get resourcepool detailed information according to resourcepool name
     *
     * @return
     * @throws ResourcePoolOperationException
     */
    ResourcePoolInfo getSpecifyResourcePoolInfo(String resourcePoolName) throws ResourcePoolOperationException;

    /**
     * add hosts to resourcepool
     *
     * @return
     * @throws ResourcePoolOperationException
     */
    TaskResponse modifyResourcePool(List<ResourcePoolInfo> resourcePoolInfoList) throws ResourcePoolOperationException;
}
