package com.huawei.bigdata.executor.fibean;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The id of a command that the manager started.
 */
@AllArgsConstructor
@Data
@NoArgsConstructor
public class CommandIDResponse {
    private long commandId;
}
