/*
 * Describes one file to send to a set of nodes: its name, its source and destination paths, and
 * the target node names, written as node elements inside a nodes wrapper.
 */
package com.huawei.bigdata.om.controller.api.common.data.update;

import lombok.Data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@Data
@XmlRootElement(name = "fileUnit")
@XmlAccessorType(XmlAccessType.FIELD)
public class FileDistributionUnit {
    private String fileName;
    private String srcPath;
    private String dstPath;

    @XmlElementWrapper(name = "nodes")
    @XmlElement(name = "node")
    private List<String> nodeList;

    /**
     * Overrides Lombok's getter so callers never get null: a null field is filled with an empty
     * list, which callers can then add nodes to directly.
     */
    public List<String> getNodeList() {
        if (nodeList == null) {
            nodeList = new ArrayList<String>();
        }
        return nodeList;
    }
}
