/*
 * Holds a list of PwdStatusInfo entries, null until set; unlike its neighbours it extends no
 * Response.
 */
package com.huawei.bigdata.om.web.model.proto.database;

import java.util.List;

/**
 * 主备OM状态,各DB密码状态
 */
public class PasswordStatusResponse {
    private List<PwdStatusInfo> statusList;

    public List<PwdStatusInfo> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<PwdStatusInfo> statusList) {
        this.statusList = statusList;
    }
}
