/*
 * Groups the client patches of one component for XML binding, pairing a component name with
 * ClientPatch entries nested as clientPatch elements inside a clientPatchList wrapper.
 */
package com.huawei.bigdata.om.controller.api.common.patch;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *单个组件下的所有客户端补丁
 */
@XmlRootElement(name = "componentClientPatch")
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentClientPatch {
    /**组件名称*/
    private String componentName;
    /**客户端补丁*/
    @XmlElementWrapper(name="clientPatchList")
    @XmlElement(name="clientPatch")
    private List<ClientPatch> clientPatchList;
    
    /**
     * @return the componentName
     */
    public String getComponentName() {
        return componentName;
    }
    /**
     * @param componentName the componentName to set
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
    /**
     * @return the clientPatchList
     */
    public List<ClientPatch> getClientPatchList() {
        // Hands back the stored list itself, so changes by the caller alter this object; it is
        // null after construction until the setter or unmarshalling fills it.
        return clientPatchList;
    }
    /**
     * @param clientPatchList the clientPatchList to set
     */
    public void setClientPatchList(List<ClientPatch> clientPatchList) {
        this.clientPatchList = clientPatchList;
    }
}
