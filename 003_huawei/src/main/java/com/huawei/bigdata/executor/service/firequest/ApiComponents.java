/*
 * Response bean holding a list of ApiComponent entries on top of the fields inherited from
 * APIErrorResponse.
 */
package com.huawei.bigdata.executor.service.firequest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.huawei.bigdata.executor.service.beans.APIErrorResponse;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiComponents extends APIErrorResponse {
    @Getter
    @Setter
    private List<ApiComponent> components;
}
