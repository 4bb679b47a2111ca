/*
 * Serializable request carrying only service pairs; the list starts empty, so the getter returns
 * no null until set.
 */
package com.huawei.bigdata.om.controller.api.model.disaster;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Data
public class DRConfigUpdateRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<DRServicePairRequest> servicePairInfos = new ArrayList<>();
}
