/*
 * Holds a list of user entries to synchronize, bound to XML under the root element SynUserRequest
 * with each SynUserInfo as a repeated synUserInfos element.
 */
package com.huawei.bigdata.om.acs.extern.security.aos.service;

import com.huawei.bigdata.om.author.plugin.extern.common.SynUserInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "SynUserRequest")
@XmlAccessorType(value = XmlAccessType.FIELD)
public class SynUserRequest {

    @XmlElement(required = false)
    private List<SynUserInfo> synUserInfos = null;

    /**
     * Replaces the null initial value with an empty list, so a request built or read without
     * entries returns an empty list rather than null.
     */
    public SynUserRequest() {
        synUserInfos = new ArrayList<>();
    }

    /**
     * @return the synUserInfos
     */
    public List<SynUserInfo> getSynUserInfos() {
        return synUserInfos;
    }

    /**
     * @param synUserInfos the synUserInfos to set
     */
    public void setSynUserInfos(List<SynUserInfo> synUserInfos) {
        this.synUserInfos = synUserInfos;
    }
}
