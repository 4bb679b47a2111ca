/*
 * Carries the parameters for mutual trust between clusters: the local default realm, a password
 * suffix, and the peer realm, peer KDC services and peer realms, each held as one string. JAXB
 * binds the fields directly to the elements named in their annotations under mutualTrustConfigs,
 * and the class is also a Spring component.
 */
package com.huawei.bigdata.om.controller.api.common.conf;

import com.huawei.bigdata.om.common.utils.StringHelper;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.stereotype.Component;

/**
 * 集群间互信配置参数
 */
@Component
@XmlRootElement(name = "mutualTrustConfigs")
@XmlAccessorType(XmlAccessType.FIELD)
public class MutualTrustConfigs
{
    @XmlElement(name = "defaultRealm")
    private String defaultRealm;

    @XmlElement(name = "passwdSuffix")
    private String passwdSuffix;

    /**
     * peerRealm and peerRealms are separate fields, each a single string that this class stores
     * without parsing.
     */
    @XmlElement(name = "peerRealm")
    private String peerRealm;

    @XmlElement(name = "peerKdcServices")
    private String peerKdcServices;

    @XmlElement(name = "peerRealms")
    private String peerRealms;

    public String getDefaultRealm()
    {
        return defaultRealm;
    }

    public void setDefaultRealm(String defaultRealm)
    {
        this.defaultRealm = defaultRealm;
    }

    public String getPasswdSuffix()
    {
        return passwdSuffix;
    }

    public void setPasswdSuffix(String passwdSuffix)
    {
        this.passwdSuffix = passwdSuffix;
    }

    public String getPeerRealm()
    {
        return peerRealm;
    }

    public void setPeerRealm(String peerRealm)
    {
        this.peerRealm = peerRealm;
    }

    public String getPeerKdcServices()
    {
        return peerKdcServices;
    }

    public void setPeerKdcServices(String peerKdcServices)
    {
        this.peerKdcServices = peerKdcServices;
    }

    public String getPeerRealms()
    {
        return peerRealms;
    }

    public void setPeerRealms(String peerRealms)
    {
        this.peerRealms = peerRealms;
    }

    public String toString()
    {
        // passwdSuffix is left out of this text, and the rest is passed through
        // StringHelper.replaceBlank before it is returned.
        return StringHelper.replaceBlank("MutualTrustConfigs [defaultRealm=" + defaultRealm + ", "
            + "peerRealm=" + peerRealm + ", peerKdcServices=" + peerKdcServices + ", peerRealms="+peerRealms+"]");
    }
}
