/*
 * Lombok-generated bean for search progress: the task id and overall state, the matched details
 * with a total count, and the status of each node.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APILogSearchResult {


    @ApiModelProperty("检索任务ID")
    private long searchId;

    @ApiModelProperty("检索任务状态")
    private APILogSearchState searchState;

    @ApiModelProperty("检索结果详情列表")
    private List<APILogSearchDetail> details = new ArrayList<>();

    @ApiModelProperty("检索结果总条目")
    private int total;

    @ApiModelProperty("检索节点状态")
    private List<APILogSearchNode> logSearchNodes = new ArrayList<>();

    /**
     * Every new result starts as INPROGRESS, so it reports a running search until a caller sets
     * another state.
     */
    public APILogSearchResult() {
        this.searchState = APILogSearchState.INPROGRESS;
    }
}
