/*
 * Describes one resource pool of a cluster for the REST API: its name, member hosts, sharing type,
 * capacity and label, with Lombok generating the accessors.
 */
package com.huawei.bigdata.om.web.api.model.tenant;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * APP 资源池对象
 *
 */
@Data
public class APIResourcePool {

    @ApiModelProperty(value = "集群ID")
    private int clusterId;

    @ApiModelProperty(value = "资源池名称", required = true)
    private String name;

    /**
     * Initialised empty so hosts can be added without a null check.
     */
    @ApiModelProperty(value = "主机名列表")
    private List<APIResourcePoolHost> hosts = new ArrayList<>();

    @ApiModelProperty(value = "类型", required = true)
    private ResourcePoolType type;

    /**
     * vcores and memory are primitives, so an unset value reads as 0 cores or 0 MB.
     */
    @ApiModelProperty(value = "虚拟核数，单位个")
    private int vcores;

    @ApiModelProperty(value = "内存，单位MB")
    private int memory;

    @ApiModelProperty(value = "资源标签(超级调度器专用)")
    private String label;

    @ApiModelProperty(value = "主Az")
    private String primaryZone;

    @ApiModelProperty(value = "是否是默认资源池", required = true)
    private boolean defaultPool;

    /**
     * Has the same two constants as APIResourceRelationType but is a separate type, so values must
     * be converted between them.
     */
    public enum ResourcePoolType {
        SHARE, EXCLUSIVE
    }
}
