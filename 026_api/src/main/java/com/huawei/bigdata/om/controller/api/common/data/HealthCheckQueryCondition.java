/*
 * Paging, sorting and filter parameters for a report query: limit and offset pick the page,
 * orderBy and an OrderEnum set the sort, and status and type filter as strings.
 */
package com.huawei.bigdata.om.controller.api.common.data;

import lombok.Data;

import java.io.Serializable;

@Data
public class HealthCheckQueryCondition implements Serializable {
    private static final long serialVersionUID = 1L;

    private int limit;

    private int offset;

    private OrderEnum order;

    private String orderBy;

    private String status;

    private String type;

    /**
     * Sort direction of the report list.
     */
    public enum OrderEnum {
        ASC, DESC
    }
}
