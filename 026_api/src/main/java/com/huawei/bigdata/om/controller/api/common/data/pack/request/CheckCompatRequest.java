/*
 * Lists pack file paths for a compatibility check, bound to XML rooted at packsToBeCheck where
 * each path is a path element inside a packPathList wrapper.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "packsToBeCheck")
@XmlAccessorType(XmlAccessType.FIELD)
public class CheckCompatRequest {
    @XmlElementWrapper(name = "packPathList")
    @XmlElement(name = "path")
    private List<String> packPathList;
}
