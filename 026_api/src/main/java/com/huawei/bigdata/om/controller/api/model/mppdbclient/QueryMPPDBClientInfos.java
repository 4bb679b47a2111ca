/*
 * JAXB result wrapper pairing a count with a list of client info models; nothing here ties the
 * count to the list size.
 */
package com.huawei.bigdata.om.controller.api.model.mppdbclient;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@XmlRootElement(name = "queryMPPDBClientInfos")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class QueryMPPDBClientInfos {
    int totalCount;
    List<MPPDBClientInfoModel> mppdbClientInfoModels;
}
