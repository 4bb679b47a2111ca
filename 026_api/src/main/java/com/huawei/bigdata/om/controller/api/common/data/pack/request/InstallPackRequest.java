/*
 * Install request bound to a packInfo XML root, carrying an OS type, a CPU type and package paths.
 */
package com.huawei.bigdata.om.controller.api.common.data.pack.request;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

@Data
@XmlRootElement(name = "packInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class InstallPackRequest {
    /**
     * Package-private fields are still bound under field access.
     */
    @XmlElement(name = "osType")
    String osType;

    @XmlElement(name = "cpuType")
    String cpuType;

    /**
     * No wrapper here: each path appears as its own repeated packagePaths element.
     */
    @XmlElement(name = "packagePaths")
    private List<String> packagePaths;
}
