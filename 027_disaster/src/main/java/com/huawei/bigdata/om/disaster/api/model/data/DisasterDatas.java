/*
 * Holds a list of component data items, which starts empty rather than null.
 */
package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

@Data
public class DisasterDatas {
    private List<ComponentData> componentDatas = new ArrayList<>();
}
