/*
 * Batches several shield requests into one body, and each entry names its own service and alarms.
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
public class APIAlarmShieldRequests {
    /**
     * Starts as an empty list.
     */
    @ApiModelProperty("屏蔽列表")
    private List<APIAlarmShieldRequest> shieldRequests = new ArrayList<>();
}
