/*
 * Groups a named set of report data entries under a key value string; the entry list starts empty,
 * so it is not null unless a setter replaces it.
 */
package com.huawei.bigdata.om.web.api.model.report;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIReportDatas {
    @ApiModelProperty("name")
    private String name;

    @ApiModelProperty("key value")
    private String keyValue;

    @ApiModelProperty("datas")
    private List<APIReportData> datas = new ArrayList<>();
}
