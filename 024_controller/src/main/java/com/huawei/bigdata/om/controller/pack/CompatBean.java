/*
 * Maps a compatible XML root element onto a read-only bean holding a schema.version string, an
 * integer version and the solution entries, each read into a SolutionBean. JAXB unmarshalling
 * fills the fields, since there are no setters.
 */
package com.huawei.bigdata.om.controller.pack;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "compatible")
public class CompatBean {

    @XmlElement(name = "schema.version")
    private String schemaVersion;

    @XmlElement(name = "version")
    private int version;

    @XmlElementWrapper(name = "solutions")
    @XmlElement(name = "solution")
    private List<SolutionBean> solutionList;

    public String getSchemaVersion() {
        return schemaVersion;
    }

    public int getVersion() {
        return version;
    }

    public List<SolutionBean> getSolutionList() {
        return solutionList;
    }
}
