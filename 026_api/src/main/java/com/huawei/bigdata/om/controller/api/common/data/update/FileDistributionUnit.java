/*
 * Describes one file to copy: its name, source path, destination path and the list of target
 * nodes. Serialized as fileUnit, with the nodes nested under a nodes wrapper.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="fileUnit")
@XmlAccessorType(XmlAccessType.FIELD)
@Data
public class FileDistributionUnit {

    private String fileName;
    private String srcPath;
    private String dstPath;

    /**
     * Each entry becomes its own node element inside a single nodes element.
     */
    @XmlElementWrapper(name="nodes")
    @XmlElement(name="node")
    private List<String> nodeList;

    public List<String> getNodeList() {
        // Lazy creation means callers always get a list they can add to, even after unmarshalling
        // XML that had no nodes element.
        if (null == nodeList) {
            nodeList = new ArrayList<String>();
        }
        return nodeList;
    }
}
