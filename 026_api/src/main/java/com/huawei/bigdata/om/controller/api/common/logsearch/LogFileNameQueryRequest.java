/*
 * Asks for the log file names at one IP for the listed categories; Lombok generates the accessors,
 * and the list starts empty.
 */
package com.huawei.bigdata.om.controller.api.common.logsearch;

import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class LogFileNameQueryRequest {
    private String ip = "";

    private List<Category> categoryList = new ArrayList<Category>();
}
