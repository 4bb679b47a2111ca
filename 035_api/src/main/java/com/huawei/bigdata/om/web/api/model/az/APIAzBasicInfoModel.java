/*
 * Carries one AZ's summary for the API: health state, Yarn and HDFS health ratios as strings, node
 * count, and memory, CPU and disk totals and usage as ints, each with its own unit string, plus
 * storage entries per nameService. Lombok's @Data generates the accessors, equals, hashCode and
 * toString.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzBasicInfoModel {

    @ApiModelProperty("AZ名称")
    private String name;

    /**
     * Starts as UNKNOWN, so a model whose health was never set still reports a defined state
     * instead of null.
     */
    @ApiModelProperty("健康状态")
    private APIAzBasicInfoModelHealthState healthStatus = APIAzBasicInfoModelHealthState.UNKNOWN;

    @ApiModelProperty("Yarn健康比")
    private String yarnHealthRate;

    @ApiModelProperty("HDFS健康比")
    private String hdfsHealthRate;

    @ApiModelProperty("AZ下节点数")
    private int nodes;

    @ApiModelProperty("AZ总内存")
    private int memoryTotal;

    @ApiModelProperty("AZ已经使用内存")
    private int usedMemory;

    @ApiModelProperty("AZ内存单位")
    private String memoryUnit;

    @ApiModelProperty("AZ总CPU核数")
    private int cpuTotal;

    @ApiModelProperty("AZ已经使用cpu核数")
    private int cpuUsed;

    @ApiModelProperty("AZ CPU核数单位")
    private String cpuCoresUnit;

    @ApiModelProperty("AZ存储总量")
    private int totalHardDiskSpace;

    @ApiModelProperty("AZ已经使用存储数")
    private int usedHardDiskSpace;

    @ApiModelProperty("AZ存储单位")
    private String hardDiskSpaceUnit;

    /**
     * Starts empty, so entries can be added without a null check.
     */
    @ApiModelProperty("存储列表，按照nameService统计")
    private List<APIAzStorage> storage = new ArrayList<APIAzStorage>();

    @ApiModelProperty("AZ容灾演练标识")
    private String azPracticeStatus;
}
