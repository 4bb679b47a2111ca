/*
 * Result envelope pairing a count with a list of client info models, bound to
 * queryMPPDBClientInfos through field access.
 */
package com.huawei.bigdata.om.controller.api.model.mppdbclient;

import lombok.Data;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "queryMPPDBClientInfos")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class QueryMPPDBClientInfos {

    int totalCount;
    /**
     * Not initialised, so it stays null until set or unmarshalled.
     */
    List<MPPDBClientInfoModel> mppdbClientInfoModels;
}
