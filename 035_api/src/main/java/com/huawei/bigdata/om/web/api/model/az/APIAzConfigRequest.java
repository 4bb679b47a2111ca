/*
 * Holds an AZ disaster-recovery configuration request: the AZ list, distances between AZs, HDFS
 * directory policies, resource pools, queue configs and two Yarn flags. The lists have no
 * initializers and stay null unless set, unlike the two flags.
 */
package com.huawei.bigdata.om.web.api.model.az;

import com.huawei.bigdata.om.web.api.model.disaster.APIHdfsDisasterDirectory;
import com.huawei.bigdata.om.web.api.model.tenant.APIResourcePool;
import com.huawei.bigdata.om.web.api.model.tenant.superior.APISSQueueView;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.List;

@Data
public class APIAzConfigRequest {
    @ApiModelProperty("AZ列表")
    private List<APIAzInfo> azInfoList;

    @ApiModelProperty("容灾az拓扑信息")
    private List<APIAzConfigDistance> configDistances;

    @ApiModelProperty("HDFS容灾目录策略")
    private List<APIHdfsDisasterDirectory> hdfsDisasterDirectories;

    @ApiModelProperty("容灾资源池列表")
    private List<APIResourcePool> resourcePoolList;

    @ApiModelProperty("容灾资源队列列表")
    private List<APISSQueueView> queueConfigs;

    /**
     * Both Yarn flags start as UNKNOWN, so an unset flag reads as UNKNOWN rather than null.
     */
    @ApiModelProperty("yarn允许数据迁移标识")
    private APIYarnAZType yarnAllowData = APIYarnAZType.UNKNOWN;

    @ApiModelProperty("yarn允许数据控制标识")
    private APIYarnAZType yarnAllowControl = APIYarnAZType.UNKNOWN;
}
