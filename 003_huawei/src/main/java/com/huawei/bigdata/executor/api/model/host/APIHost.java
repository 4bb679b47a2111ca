package com.huawei.bigdata.executor.api.model.host;

import lombok.Data;

/**
 * A host to reinstall.
 */
@Data
public class APIHost {
    private String hostName;
}
