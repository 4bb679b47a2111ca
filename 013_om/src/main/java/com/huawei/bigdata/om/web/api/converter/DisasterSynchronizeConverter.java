/*
 * Turns a disaster-recovery host synchronization request into the controller's SynchronizeHosts.
 * Each host in the request's existing-host list and delete-host list is copied into the matching
 * list of a new SynchronizeHosts, keeping order. Only the business IP and hostname of a host are
 * carried over.
 */
package com.huawei.bigdata.om.web.api.converter;

import com.huawei.bigdata.om.controller.api.model.disaster.SynchronizeHost;
import com.huawei.bigdata.om.controller.api.model.disaster.SynchronizeHosts;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeHost;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSynchronizeHostsRequest;

/**
 * 容灾主机同步的转换
 */
public class DisasterSynchronizeConverter {

    /**
     * 将APIDisasterSynchronizeHostsRequest转换为SynchronizeHosts
     *
     * @param synchronizeHostsRequest APIDisasterSynchronizeHostsRequest
     * @return SynchronizeHosts
     */
    public static SynchronizeHosts convert2SynchronizeHosts(APIDisasterSynchronizeHostsRequest synchronizeHostsRequest){
        SynchronizeHosts synchronizeHosts = new SynchronizeHosts();
        // 所有的主机进行转换
        for (APIDisasterSynchronizeHost synchronizeHost : synchronizeHostsRequest.getExistHosts()) {
            // Hosts are appended to the list returned by getExistHosts(), and hosts to delete are
            // appended to the list from getDeleteHosts() in the next loop.
            synchronizeHosts.getExistHosts().add(convert2SynchronizeHost(synchronizeHost));
        }
        for (APIDisasterSynchronizeHost synchronizeHost : synchronizeHostsRequest.getDeleteHosts()) {
            synchronizeHosts.getDeleteHosts().add(convert2SynchronizeHost(synchronizeHost));
        }
        return synchronizeHosts;
    }

    /**
     * 将APIDisasterSynchronizeHost转换为SynchronizeHost
     *
     * @param originSynchronizeHost APIDisasterSynchronizeHost
     * @return SynchronizeHost
     */
    private static SynchronizeHost convert2SynchronizeHost(APIDisasterSynchronizeHost originSynchronizeHost){
        SynchronizeHost newSynchronizeHost = new SynchronizeHost();
        // The copy is field by field into a new SynchronizeHost, so later changes to the request
        // host do not reach it.
        newSynchronizeHost.setBusinessIp(originSynchronizeHost.getBusinessIp());
        newSynchronizeHost.setHostname(originSynchronizeHost.getHostname());
        return newSynchronizeHost;
    }
}
