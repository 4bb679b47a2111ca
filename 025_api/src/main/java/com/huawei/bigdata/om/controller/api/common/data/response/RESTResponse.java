/*
 * Generic JAXB wrapper that carries one payload object under a restResponse root, on top of
 * whatever Response adds. The element name for the payload is picked by its runtime class from a
 * fixed table, so a cluster, pack info, packs, compatibility check result, install result or pack
 * info list each gets its own tag.
 */
package com.huawei.bigdata.om.controller.api.common.data.response;

import com.huawei.bigdata.om.controller.api.common.data.pack.CompatibleCheckRet;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfo;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInfoList;
import com.huawei.bigdata.om.controller.api.common.data.pack.PackInstallResult;
import com.huawei.bigdata.om.controller.api.common.data.pack.Packs;
import com.huawei.bigdata.om.controller.api.common.data.update.Cluster;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "restResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class RESTResponse<T> extends Response {
    /**
     * Adding a new payload type means adding an entry here, so that JAXB knows which element name
     * to write and which class to read back.
     */
    @XmlElements({
            @XmlElement(name = "cluster", type = Cluster.class),
            @XmlElement(name = "packInfo", type = PackInfo.class),
            @XmlElement(name = "packs", type = Packs.class),
            @XmlElement(name = "compatibleCheckRet", type = CompatibleCheckRet.class),
            @XmlElement(name = "packInstallResult", type = PackInstallResult.class),
            @XmlElement(name = "packInfoList", type = PackInfoList.class)})
    T resObj;

    public RESTResponse() {
    }

    public RESTResponse(T t) {
        this.resObj = t;
    }

    public T getResObj() {
        return this.resObj;
    }

    public void setResObj(T obj) {
        this.resObj = obj;
    }
}
