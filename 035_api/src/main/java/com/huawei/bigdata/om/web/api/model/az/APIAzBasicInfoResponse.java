/*
 * Wraps the list of AZ summaries the API returns; the list starts empty rather than null.
 */
package com.huawei.bigdata.om.web.api.model.az;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class APIAzBasicInfoResponse 
{
    /** 
    * Azone列表
    */
    @ApiModelProperty("Azone列表")
    private List<APIAzBasicInfoModel> azones = new ArrayList<APIAzBasicInfoModel>();
}
