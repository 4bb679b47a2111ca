package com.huawei.bigdata.executor.api.model.host;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * reinstall host entity
 */
@Data
public class APIHostReinstallReq {

    /**
     * operate user name
     */
    private String operateUserName;
    /**
     * operate user password
     */
    private String operateUserPassword;

    /**
     * entity hosts
     */
    private List<APIHost> hosts = new ArrayList<APIHost>();

    /**
     * clean up data or not
     */
    private boolean cleanupData;

    /**
     * Says whether the hosts are replaced or reinstalled; it is null unless set.
     */
    private APIHostOperateType hostOperateType;
}
