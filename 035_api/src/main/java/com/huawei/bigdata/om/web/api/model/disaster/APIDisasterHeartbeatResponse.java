/*
 * Describes one disaster-recovery heartbeat reply: the version, the cluster role, whether
 * protection is on, a state timestamp, the current operation, each protection group's state and
 * the sync cluster info. The operation starts as NA and the group list starts empty, so a reply
 * built without setting them reports these defaults rather than null.
 */
package com.huawei.bigdata.om.web.api.model.disaster;

import com.huawei.bigdata.om.web.api.model.disaster.operation.APIDisasterOperation;
import com.huawei.bigdata.om.web.api.model.disaster.protect.APIDisasterClusterRole;
import com.huawei.bigdata.om.web.api.model.disaster.sync.APIDisasterSyncClusterInfo;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterHeartbeatResponse {
    /**
     * Manager版本号
     */
    @ApiModelProperty(value = "Manager版本号")
    private String version;

    /**
     * 主用标记
     */
    @ApiModelProperty(value = "主用标记")
    private APIDisasterClusterRole role;

    /**
     * 容灾保护标记
     */
    @ApiModelProperty(value = "容灾保护标记")
    private boolean enableProtect;

    /**
     * 状态时间戳
     */
    @ApiModelProperty(value = "容灾状态时间戳")
    private long stateTimestamp;

    /**
     * 操作状态
     */
    @ApiModelProperty(value = "当前操作状态")
    private APIDisasterOperation operation = APIDisasterOperation.NA;

    /**
     * 保护组状态
     */
    @ApiModelProperty(value = "保护组状态")
    private List<APIDisasterHeartbeatProtectGroup> protectGroups = new ArrayList<>();

    /**
     * 集群信息
     */
    @ApiModelProperty(value = "集群信息")
    private APIDisasterSyncClusterInfo syncClusterInfo;
}
