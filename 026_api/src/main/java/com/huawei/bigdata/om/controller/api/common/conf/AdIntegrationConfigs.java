/*
 * Carries the settings for joining an AD domain: realm, server address, KDC and LDAP ports, base
 * DNs, bind DN, passwords, sync period and mode, and SSL with a certificate name. Field-level JAXB
 * access maps each field to the XML element named in its annotation under the root
 * adIntegrationConfigs, and the class is also a Spring component. Besides plain accessors, it
 * joins the base DN list into one string and builds a log text that leaves out both passwords.
 */
package com.huawei.bigdata.om.controller.api.common.conf;

import com.huawei.bigdata.om.common.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.springframework.stereotype.Component;

/**
 * 集成到AD域的详细配置
 */
@Component
@XmlRootElement(name = "adIntegrationConfigs")
@XmlAccessorType(XmlAccessType.FIELD)
public class AdIntegrationConfigs
{
    /**
     * With field access, JAXB reads and writes these fields directly, and the getters and setters
     * play no part in XML binding.
     */
    @XmlElement(name = "enable")
    private boolean enable;
    
    /**
     * adRealm, adip, kdcport and adCertName default to an empty string. ldapport, bindDN, the
     * passwords and the sync settings default to null until they are set or unmarshalled.
     */
    @XmlElement(name = "adRealm")
    private String adRealm = "";
    
    @XmlElement(name = "mTrustpasswd")
    private String mTrustpasswd;
    
    @XmlElement(name = "adip")
    private String adip = "";
    
    @XmlElement(name = "kdcport")
    private String kdcport = "";
    
    @XmlElement(name = "ldapport")
    private String ldapport;
    
    /**
     * Starts as an empty list. JAXB fills it from repeated baseDNs elements, one string per
     * element.
     */
    @XmlElement(name = "baseDNs")
    private List<String> baseDNs = new ArrayList<String>();
    
    @XmlElement(name = "bindDN")
    private String bindDN;
    
    @XmlElement(name = "adPasswd")
    private String adPasswd;
    
    @XmlElement(name = "syncPeriod")
    private String syncPeriod;
    
    @XmlElement(name = "syncMode")
    private String syncMode;
    
    @XmlElement(name = "enableSSL")
    private boolean enableSSL = false;

    @XmlElement(name = "adCertName")
    private String adCertName = "";

    public String getAdCertName()
    {
        return adCertName;
    }

    public void setAdCertName(String adCertName)
    {
        this.adCertName = adCertName;
    }
    
    /**
     * Joins baseDNs with # and adds no separator after the last item. For example, ["a","b","c"]
     * gives "a#b#c", a single item is returned unchanged, and an empty list gives an empty string.
     */
    public String getStringbaseDNs()
    {
        StringBuffer sb = new StringBuffer();
        int basednNum = baseDNs.size();
        for (int i = 0; i < basednNum; i++)
        {
            sb.append(baseDNs.get(i));
            // The separator is added only between items, by comparing the index with the last
            // position.
            if (i < basednNum -1)
            {
                sb.append("#");
            }
        }
        return sb.toString();
    }
    
    public String getmTrustpasswd()
    {
        return mTrustpasswd;
    }
    
    public void setmTrustpasswd(String mTrustpasswd)
    {
        this.mTrustpasswd = mTrustpasswd;
    }
    
    public boolean isEnable()
    {
        return enable;
    }
    
    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }
    
    public String getAdRealm()
    {
        return adRealm;
    }
    
    public void setAdRealm(String adRealm)
    {
        this.adRealm = adRealm;
    }

    public String getAdip()
    {
        return adip;
    }
    
    public void setAdip(String adip)
    {
        this.adip = adip;
    }
    
    public String getKdcport()
    {
        return kdcport;
    }
    
    public void setKdcport(String kdcport)
    {
        this.kdcport = kdcport;
    }
    
    public String getLdapport()
    {
        return ldapport;
    }
    
    public void setLdapport(String ldapport)
    {
        this.ldapport = ldapport;
    }
    
    public List<String> getBaseDNs()
    {
        return baseDNs;
    }
    
    /**
     * Stores the caller's list itself, so later changes to that list show up here and in
     * getStringbaseDNs.
     */
    public void setBaseDNs(List<String> baseDNs)
    {
        this.baseDNs = baseDNs;
    }
    
    public String getBindDN()
    {
        return bindDN;
    }
    
    public void setBindDN(String bindDN)
    {
        this.bindDN = bindDN;
    }
    
    public String getAdPasswd()
    {
        return adPasswd;
    }
    
    public void setAdPasswd(String adPasswd)
    {
        this.adPasswd = adPasswd;
    }
    
    public String getSyncPeriod()
    {
        return syncPeriod;
    }
    
    public void setSyncPeriod(String syncPeriod)
    {
        this.syncPeriod = syncPeriod;
    }
    
    public String getSyncMode()
    {
        return syncMode;
    }
    
    public void setSyncMode(String syncMode)
    {
        this.syncMode = syncMode;
    }

    public boolean isEnableSSL()
    {
        return enableSSL;
    }

    public void setEnableSSL(boolean enableSSL)
    {
        this.enableSSL = enableSSL;
    }

    public String toString()
    {
        // The text leaves out mTrustpasswd, adPasswd, baseDNs and adCertName, and is passed
        // through StringHelper.replaceBlank before it is returned.
        return StringHelper.replaceBlank("AdIntegrationConfigs [enable=" + enable + ","
            + "adRealm=" + adRealm + ", adip=" + adip + ", kdcport=" + kdcport
            + ", ldapport=" + ldapport + ", bindDN=" + bindDN + ", syncPeriod=" + syncPeriod
            + ", syncMode=" + syncMode + ", enableSSL=" + enableSSL + "]");
    }
}
