package com.huawei.bigdata.executor.service.beans;

import java.util.List;

import lombok.Data;

/**
 * The hosts of a host operation (decommission, recommission).
 */
@Data
public class NodeOperateRequest {
    private List<String> nodes;
}
