package com.huawei.bigdata.executor.service.beans;

import lombok.Data;

/**
 * A user of the manager.
 */
@Data
public class ManagerUser {
    private String userName;
}
