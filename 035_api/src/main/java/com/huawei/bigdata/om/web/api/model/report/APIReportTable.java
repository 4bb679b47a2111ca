/*
 * Wraps a list of table rows with a total count. The rows list starts empty, while totalCount is a
 * boxed Integer that stays null until set.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIReportTable {
    @ApiModelProperty("数据值列表")
    private List<APIReportTableData> datas = new ArrayList<>();

    @ApiModelProperty("总条数")
    private Integer totalCount;
}
