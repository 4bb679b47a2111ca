/*
 * Holds the name of a queue used for backup.
 */
package com.huawei.bigdata.om.web.api.model.backup;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
public class APIBackupQueue {
    @ApiModelProperty("queue name")
    private String queueName;
}
