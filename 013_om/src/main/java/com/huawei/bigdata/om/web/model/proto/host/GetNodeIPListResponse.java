/*
 * Holds IP strings in a collection that starts as an empty ArrayList; only setIpList(null) makes
 * it null.
 */
package com.huawei.bigdata.om.web.model.proto.host;

import java.util.ArrayList;
import java.util.Collection;

public class GetNodeIPListResponse {
    Collection<String> ipList = new ArrayList<>();

    public Collection<String> getIpList() {
        return ipList;
    }

    public void setIpList(Collection<String> ipList) {
        this.ipList = ipList;
    }
}
