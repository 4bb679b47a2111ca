/*
 * Wraps the list of metric classifications in one Lombok data bean, so the API exchanges them as a
 * single object.
 */
package com.huawei.bigdata.om.web.api.model.alarm;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Data
@EqualsAndHashCode
@ToString
public class APIAlarmMetricClassifications {
    /**
     * Starts empty rather than null.
     */
    @ApiModelProperty("分类列表")
    private List<APIAlarmMetricClassification> classfications = new ArrayList<>();
}
