package com.huawei.bigdata.om.disaster.api.model.data;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One directory of an HDFS full copy and where it goes on the peer.
 */
@XmlRootElement(name = "dataPath")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class DataPath {
    private String sourcePath;
    private String targetPath;
}
