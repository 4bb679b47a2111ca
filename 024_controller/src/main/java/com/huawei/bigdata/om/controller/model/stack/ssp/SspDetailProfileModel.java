/*
 * JAXB root that holds one SspDetailProfile, read from or written as the detail_profile child of
 * an SspConfigTemplate element. It is Serializable with a fixed version id, so serialized copies
 * stay compatible while the fields stay the same.
 */
package com.huawei.bigdata.om.controller.model.stack.ssp;

import com.huawei.bigdata.om.controller.tenant.ssp.definition.SspDetailProfile;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SspConfigTemplate")
@XmlAccessorType(XmlAccessType.FIELD)
public class SspDetailProfileModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @XmlElement(name = "detail_profile")
    private SspDetailProfile detailProfile;

    public SspDetailProfile getDetailProfile() {
        return detailProfile;
    }

    public void setDetailProfile(SspDetailProfile detailProfile) {
        this.detailProfile = detailProfile;
    }
}
