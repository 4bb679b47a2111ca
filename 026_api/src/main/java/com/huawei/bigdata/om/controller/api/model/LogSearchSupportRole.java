/*
 * Serializable record naming a role and listing its log search Category values; the list field is
 * spelled categorys.
 */
package com.huawei.bigdata.om.controller.api.model;

import com.huawei.bigdata.om.controller.api.common.data.logsearch.Category;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class LogSearchSupportRole implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Category> categorys;

    private String name;
}
