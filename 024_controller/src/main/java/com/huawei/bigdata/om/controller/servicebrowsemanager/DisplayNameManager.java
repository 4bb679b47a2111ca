/*
 * Forwards a display-name browse request to a single host as a synchronous maintenance operation.
 * The request is serialized to JSON and sent as the operation command with a DISPLAY_NAME_BROWSE:
 * prefix, targeting the request's cluster and host IP. The response from MaintenanceHandler is
 * returned unchanged after its first result is logged.
 */
package com.huawei.bigdata.om.controller.servicebrowsemanager;

import com.huawei.bigdata.om.common.utils.JsonUtil;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceRequest;
import com.huawei.bigdata.om.controller.api.common.maintenance.ControllerMaintenanceResponse;
import com.huawei.bigdata.om.controller.api.common.maintenance.OperationTypeEnum;
import com.huawei.bigdata.om.controller.api.common.servicebrowse.DisplayNameBrowseRequest;
import com.huawei.bigdata.om.controller.rest.resources.MaintenanceHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DisplayNameManager {
    private static final Logger LOG = LoggerFactory.getLogger(DisplayNameManager.class);

    @Autowired
    private MaintenanceHandler maintenanceHandler;

    public ControllerMaintenanceResponse pushDisplayName(DisplayNameBrowseRequest displayNameBrowseRequest){
        ControllerMaintenanceRequest maintenanceRequest = new ControllerMaintenanceRequest();
        List<String> ipList = new ArrayList<String>();
        // The host IP is the only entry in the instance list, so exactly one target is addressed.
        ipList.add(displayNameBrowseRequest.getHostIp());
        maintenanceRequest.setClusterId(displayNameBrowseRequest.getClusterId());
        maintenanceRequest.setInstanceIdList(ipList);
        maintenanceRequest.setOperationCmd("DISPLAY_NAME_BROWSE:"+ JsonUtil.object2Json(displayNameBrowseRequest));
        maintenanceRequest.setOperationType(OperationTypeEnum.SYN.toString());
        maintenanceRequest.setRecvTime(System.currentTimeMillis());
        maintenanceRequest.setStack("DEFAULT_STACK");
        ControllerMaintenanceResponse response = maintenanceHandler.maintenance(maintenanceRequest);
        // Reads only the first entry of the response list; an empty list makes get(0) throw
        // IndexOutOfBoundsException before the response is returned.
        LOG.info("==========response {} .",response.getRspList().get(0).getResult());
        return response;
    }

}
