/*
 * Lombok-generated bean that reports how a request to stop an async log search ended: a status
 * that defaults to success, plus a description that defaults to empty.
 */
package com.huawei.bigdata.om.web.api.model.log;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class APIAsyncLogStopResponse {
    @ApiModelProperty("响应")
    private APILogStopResponse response = APILogStopResponse.SUC;

    @ApiModelProperty("相应描述信息")
    private String decription = "";



    /**
     * Covers three cases: everything stopped, everything failed, or a mix of successes and
     * failures.
     */
    public enum APILogStopResponse {

        /**
         * SUC：表示成功
         */
        SUC,

        /**
         * FAI：表示失败
         */
        FAI,

        /**
         * HAL：表示有些失败，有些成功
         */
        HAL;

    }

}
