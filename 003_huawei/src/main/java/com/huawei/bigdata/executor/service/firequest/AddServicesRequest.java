/*
 * Lombok @Data request bean for adding services, holding service parameters, hosts, node groups
 * and two boolean flags; null fields are left out when serialized.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class AddServicesRequest {
    private List<ServiceParam> servicesParamList;

    private List<ApiHostModel> hosts;

    /**
     * Starts as an empty list, so it is non-null unless set to null explicitly.
     */
    private List<NodeGroup> nodeGroups = new ArrayList<>();

    private boolean isRetry;

    private boolean isContainHcPort = false;
}
