/*
 * Serializable list of QueryHostInfo entries with a separate integer totalCount; nothing here
 * keeps the count equal to the list size.
 */
package com.huawei.bigdata.om.controller.api.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class QueryHostsBasicInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<QueryHostInfo> hosts;

    private int totalCount;
}
