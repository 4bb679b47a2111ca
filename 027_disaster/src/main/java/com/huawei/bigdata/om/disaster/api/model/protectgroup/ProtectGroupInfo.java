package com.huawei.bigdata.om.disaster.api.model.protectgroup;

import com.huawei.bigdata.om.disaster.api.model.data.DisasterDatas;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A protect group as handed to a plug-in: its settings and the data of the plug-in's service.
 */
@XmlRootElement(name = "protectGroupInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class ProtectGroupInfo {
    private ProtectGroupDetail protectGroupDetail;
    private DisasterDatas disasterDatas = new DisasterDatas();
}
