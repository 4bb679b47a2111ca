package com.huawei.bigdata.executor.service.step.response;

import com.huawei.bigdata.distribution.model.Node;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The result of a step run on nodes over SSH: whether it succeeded and the nodes it failed on.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StepResultResponse {
    private boolean success;

    private List<Node> failedNodeList = new ArrayList<>();
}
