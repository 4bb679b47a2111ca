/*
 * Decides whether a master-cluster user may manage disaster recovery. The user "admin" is accepted
 * at once. Any other user must hold privilege "1006002" among those IAMUtil fetches through the
 * given client for account type "0".
 */
package com.huawei.bigdata.om.web.api.service;

import com.huawei.bigdata.om.client.Client;
import com.huawei.bigdata.om.web.security.iam.util.IAMUtil;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DisasterResourceService extends BaseResourceService {

    private static final Logger log = LoggerFactory.getLogger(DisasterResourceService.class);

    @Autowired
    DisasterClientProvider disasterClientProvider;

    private static final String HUMAN_MACHINE_ACCOUNT = "0";

    private static final String USER_ADMIN = "admin";

    private static final String PERMISSION_DISASTER_MANAGEMENT = "1006002";

    /**
     * The name check is exact and case-sensitive, so "Admin" goes through the privilege lookup
     * like any other user.
     */
    public boolean checkMasterUserPrivileges(String masterClusterUser, Client controllerClient) {
        if (USER_ADMIN.equals(masterClusterUser)) {
            return true;
        }

        Set<String> userPrivileges = IAMUtil.getAllUserPrivilegs(controllerClient, masterClusterUser, HUMAN_MACHINE_ACCOUNT);
        if (userPrivileges.contains(PERMISSION_DISASTER_MANAGEMENT)) {
            return true;
        }
        return false;
    }

}
