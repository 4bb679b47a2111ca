package com.huawei.bigdata.om.disaster.api.model.conflicheckmodel;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A service and the data it would protect, checked for conflicts before a protect group is made.
 */
@XmlRootElement(name = "disasterProtectService")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DisasterProtectService {
    private String name;
    private String componentName;
    private String displayName;
    private String nameService;
    private List<DisasterProtectData> data = new ArrayList<>();
}
