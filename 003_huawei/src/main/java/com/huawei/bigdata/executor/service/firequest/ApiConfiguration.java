package com.huawei.bigdata.executor.service.firequest;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A configuration item in the manager's REST API v2: the file it belongs to, its name and value.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ApiConfiguration {
    private String configFile;

    private String name;

    private String value;
}
