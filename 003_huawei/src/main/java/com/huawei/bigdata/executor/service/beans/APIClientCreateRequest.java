package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * A request to the manager to create a cluster client: its type, platform and folder.
 */
@Data
public class APIClientCreateRequest {
    private com.huawei.bigdata.executor.service.beans.APIClientType clientType;

    private String creationPath;

    private String platform;

    private Boolean retainOnServer;
}
