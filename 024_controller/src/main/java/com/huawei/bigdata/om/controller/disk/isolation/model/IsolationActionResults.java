/*
 * Carries a success flag and the error text of failed instances, with Lombok-generated accessors.
 */
package com.huawei.bigdata.om.controller.disk.isolation.model;

import lombok.Data;

/**
 * Description: 加减盘操作结果实体类
 *
 */
@Data
public class IsolationActionResults {
    private boolean success;

    private String failedInstancesErrMsg;
}
