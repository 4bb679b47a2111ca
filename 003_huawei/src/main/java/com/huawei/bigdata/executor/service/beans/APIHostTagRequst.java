package com.huawei.bigdata.executor.service.beans;

import java.util.List;

import lombok.Data;

/**
 * Hosts to tag on the manager, with the tag status.
 */
@Data
public class APIHostTagRequst {
    private com.huawei.bigdata.executor.service.beans.APIHostTagStatus apiHostTagStatus;

    private List<String> hosts;
}
