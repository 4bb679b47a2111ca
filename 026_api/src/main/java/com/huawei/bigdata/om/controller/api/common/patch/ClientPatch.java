/*
 * Holds one client patch's version and directory as a mutable bean; field-level JAXB access maps
 * both to elements named patchVersion and clientPatchDir under clientPatch.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * 客户端补丁 
 */
@XmlRootElement(name = "clientPatch")
@XmlAccessorType(XmlAccessType.FIELD)
public class ClientPatch {
      /**补丁版本*/
    private String patchVersion;
    /**补丁路径*/
    private String clientPatchDir;
    
    public String getPatchVersion() {
        return patchVersion;
    }
    public void setPatchVersion(String patchVersion) {
        this.patchVersion = patchVersion;
    }
    public String getClientPatchDir() {
        return clientPatchDir;
    }
    public void setClientPatchDir(String clientPatchDir) {
        this.clientPatchDir = clientPatchDir;
    }
    
}
