/*
 * Lists the name services of one cluster, given by an int id and a name.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIBackupNameService {
    @ApiModelProperty("cluster id")
    private int clusterId;

    @ApiModelProperty("cluster name")
    private String clusterName;

    /**
     * Initialised empty.
     */
    @ApiModelProperty("name services")
    private List<String> nameServices = new ArrayList<>();
}
