package com.huawei.bigdata.executor.service.beans;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Hosts for the manager to decommission or recommission.
 */
@AllArgsConstructor
@Data
@NoArgsConstructor
public class APIHostOperateRequest {
    private List<String> hosts;
}
