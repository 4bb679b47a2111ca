/*
 * Request that pairs a data category, data source and instance with regular expressions, given
 * both as parent-directory and regexp pairs and as one string.
 */
package com.huawei.bigdata.om.controller.api.common.backup;

import com.huawei.bigdata.om.controller.api.common.backup.model.RegexpData;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class RegexpRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private String categoryName;

    private String dataSource;

    private String instanceName;

    private List<RegexpData> regexpDataList;

    private String regexps;
}
