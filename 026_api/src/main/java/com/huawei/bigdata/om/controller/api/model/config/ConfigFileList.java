/*
 * Lists configuration file entries for XML under the root "configFilelist", writing each
 * ConfigFileInfo as a "configFile" element inside a "configFiles" wrapper.
 */
package com.huawei.bigdata.om.controller.api.model.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "configFilelist")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class ConfigFileList implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElementWrapper(name = "configFiles")
    @XmlElement(name = "configFile")
    private List<ConfigFileInfo> configFileInfoList = new ArrayList<>(0);

    public List<ConfigFileInfo> getConfigFileInfoList() {
        return configFileInfoList;
    }

    public void setConfigFileInfoList(List<ConfigFileInfo> configFileInfoList) {
        this.configFileInfoList = configFileInfoList;
    }
}
