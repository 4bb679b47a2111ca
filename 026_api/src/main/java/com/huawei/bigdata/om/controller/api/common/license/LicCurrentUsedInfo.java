/*
 * Current licence usage: a DR mark, a licence version and the used items for each product. The
 * item list starts empty.
 */
package com.huawei.bigdata.om.controller.api.common.license;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class LicCurrentUsedInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String drMark;

    private List<LicUsedItem> licUsedItems = new ArrayList<>();

    private String licenseVersion;
}
