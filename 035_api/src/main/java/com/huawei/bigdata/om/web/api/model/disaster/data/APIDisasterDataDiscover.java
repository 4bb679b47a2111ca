/*
 * Returns discovered service data with a total count kept apart from the list.
 */
package com.huawei.bigdata.om.web.api.model.disaster.data;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIDisasterDataDiscover {
    /**
     * Set on its own; nothing here ties it to the size of data.
     */
    @ApiModelProperty("total count")
    private int totalCount;

    @ApiModelProperty("data")
    private List<APIDisasterServiceData> data = new ArrayList<>();
}
