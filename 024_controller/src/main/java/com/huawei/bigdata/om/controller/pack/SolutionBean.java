/*
 * JAXB type for one solution entry: an id attribute, the pack names under a packs wrapper and the
 * version strings under a versions wrapper, readable only through getters.
 */
package com.huawei.bigdata.om.controller.pack;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "solution")
public class SolutionBean {

    @XmlAttribute(name = "id")
    private String id;

    /**
     * Declared as ArrayList but handed out through getPackList as a plain List.
     */
    @XmlElementWrapper(name = "packs")
    @XmlElement(name = "pack")
    private ArrayList<String> packList;

    @XmlElementWrapper(name = "versions")
    @XmlElement(name = "version")
    private List<String> versionList;

    public String getId() {
        return id;
    }

    public List<String> getPackList() {
        return packList;
    }

    public List<String> getVersionList() {
        return versionList;
    }
}
